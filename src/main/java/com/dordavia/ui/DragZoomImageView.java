/*
 * Displays a bitmap that the user can pan with one finger and pinch-zoom with two, while keeping
 * the image covering the whole view. Three matrices cooperate: savedMatrix snapshots the state
 * when a gesture phase starts, imageMatrix is rebuilt from it on every move, and displayMatrix is
 * what onDraw paints. isWithinBounds copies imageMatrix into displayMatrix and redraws. Layout
 * sets the first placement from saved values, a pending matrix or a cover-fit, and after a gesture
 * that leaves an edge uncovered a delayed task shifts the image back. A plain tap goes to the
 * click listener instead, and an orange border or a dark overlay is drawn on top.
 */
package com.dordavia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.base.lib.utils.CoreUtils;
import com.valnotec.master.R;

/**
 * 可放大缩小拉动的图片 View
 */
public class DragZoomImageView extends View {

    public int touchMode = 0;                       // 0: none, 1: drag, 2: zoom
    public PointF downPoint = new PointF();
    public Matrix imageMatrix = new Matrix();      // current image matrix
    public Matrix pinchMatrix = new Matrix();      // calculated matrix from gesture
    public Matrix savedMatrix = new Matrix();      // save matrix configuration
    public float rotation = 0;                     // rotate angle of current matrix
    public PointF pivotPoint;
    public float startSpan;
    public Bitmap bitmap;
    /**
     * When set at a layout change, these nine matrix values are restored into displayMatrix
     * instead of fitting, once, and then cleared.
     */
    public float[] savedValues = null;
    /**
     * A placement used at the next layout change, after being moved to the view center and
     * enlarged if needed; it is consumed by setting it back to null.
     */
    public Matrix pendingMatrix;

    public int strokeWidth = 5;

    public RectF bitmapRect = new RectF();         // source image rect
    public RectF viewRect = new RectF();           // view rect
    public RectF displayRect = new RectF();        // current image rect
    public Matrix displayMatrix = new Matrix();
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    public View.OnClickListener clickListener;
    public boolean hasMoved = false;
    public boolean touchOutside = false;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path borderPath = new Path();
    public boolean hidden = false;
    public boolean showOverlay = false;
    public int borderInset = 0;
    public int overlayColor = 0;
    public int borderColor = 0;

    public DragZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        strokeWidth = CoreUtils.dpToPixel(1.5f);
        // Insetting the border path by half the stroke keeps the whole stroke inside the view; a 3
        // px stroke gives an inset of 1 after integer division.
        borderInset = strokeWidth / 2;
        overlayColor = getResources().getColor(R.color.transparent_black80);
        borderColor = getResources().getColor(R.color.main_orange);
    }

    // check whether the image still covers the whole view
    public final boolean isWithinBounds() {
        // Besides the check, this commits imageMatrix to displayMatrix and redraws, which is how
        // each pan and zoom step becomes visible.
        imageMatrix.mapRect(displayRect, bitmapRect);

        boolean flag = displayRect.contains(viewRect);
        displayMatrix.set(imageMatrix);
        invalidate();

        return flag;
    }

    public void fitBitmap() {
        if (bitmap == null)
            return;

        // The source size is read from bitmapRect, so bitmapRect must hold the bitmap's bounds.
        // For a quarter or three-quarter turn, width and height are swapped before computing the
        // scale.
        float bitmapWidth = bitmapRect.width();
        float bitmapHeight = bitmapRect.height();
        boolean isSideways = (rotation == 90 || rotation == 270);
        if (isSideways) {
            float temp;
            temp = bitmapWidth;
            bitmapWidth = bitmapHeight;
            bitmapHeight = temp;
        }

        Matrix newMatrix = new Matrix();
        float viewWidth = viewRect.width();
        float viewHeight = viewRect.height();
        // The larger ratio makes the image cover the view both ways and crops the other: a
        // 1000x1000 bitmap in a 1080x1920 view gets 1.92, then is shifted by (1080 - 1920) / 2 =
        // -420 in x and 0 in y to center it.
        float scale = Math.max(viewWidth / (bitmapWidth + 0.0f), viewHeight / (bitmapHeight + 0.0f));

        newMatrix.setScale(scale, scale);
        newMatrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2,
                (viewHeight - bitmap.getHeight() * scale) / 2);
        newMatrix.mapRect(displayRect, bitmapRect);

        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        newMatrix.postRotate(rotation, centerX, centerY);
        displayMatrix.set(newMatrix);
        imageMatrix.set(displayMatrix);
        invalidate();
    }

    public final float getPointerSpacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);

        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener is only stored, not passed to super, so the click fires from onTouchEvent
        // on a release with no move.
        clickListener = onClickListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null || imageMatrix == null) {
            return;
        }

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        if (!hidden) {
            canvas.drawBitmap(bitmap, displayMatrix, null);
            borderPath.reset();
            borderPath.moveTo(borderInset, borderInset);
            borderPath.lineTo(borderInset, viewHeight - borderInset);
            borderPath.lineTo(viewWidth - borderInset, viewHeight - borderInset);
            borderPath.lineTo(viewWidth - borderInset, borderInset);
            borderPath.lineTo(borderInset, borderInset);
            borderPath.close();

            // The overlay tint replaces the border; the two are never drawn together.
            if (showOverlay) {
                canvas.drawColor(overlayColor);
            } else {
                borderPaint.reset();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(strokeWidth);
                borderPaint.setColor(borderColor);
                canvas.drawPath(borderPath, borderPaint);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();

            viewRect.set(0, 0, viewWidth, viewHeight);

            if (bitmap == null) {
                return;
            }

            // Placement priority: saved values first, then a cover-fit when no pending matrix
            // exists, otherwise the pending matrix.
            if (savedValues != null) {
                Matrix newMatrix = new Matrix();

                if (savedValues != null) {
                    newMatrix.setValues(savedValues);
                }

                // Only displayMatrix is set here; imageMatrix catches up when the next ACTION_DOWN
                // copies displayMatrix.
                displayMatrix.set(newMatrix);
                savedValues = null;
                return;
            }

            if (pendingMatrix == null) {
                fitBitmap();
                return;
            }

            float offsetX = (getWidth() + 0) / 2.0f;
            float offsetY = (getHeight() + 0) / 2.0f;

            if (offsetX != 0.0 || offsetY != 0.0) {
                // Moves the matrix origin to the view center: in a 1000x800 view, content shifts
                // by 500 and 400.
                pendingMatrix.postTranslate(offsetX, offsetY);
            }

            pendingMatrix.mapRect(displayRect, bitmapRect);

            float displayWidth = displayRect.width();
            float displayHeight = displayRect.height();
            // The image is only ever enlarged, about its own center, and only when it would not
            // cover the view: mapped 500x500 in a 1000x800 view gives max(2, 1.6) = 2.
            float scale = Math.max(viewRect.width() / (displayWidth + 0.0f),
                    viewRect.height() / (displayHeight + 0.0f));

            if (scale > 1.0f) {
                pendingMatrix.postScale(scale, scale, displayRect.centerX(), displayRect.centerY());
            }

            displayMatrix.set(pendingMatrix);
            pendingMatrix = null;
            invalidate();
        }
    }

    public Runnable recenterTask = new Runnable() {
        public void run() {
            float dx = 0;
            float dy = 0;
            boolean needsRecentering = false;

            // newMatrix is imageMatrix itself, so the translation lands in imageMatrix before it
            // is copied for drawing.
            Matrix newMatrix = imageMatrix;
            // Each axis fixes at most one edge, the right or bottom one first: a display right
            // edge of 900 in a 1080 wide view gives dx 180.
            if (viewRect.right > displayRect.right) {
                dx = viewRect.right - displayRect.right;
            } else if (viewRect.left < displayRect.left) {
                dx = viewRect.left - displayRect.left;
            }

            if (viewRect.bottom > displayRect.bottom) {
                dy = viewRect.bottom - displayRect.bottom;
            } else if (viewRect.top < displayRect.top) {
                dy = viewRect.top - displayRect.top;
            }

            if (dx != 0 || dy != 0) {
                newMatrix.postTranslate(dx, dy);
                newMatrix.mapRect(displayRect, bitmapRect);
                needsRecentering = true;
            }

            displayMatrix.set(imageMatrix);

            if (needsRecentering) {
                invalidate();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                touchMode = 0;
                touchOutside = false;
                // Cancels any pending recenter and starts from what is on screen, so savedMatrix
                // and imageMatrix both equal displayMatrix.
                handler.removeCallbacks(recenterTask);
                float x = event.getX();
                float y = event.getY();
                savedMatrix.set(displayMatrix);
                imageMatrix.set(displayMatrix);
                downPoint.set(x, y);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                touchOutside = false;

                // Because of short-circuiting, the bounds check runs only when no click was
                // delivered. Removing before posting leaves a single recenter pending, 200 ms
                // after release.
                if (clickListener != null && !hasMoved) {
                    clickListener.onClick(this);
                } else if (!isWithinBounds()) {
                    handler.removeCallbacks(recenterTask);
                    handler.postDelayed(recenterTask, 200);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = 2;
                // Pinch uses pointers 0 and 1: their starting span and midpoint anchor the zoom,
                // and savedMatrix snapshots the current display.
                startSpan = getPointerSpacing(event);
                float newX = (event.getX(1) + event.getX(0)) / 2.0f;
                float newY = (event.getY(1) + event.getY(0)) / 2.0f;
                pivotPoint = new PointF(newX, newY);

                savedMatrix.set(displayMatrix);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 1;
                // The surviving finger of the first two becomes the new pan origin and the current
                // matrix the new base, so panning continues without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                downPoint.set(event.getX(remaining), event.getY(remaining));
                savedMatrix.set(imageMatrix);

                if (!isWithinBounds()) {
                    handler.removeCallbacks(recenterTask);
                    handler.postDelayed(recenterTask, 200);
                }
                // Returning false here still keeps the gesture, since later events of the stream
                // are delivered regardless. Pan resumes from the remaining finger and the current
                // matrix.
                return false;

            case MotionEvent.ACTION_MOVE:
                hasMoved = true;

                if (touchMode == 0) {
                    touchMode = 1;
                }

                handler.removeCallbacks(recenterTask);
                int viewX = (int) event.getX();
                int viewY = (int) event.getY();
                touchOutside = (viewX < 0) || (getWidth() < viewX) || (viewY < 0) || (getHeight() < viewY);

                float imageX = event.getX();
                float imageY = event.getY();

                if (touchMode == 1) {
                    float touchX = event.getX();
                    float touchY = event.getY();

                    // Displacement is measured from the gesture origin and applied to a fresh copy
                    // of savedMatrix, so moves are absolute and errors do not accumulate.
                    float dx = touchX - downPoint.x;
                    float dy = touchY - downPoint.y;

                    imageMatrix.set(savedMatrix);

                    if (dx != 0.0f || dy != 0.0f) {
                        imageMatrix.postTranslate(dx, dy);
                        isWithinBounds();
                    }
                } else if (touchMode == 2) {
                    float mSpan = getPointerSpacing(event);

                    if (mSpan <= 10.0f)
                        break;

                    // The scale is the span ratio: fingers moving from 200 to 300 px apart give
                    // 1.5, applied about the starting midpoint.
                    float scale = mSpan / startSpan;
                    pinchMatrix.set(savedMatrix);
                    pinchMatrix.postScale(scale, scale, pivotPoint.x, pivotPoint.y);

                    RectF testRect = new RectF();
                    pinchMatrix.mapRect(testRect, bitmapRect);

                    float scaleX = testRect.width() / (bitmapRect.width() + 0.0f);
                    float scaleY = testRect.height() / (bitmapRect.height() + 0.0f);

                    // A zoom step is skipped, leaving the previous one on screen, when the image
                    // would stop covering the view or would exceed ten times the source size.
                    if (testRect.width() < viewRect.width() || testRect.height() < viewRect.height()) {
                        break;
                    }

                    if (Math.min(scaleX, scaleY) > 10.0f) {
                        break;
                    } else {
                        imageMatrix.set(pinchMatrix);
                        isWithinBounds();
                    }
                }
                break;
        }
        return true;
    }

}
