package com.dordavia.crop.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.geometry.CropSelector;

/**
 * The crop frame over a clip's preview, which fills the view: the frame (crop, in view pixels) is
 * drawn with the outside dimmed. A drag inside moves it, a drag at an edge or corner resizes it
 * (the selector holds which: 1 left, 2 top, 4 right, 8 bottom, a corner two of them, 16 the whole
 * frame); with a ratio set only the corners resize and the frame keeps the ratio. A tap asks for
 * play or pause. While locked the frame stays put. statebmp (play or stop sign) shows in the
 * middle.
 */
public class CropView extends View {

    /** Told when a drag of the frame starts and when it ends. */
    public interface CropListener {
        void onCropStarted();

        void onCropChanged();
    }

    /** Told of a tap (play or pause) and of the end of a drag of the frame. */
    public interface OnCropListener {
        void onPlay();

        void onCropChanged();
    }

    /**
     * Locked by default: a press then selects nothing, so no drag moves the frame, but a tap still
     * asks for play.
     */
    public boolean locked = true;
    /** Width / height of the frame; 0 leaves it free. */
    public float ratio;
    public RectF crop = new RectF();
    /** A frame to show once the view has its size. */
    public RectF pendingCrop;
    public Bitmap statebmp;
    public OnCropListener onCropListener;
    public CropListener cropListener;
    public CropSelector selector;
    public float downX, downY;
    public boolean dragging;
    /**
     * A touch that moves less than this from where it went down still counts as a tap.
     */
    public final int touchSlop;
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadePaint = new Paint();

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
        selector = new CropSelector(crop, crop, 0);
        // This radius sets how near an edge a touch must be to grab it, and twice it is the
        // smallest frame side. For example, at density 2 that is 48 px and 96 px.
        selector.handleRadius = 24 * getResources().getDisplayMetrics().density;
    }

    public void setOnCropListener(OnCropListener listener) {
        onCropListener = listener;
    }

    public void setCropListener(CropListener listener) {
        cropListener = listener;
    }

    public void setStatebmp(Bitmap bitmap) {
        statebmp = bitmap;
        invalidate();
    }

    /**
     * Returns a copy, so callers cannot move the frame through it.
     */
    public RectF getCrop() {
        return new RectF(crop);
    }

    /**
     * Sets the frame's ratio (0: free) and shows the given frame, or, when it is null or empty,
     * the largest frame of that ratio in the middle.
     */
    public void setCrop(float ratio, RectF frame) {
        this.ratio = ratio;
        selector.cornersEnabled = ratio > 0;
        // A null frame becomes an empty one, which fit treats as "centre the largest frame of the
        // ratio".
        pendingCrop = frame == null ? new RectF() : new RectF(frame);
        // Before layout the view has no size, so the frame waits in pendingCrop until
        // onSizeChanged calls fit.
        if (getWidth() > 0 && getHeight() > 0) {
            fit();
        }
        invalidate();
    }

    /**
     * For example, a 1000x500 view with ratio 1 gives width min(1000, 500) = 500 and a crop of
     * (250, 0, 750, 500); ratio 0 takes the whole view.
     */
    public void fit() {
        if (pendingCrop != null && !pendingCrop.isEmpty()) {
            crop.set(pendingCrop);
        } else if (ratio <= 0) {
            crop.set(0, 0, getWidth(), getHeight());
        } else {
            float width = Math.min(getWidth(), getHeight() * ratio);
            float height = width / ratio;
            crop.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        }
        // Once it has been used, the given frame is dropped, so a later size change resets to the
        // default frame for the ratio.
        pendingCrop = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** The edge or corner at the point (see the class comment), 16 inside the frame, else 0. */
    public int edgeAt(float x, float y) {
        float r = selector.handleRadius;
        boolean besideY = y > crop.top - r && y < crop.bottom + r;
        boolean besideX = x > crop.left - r && x < crop.right + r;
        int edge = 0;
        // When the frame is narrower than two radii, left wins over right, and top wins over
        // bottom below.
        if (besideY && Math.abs(x - crop.left) < r) {
            edge |= 1;
        } else if (besideY && Math.abs(x - crop.right) < r) {
            edge |= 4;
        }
        if (besideX && Math.abs(y - crop.top) < r) {
            edge |= 2;
        } else if (besideX && Math.abs(y - crop.bottom) < r) {
            edge |= 8;
        }
        // With a ratio set, a lone edge counts as nothing, so a press near the middle of a side
        // inside the frame moves the whole frame instead.
        if (selector.cornersEnabled && !CropSelector.isCorner(edge)) {
            edge = 0;
        }
        if (edge == 0 && crop.contains(x, y)) {
            edge = 16;
        }
        return edge;
    }

    /** Moves the selected edges, corner or the whole frame to the point, inside the view. */
    public void dragTo(float x, float y, float dx, float dy) {
        int edge = selector.selectedEdge;
        float min = 2 * selector.handleRadius;
        if (edge == 16) {
            // The shift is clamped so the frame stays inside the view. For example, left 10 and dx
            // -30 give dx -10.
            dx = Math.max(-crop.left, Math.min(getWidth() - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(getHeight() - crop.bottom, dy));
            crop.offset(dx, dy);
        } else if (ratio > 0) {
            // The corner opposite the dragged one stays fixed. The width follows the finger's x
            // distance from it, capped by the room to the view's side and by the room below or
            // above times the ratio, and is at least min.
            float anchorX = (edge & 1) != 0 ? crop.right : crop.left;
            float anchorY = (edge & 2) != 0 ? crop.bottom : crop.top;
            float roomX = (edge & 1) != 0 ? anchorX : getWidth() - anchorX;
            float roomY = (edge & 2) != 0 ? anchorY : getHeight() - anchorY;
            // For example, ratio 2, anchor (100, 100) in a 1000x600 view, finger x 400: the cap is
            // min(900, 500 * 2) = 900, so the width is 300 and the height 150.
            float width = Math.max(min, Math.min(Math.abs(x - anchorX), Math.min(roomX, roomY * ratio)));
            float height = width / ratio;
            crop.left = (edge & 1) != 0 ? anchorX - width : anchorX;
            crop.right = crop.left + width;
            crop.top = (edge & 2) != 0 ? anchorY - height : anchorY;
            crop.bottom = crop.top + height;
        } else {
            if ((edge & 1) != 0) {
                // Each dragged edge stays inside the view and at least min away from the opposite
                // edge.
                crop.left = Math.max(0, Math.min(x, crop.right - min));
            }
            if ((edge & 4) != 0) {
                crop.right = Math.min(getWidth(), Math.max(x, crop.left + min));
            }
            if ((edge & 2) != 0) {
                crop.top = Math.max(0, Math.min(y, crop.bottom - min));
            }
            if ((edge & 8) != 0) {
                crop.bottom = Math.min(getHeight(), Math.max(y, crop.top + min));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                // The grabbed part is decided once, at the press, and stays the same for the whole
                // drag.
                selector.selectEdge(locked ? 0 : edgeAt(downX, downY));
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag begins only after the finger passes the touch slop; onCropStarted fires
                // only if something was grabbed.
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (selector.selectedEdge != 0 && cropListener != null) {
                        cropListener.onCropStarted();
                    }
                }
                if (dragging && selector.selectedEdge != 0) {
                    dragTo(event.getX(), event.getY(), event.getX() - downX, event.getY() - downY);
                    // The reference point moves on each step, so dx and dy passed to dragTo are
                    // the movement since the last event.
                    downX = event.getX();
                    downY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that never passed the slop counts as a tap even on a handle or while
                // locked.
                if (!dragging) {
                    if (onCropListener != null) {
                        onCropListener.onPlay();
                    }
                } else if (selector.selectedEdge != 0) {
                    if (cropListener != null) {
                        cropListener.onCropChanged();
                    }
                    if (onCropListener != null) {
                        onCropListener.onCropChanged();
                    }
                }
                selector.selectEdge(0);
                return true;
            // Cancel and any other action drop the selection without telling the listeners.
            // Second-finger events come here too, since getAction keeps the pointer index.
            default:
                selector.selectEdge(0);
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The four shades cover everything outside the frame without overlapping: top and bottom
        // span the full width, left and right only the frame's height.
        canvas.drawRect(0, 0, getWidth(), crop.top, shadePaint);
        canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, shadePaint);
        canvas.drawRect(crop, framePaint);
        if (statebmp != null) {
            canvas.drawBitmap(statebmp, (getWidth() - statebmp.getWidth()) / 2f, (getHeight() - statebmp.getHeight()) / 2f, null);
        }
    }
}
