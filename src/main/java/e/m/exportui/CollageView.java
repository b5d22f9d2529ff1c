package e.m.exportui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alvaza.models.FlipType;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture-in-picture clip being placed over the preview: its thumbnail, turned by rotation
 * degrees and flipped by flipType. The view is the picture's
 * bounding box in its container (size); minPoint and maxPoint are the picture's first and third
 * corners in the view, points its corners' place in the container. While editable one finger
 * moves it, two turn and scale it.
 */
public class CollageView extends View {

    /** Told when the picture was moved, turned or scaled. */
    public interface OnChangeListener {
    }

    /** Told of the picture's actions. */
    public interface OnActionListener {
    }

    public FlipType flipType;
    public int originX, originY;
    public int rotation;
    public List<PointF> points;
    public boolean editable;
    public OnChangeListener onChangeListener;
    public OnActionListener onActionListener;
    public PointF minPoint = new PointF();
    public PointF maxPoint = new PointF();
    public Point size;
    public int index;
    /** The picture's size (px); sized when it came from the points given. */
    public float pictureWidth, pictureHeight;
    public boolean sized;
    public Bitmap picture;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float lastX, lastY, lastAngle, lastSpan;

    /**
     * A picture at centre (fractions of the container), turned by angle; points, when given, are
     * its first and third corners from before (container px), which give its size.
     */
    public CollageView(Context context, float angle, List<PointF> points, int[] container, PointF centre, int index, FlipType flipType) {
        super(context);
        // A container side of 0 or less counts as 1 px, so the default picture below is never
        // empty or negative.
        this.size = new Point(Math.max(1, container[0]), Math.max(1, container[1]));
        // The angle is truncated to whole degrees: 30.7 becomes 30 and -30.7 becomes -30.
        this.rotation = (int) angle;
        this.index = index;
        this.flipType = flipType;
        // Only the first two points count, and abs makes their order irrelevant.
        if (points != null && points.size() >= 2) {
            sized = true;
            pictureWidth = Math.abs(points.get(1).x - points.get(0).x);
            pictureHeight = Math.abs(points.get(1).y - points.get(0).y);
        } else {
            // Without points the picture starts at half the container each way; setImage later
            // fits its height to the thumbnail.
            pictureWidth = size.x / 2f;
            pictureHeight = size.y / 2f;
        }
        // Fractions become px: centre (0.5, 0.5) in a 1000 x 500 container is (500, 250).
        layout((int) (centre.x * size.x), (int) (centre.y * size.y), rotation, points);
    }

    /** The thumbnail shown; the picture keeps its width and takes the thumbnail's shape. */
    public void setImage(String path) {
        picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture != null && !sized) {
            // Width 200 and a 400 x 300 thumbnail give height 150; the max guards a zero-width
            // bitmap. A size taken from points is kept.
            pictureHeight = pictureWidth * picture.getHeight() / Math.max(1, picture.getWidth());
            layout(originX, originY, rotation, null);
        }
        invalidate();
    }

    public void applyFlipType() {
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Puts the picture's centre at (x, y) of the container, turned by rot degrees. */
    public void layout(int x, int y, int rot, List<PointF> points) {
        // The view is sized to the axis-aligned box of the turned picture: 100 x 50 turned 90
        // degrees gives a 50 x 100 view.
        originX = x;
        originY = y;
        rotation = rot;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        RectF bounds = new RectF(-pictureWidth / 2, -pictureHeight / 2, pictureWidth / 2, pictureHeight / 2);
        matrix.mapRect(bounds);
        float[] corners = {-pictureWidth / 2, -pictureHeight / 2, pictureWidth / 2, pictureHeight / 2};
        matrix.mapPoints(corners);
        // Corners move from the picture's centre into view coordinates: 100 x 50 at 90 degrees
        // gives minPoint (50, 0) and maxPoint (0, 100); at 0 degrees they are (0, 0) and (width,
        // height).
        minPoint.set(corners[0] - bounds.left, corners[1] - bounds.top);
        maxPoint.set(corners[2] - bounds.left, corners[3] - bounds.top);
        // points always hold the unturned corners in container px and are rebuilt on every layout.
        this.points = new ArrayList<>();
        this.points.add(new PointF(x - pictureWidth / 2, y - pictureHeight / 2));
        this.points.add(new PointF(x + pictureWidth / 2, y + pictureHeight / 2));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) bounds.width(), (int) bounds.height());
        // The margins put the box's centre on (x, y), with fractions truncated.
        lp.leftMargin = (int) (x + bounds.left);
        lp.topMargin = (int) (y + bounds.top);
        setLayoutParams(lp);
    }

    public void release() {
        picture = null;
        editable = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(rotation);
        // Scaling after the rotate flips along the picture's own turned axes.
        canvas.scale(flipType == FlipType.FLIP_TYPE_HORIZONTAL ? -1 : 1, flipType == FlipType.FLIP_TYPE_VERTICAL ? -1 : 1);
        RectF frame = new RectF(-pictureWidth / 2, -pictureHeight / 2, pictureWidth / 2, pictureHeight / 2);
        if (picture != null) {
            canvas.drawBitmap(picture, null, frame, null);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(editable ? Color.rgb(255, 179, 0) : Color.WHITE);
        canvas.drawRect(frame, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches reach the views below while not editable.
        if (!editable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastAngle = angle(event);
                lastSpan = StickerView.span(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP: {
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // The view moves but is never scaled or rotated, so raw minus local of the first
                // pointer is the same offset for every pointer.
                lastX = event.getX(remaining) + event.getRawX() - event.getX();
                lastY = event.getY(remaining) + event.getRawY() - event.getY();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float angle = angle(event);
                    float span = StickerView.span(event);
                    // Fingers at one spot give span 0, and the scale step is skipped so nothing
                    // divides by zero.
                    if (lastSpan > 0) {
                        pictureWidth *= span / lastSpan;
                        pictureHeight *= span / lastSpan;
                    }
                    // Only whole degrees are applied and lastAngle advances by just those, so
                    // fractions add up: three moves of 0.4 degrees give 0, 0 and then 1.
                    int turn = (int) (angle - lastAngle);
                    layout(originX, originY, rotation + turn, null);
                    lastAngle += turn;
                    lastSpan = span;
                } else {
                    // Raw coordinates are used because the view itself moves under the finger.
                    layout((int) (originX + event.getRawX() - lastX), (int) (originY + event.getRawY() - lastY), rotation, null);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Direction from pointer 0 to pointer 1, from -180 to 180 degrees; it needs two pointers.
     */
    public static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
