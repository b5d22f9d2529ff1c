package e.m.exportui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import app.editor.model.MediaItem;

/**
 * A sticker on the preview: shows the frame (or the label) that SeekRunnable picks for the time
 * elapsed, one step of ms at a time; PreviewHandler puts it on the view and posts the next step.
 */
public class StickerView extends View {

    public Handler handler;
    public Runnable seekTask;
    /** Set once a first frame was shown. */
    public boolean loaded;
    /** Show the item's label in place of its frames. */
    public boolean showLabel;
    /** Time between two frames, the time shown so far and the whole length, in ms. */
    public int step = 100, elapsed, duration;
    public MediaItem mediaItem;
    /** While set, the view is showing frames (drawn with the shown text or frame). */
    public boolean busy;
    public String text;
    public Bitmap frame;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** While editing, a finger moves the sticker and two scale it; highlighted draws its frame. */
    public boolean editing;
    public boolean highlighted;
    public StickerClickListener clickListener;
    public float lastX, lastY, lastSpan;
    public boolean moved;

    /** Told of a tap on a sticker. */
    public interface StickerClickListener {
        void onStickerClick(StickerView sticker);
    }

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Steps post to the main looper, so they run on the UI thread whichever thread made the
        // view.
        handler = new PreviewHandler(this, Looper.getMainLooper());
        seekTask = new SeekRunnable(this);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 14 dp, converted to px for this screen.
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /** Shows a frame when the text is an image file's path, else the text itself. */
    public void setLabel(String label) {
        // A path to a file that decodes becomes the frame; any other label, including the path of
        // a file that fails to decode, is shown as text.
        Bitmap decoded = label != null && new File(label).isFile() ? BitmapFactory.decodeFile(label) : null;
        if (decoded != null) {
            frame = decoded;
            text = null;
        } else {
            // The old frame stays, but onDraw prefers the text.
            text = label;
        }
        invalidate();
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        invalidate();
    }

    /** The sticker's place: its bounds as fractions of its parent. */
    public RectF getRect() {
        View parent = (View) getParent();
        // At least 1, so a parent not yet laid out does not divide by zero.
        float width = Math.max(1, parent == null ? getWidth() : parent.getWidth());
        float height = Math.max(1, parent == null ? getHeight() : parent.getHeight());
        // Scaling is about the view's centre: width 100 at x 50 scaled by 2 spans 0 to 200. The
        // fractions may then fall outside 0 to 1.
        float left = getX() - getWidth() * (getScaleX() - 1) / 2;
        float top = getY() - getHeight() * (getScaleY() - 1) / 2;
        return new RectF(left / width, top / height, (left + getWidth() * getScaleX()) / width,
                (top + getHeight() * getScaleY()) / height);
    }

    /** Stops the frames and drops the picture. */
    public void release() {
        // Drops a pending step so that no frame is shown after release.
        handler.removeCallbacks(seekTask);
        frame = null;
        busy = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                // The drag goes on from where the remaining finger is; the view is scaled, so its
                // offset from the first finger is scaled too.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getRawX() + (event.getX(remaining) - event.getX(0)) * getScaleX();
                lastY = event.getRawY() + (event.getY(remaining) - event.getY(0)) * getScaleY();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (!editing) {
                    // The event is consumed without moving; moved stays false, so the lift still
                    // counts as a tap.
                    return true;
                }
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0) {
                        // Both axes take one scale, never below 0.2.
                        float scale = Math.max(0.2f, getScaleX() * span / lastSpan);
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                    lastSpan = span;
                } else {
                    setX(getX() + event.getRawX() - lastX);
                    setY(getY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                // Any move while editing, however small, means the lift is no tap.
                moved = true;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && clickListener != null) {
                    clickListener.onStickerClick(this);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Distance between pointers 0 and 1; it needs two pointers.
     */
    public static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlighted) {
            paint.setStyle(Paint.Style.STROKE);
            // Inset by 1 px so the stroke stays inside; the style goes back to FILL for the text.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        if (!busy) {
            return;
        }
        if (text != null) {
            // ascent is negative, so this baseline centres the text's height in the view.
            canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        } else if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
