package e.m.exportui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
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

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new PreviewHandler(this, Looper.getMainLooper());
        seekTask = new SeekRunnable(this);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /** Shows a frame when the text is an image file's path, else the text itself. */
    public void setLabel(String label) {
        Bitmap decoded = label != null && new File(label).isFile() ? BitmapFactory.decodeFile(label) : null;
        if (decoded != null) {
            frame = decoded;
            text = null;
        } else {
            text = label;
        }
        invalidate();
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!busy) {
            return;
        }
        if (text != null) {
            canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        } else if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
