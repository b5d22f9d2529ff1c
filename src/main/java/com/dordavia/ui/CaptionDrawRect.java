/*
 * Draws an editing frame around a caption and turns touches into edit actions. The four points
 * form the outline, with bitmaps at corner 0 (delete), corner 1 (alignment) and corner 2 (scale
 * and rotate). A down touch picks the gesture's role: a handle hit, a press inside the shape that
 * a short delayed message turns into a move, or nothing. Move events report translation, or scale
 * and rotation, relative to the previous point through transformListener. On release, delete and
 * style taps go to captionListener and short taps go to touchListener. Handle hit areas are
 * refreshed only in onDraw, so they follow the last drawn frame.
 */
package com.dordavia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valnotec.master.R;


import java.util.List;

public class CaptionDrawRect extends View {

    /**
     * Receives incremental move deltas and scale/rotate deltas while the frame is being edited.
     */
    public CaptionTransformListener transformListener;
    public RectF handle0Rect = new RectF();
    public OnCaptionListener captionListener;
    /**
     * Created without an explicit looper, so it runs on the thread that builds the view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fires 10 ms after a press inside the frame: moves are then treated as
                // translation, and the outline redraws in the highlight colour.
                case 100: {
                    longPressed = true;
                    invalidate();
                    break;
                }
            }
        }
    };
    public RectF handle1Rect = new RectF();
    public boolean isRotating = false;
    public PointF lastPoint = new PointF(0, 0);

    /**
     * Redraws only when the value actually changes; while false nothing is drawn and every release
     * goes straight to touchListener.
     */
    public void setEditing(boolean editing) {
        if (this.isEditing != editing) {
            this.isEditing = editing;
            invalidate();

        }
    }

    public CaptionDrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Four corners in outline order; the centre is taken from corners 0 and 2, which are therefore
     * opposite corners, and null turns off both drawing and edit handling.
     */
    public List<PointF> points;
    public Paint paint = new Paint();
    public Bitmap styleBitmap = null;
    public Bitmap handle0Bitmap = null;
    public Bitmap handle2Bitmap = null;
    /**
     * Index 0 is the normal opaque white outline; index 1 is the translucent red used while
     * longPressed.
     */
    public int[] colors = {0xFFFFFFFF, Color.argb(100, 255, 0, 0)};
    public boolean isEditing = false;
    public boolean longPressed = false;
    public PointF downPoint = new PointF(0, 0);
    /**
     * Cycles 0, 1, 2 on each style tap, selecting the left, middle or right alignment icon.
     */
    public int styleIndex = 1;
    public boolean isStylePressed = false;
    public boolean isDeletePressed = false;
    public RectF handle2Rect = new RectF();
    public boolean isDragging = false;
    public PointF center = new PointF();

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEditing && null != points) {
            paint.setColor(colors[longPressed ? 1 : 0]);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);
            // The view switches to a software layer before the shadow is applied to the drawn
            // lines.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            paint.setShadowLayer(0.5f, 1f, 1f, 0x47000000);
            // The four lines close the outline 0→1→2→3→0.
            canvas.drawLine(points.get(0).x, points.get(0).y, points.get(1).x, points.get(1).y, paint);
            canvas.drawLine(points.get(1).x, points.get(1).y, points.get(2).x, points.get(2).y, paint);
            canvas.drawLine(points.get(2).x, points.get(2).y, points.get(3).x, points.get(3).y, paint);
            canvas.drawLine(points.get(3).x, points.get(3).y, points.get(0).x, points.get(0).y, paint);
            if (null != styleBitmap) {
                PointF point = points.get(1);
                canvas.drawBitmap(styleBitmap, point.x - styleBitmap.getHeight() / 2, point.y - styleBitmap.getWidth() / 2, paint);
                // The hit rectangle recorded here is what the next ACTION_DOWN tests, so a handle
                // is only tappable after a draw with its bitmap set.
                handle1Rect.set(point.x - styleBitmap.getWidth() / 2, point.y - styleBitmap.getHeight() / 2, point.x - styleBitmap.getWidth() / 2 + styleBitmap.getWidth(), point.y - styleBitmap.getWidth() / 2 + styleBitmap.getHeight());
            }
            if (null != handle0Bitmap) {
                PointF point = points.get(0);
                canvas.drawBitmap(handle0Bitmap, point.x - handle0Bitmap.getHeight() / 2, point.y - handle0Bitmap.getWidth() / 2, paint);
                handle0Rect.set(point.x - handle0Bitmap.getWidth() / 2, point.y - handle0Bitmap.getHeight() / 2, point.x - handle0Bitmap.getWidth() / 2 + handle0Bitmap.getWidth(), point.y - handle0Bitmap.getWidth() / 2 + handle0Bitmap.getHeight());
            }
            if (null != handle2Bitmap) {
                PointF point = points.get(2);
                canvas.drawBitmap(handle2Bitmap, point.x - handle2Bitmap.getHeight() / 2, point.y - handle2Bitmap.getWidth() / 2, paint);
                handle2Rect.set(point.x - handle2Bitmap.getWidth() / 2, point.y - handle2Bitmap.getHeight() / 2, point.x - handle2Bitmap.getWidth() / 2 + handle2Bitmap.getWidth(), point.y - handle2Bitmap.getWidth() / 2 + handle2Bitmap.getHeight());
            }

        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        if (null != points) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Cancels any pending drag message left from the previous gesture.
                    handler.removeMessages(100);
                    downPoint.set(x, y);
                    longPressed = false;
                    if (isEditing) {
                        isDragging = false;
                        isDeletePressed = handle0Rect.contains(x, y);
                        isStylePressed = handle1Rect.contains(x, y);
                        if (!isDeletePressed && !isStylePressed) {
                            isRotating = handle2Rect.contains(x, y);
                            RectF rectF = new RectF();
                            Path path = new Path();
                            path.moveTo(points.get(0).x, points.get(0).y);
                            path.lineTo(points.get(1).x, points.get(1).y);
                            path.lineTo(points.get(2).x, points.get(2).y);
                            path.lineTo(points.get(3).x, points.get(3).y);
                            path.close();
                            path.computeBounds(rectF, true);// path是你的路径
                            Region region = new Region();
                            // A region built from the path and clipped to its bounds tests whether
                            // the touch is inside the rotated shape itself, which a bounding
                            // rectangle could not.
                            region.setPath(path,
                                    new Region((int) rectF.left, (int) rectF.top,
                                            (int) rectF.right, (int) rectF.bottom));
                            if (region.contains((int) x, (int) y)) {
                                isDragging = true;
                                // The delay is only 10 ms, so in practice the drag starts almost
                                // at once.
                                handler.sendEmptyMessageDelayed(100, 10);
                            }
                            // The starting point for the first move delta.
                            lastPoint.set(x, y);
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    handler.removeMessages(100);
                    longPressed = false;
                    if (isEditing) {
                        isRotating = false;
                        longPressed = false;
                        if (isDeletePressed) {
                            isDeletePressed = false;
                            if (null != captionListener) {
                                captionListener.onDelete();
                            }
                        } else if (isStylePressed) {
                            // Example: at 2 the index becomes 3, which wraps back to 0.
                            styleIndex += 1;
                            if (styleIndex > 2) {
                                styleIndex = 0;
                            }
                            // The bitmap is reloaded and the change reported only if
                            // captionListener is set; without it, only the index advances.
                            if (null != captionListener) {
                                if (styleIndex == 0) {
                                    styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_left_new);
                                } else if (styleIndex == 1) {
                                    styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_mid_new);
                                } else {
                                    styleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subtitle_effect_right_new);

                                }
                                captionListener.onAlignChanged(styleIndex);
                            }
                            isStylePressed = false;
                        } else {
                            // Movement above 10 pixels on either axis counts as a drag, not a tap:
                            // down (100,100), up (105,108) is a tap and is reported at the release
                            // point.
                            if (Math.abs(downPoint.x - x) > 10 || Math.abs(downPoint.y - y) > 10) {
                                isDragging = false;
                            } else {
                                isDragging = true;
                            }
                            if (isDragging) {
                                if (null != touchListener) {
                                    touchListener.onTouchPoint(x, y);
                                }
                            }
                        }
                    } else {
                        // Outside editing, every release is passed on as a tap, however far the
                        // finger moved.
                        if (null != touchListener) {
                            touchListener.onTouchPoint(x, y);
                        }
                    }
                    invalidate();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (isEditing) {
                        if (!isDeletePressed) {
                            // The centre is the midpoint of diagonal 0–2: corners (0,0) and
                            // (200,100) give (100,50).
                            center.set((points.get(2).x + points.get(0).x) / 2, (points.get(2).y + points.get(0).y) / 2);
                            // longPressed is tested first, so a press both inside the frame and on
                            // the rotate handle moves the caption instead of rotating it.
                            if (longPressed) {
                                if (null != transformListener) {
                                    isDragging = false;
                                    transformListener.onMove(lastPoint, new PointF(x, y));
                                }
                            } else if (isRotating) {
                                double prevDis2 = Math.sqrt(Math.pow(lastPoint.x - center.x, 2) + Math.pow(lastPoint.y - center.y, 2));
                                double curDis2 = Math.sqrt(Math.pow(x - center.x, 2) + Math.pow(y - center.y, 2));
                                // This is a relative change, not a factor: a distance going from
                                // 50 to 60 gives 0.2.
                                double scale = (float) ((curDis2 - prevDis2) / prevDis2);
                                double curAngle = Math.atan2(y - center.y, x - center.x);
                                double prevAngle = Math.atan2(lastPoint.y - center.y, lastPoint.x - center.x);
                                // The angle change is in degrees and its sign is flipped when
                                // reported: moving from atan2 0 to π/2 gives 90, sent as -90.
                                float rotate = (float) (180f * ((float) (curAngle - prevAngle)) / Math.PI);
                                if (null != transformListener) {
                                    isDragging = false;
                                    transformListener.onScaleRotate((float) scale, -rotate);
                                }
                            }
                            // Updated on every move so each reported change is incremental.
                            lastPoint.set(x, y);
                        }
                    }
                }
                break;
            }
            // Consumes the whole gesture while points exist, so later events reach this view.
            return true;
        } else {
            // Without points, pending drag state is cleared and the event falls through to default
            // handling.
            longPressed = false;
            handler.removeMessages(100);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Receives tap positions on release.
     */
    public OnTouchPointListener touchListener;

    public interface OnTouchPointListener {
        void onTouchPoint(float x, float y);
    }

    public interface OnCaptionListener {

        void onDelete();

        void onAlignChanged(int align);
    }

    public interface CaptionTransformListener {

        void onMove(PointF start, PointF end);

        void onScaleRotate(float scale, float rotate);
    }

}
