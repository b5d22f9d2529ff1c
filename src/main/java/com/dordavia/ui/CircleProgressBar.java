/*
 * Shows progress with a circular drawable: a spinning drawable in indeterminate mode, or a
 * determinate drawable revealed clockwise from twelve o'clock. The constructor reads both
 * drawables and the mode from attributes, wrapping a plain bitmap in a LoadingDrawable.
 * setIndeterminate switches currentDrawable. startSpin and stopSpin drive either an Animatable
 * drawable or an endless AlphaAnimation, whose value onDraw turns into a drawable level. In
 * determinate mode, setProgress sets sweepAngle, and onDraw draws a darkened copy of the drawable
 * under a full-colour copy that has a sweepAngle wedge cut out of it in an offscreen bitmap.
 * Visibility and window attachment start and stop the spin.
 */
package com.dordavia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import e.m.exportui.LoadingDrawable;
import app.main.listeners.StyleableAttrs;

/**
 * Draws a circular progress indicator view
 *
 */

public class CircleProgressBar extends View {

    /**
     * Scales each colour channel by 0x44/0xFF and adds 1, darkening the part of the drawable not
     * yet reached.
     */
    public static final ColorFilter tintFilter = new LightingColorFilter(0xFF444444, 0x00010101);
    public static int defaultMaxProgress = 100;
    /**
     * Same size as offscreenBitmap; the cleared wedge is inscribed in it.
     */
    public RectF arcBounds;
    public boolean indeterminate;
    public int progress;
    /**
     * Degrees still hidden. It starts at -1, so the first setProgress always redraws.
     */
    public int sweepAngle = -1;
    public int maxProgress = defaultMaxProgress;
    /**
     * True only while the constructor reads attributes; postInvalidate is ignored meanwhile.
     */
    public boolean initializing;
    /**
     * Set around setLevel in onDraw so the drawable's own invalidation does not queue another
     * draw.
     */
    public boolean suppressInvalidate;
    /**
     * uptimeMillis of the last redraw posted by the indeterminate animation.
     */
    public long lastInvalidateTime;
    public Drawable determinateDrawable;
    public Drawable indeterminateDrawable;
    public Drawable currentDrawable;

    public Interpolator interpolator;
    /**
     * Set by startSpin for an Animatable drawable; onDraw starts the drawable after the next draw
     * and clears the flag.
     */
    public boolean animationPending;

    /**
     * CLEAR-mode paint that erases the wedge; it is only created when attributes are given.
     */
    public Paint fillPaint;

    public Bitmap offscreenBitmap;
    public Canvas offscreenCanvas;
    public AlphaAnimation alphaAnimation;

    public Transformation transformation;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no attributes, no drawable, fillPaint or mode is set up, so measuring falls back to
        // View and onDraw draws nothing.
        if (attrs != null) {
            initializing = true;
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ExtCircleProgressBar);
            determinateDrawable = a.getDrawable(2);
            if (determinateDrawable != null) {
                determinateDrawable.setCallback(this);
                requestLayout();
                // indeterminate is still false here, so a determinate drawable always becomes
                // current at first; the mode attribute is applied further down.
                if (!indeterminate) {
                    currentDrawable = determinateDrawable;
                    postInvalidate();
                }
            }

            indeterminateDrawable = a.getDrawable(1);
            if (indeterminateDrawable != null) {
                // A static bitmap is wrapped so it can turn: pivot at its centre, 12 segments,
                // frameDelay 100.
                if (indeterminateDrawable instanceof BitmapDrawable) {
                    // 将静态图片包装为旋转的加载动画
                    LoadingDrawable.LoadingState state = new LoadingDrawable.LoadingState(null, null, null);
                    state.drawable = indeterminateDrawable;
                    state.xScaled = true;
                    state.pivotX = 0.5f;
                    state.yScaled = true;
                    state.pivotY = 0.5f;
                    state.segments = 12;
                    state.frameDelay = 100;
                    indeterminateDrawable = new LoadingDrawable(state, getResources());
                }
                if (indeterminateDrawable != null) {
                    indeterminateDrawable.setCallback(this);
                }
                // Never true during construction, because the mode is applied only below.
                if (indeterminate) {
                    currentDrawable = indeterminateDrawable;
                    postInvalidate();
                }
            }

            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(0x00000000);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            // Index 0 holds the mode. true switches to the indeterminate drawable and starts
            // spinning. false changes nothing, so the offscreen bitmap is then created by onDraw.
            setIndeterminate(a.getBoolean(0, false));

            initializing = false;
            a.recycle();
        }
    }

    /**
     * Start the indeterminate progress animation
     */
    public void startSpin() {
        // Does nothing unless the view is VISIBLE; setVisibility calls this again when the view
        // becomes visible.
        if (this.getVisibility() == VISIBLE) {
            if (indeterminateDrawable instanceof Animatable) {
                animationPending = true;
                invalidate();
            } else {
                // Builds an endless 0 to 1 alpha animation over 4000 ms. START_ON_FIRST_FRAME
                // starts its clock at the first onDraw that samples it. Example: 1000 ms in, alpha
                // is 0.25, which onDraw turns into level 2500.
                if (interpolator == null) {
                    interpolator = new LinearInterpolator();
                }

                if (transformation != null) {
                    transformation.clear();
                }
                if (alphaAnimation != null) {
                    alphaAnimation.reset();
                    alphaAnimation = null;
                }

                transformation = new Transformation();
                alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setRepeatMode(Animation.RESTART);
                alphaAnimation.setRepeatCount(Animation.INFINITE);
                alphaAnimation.setDuration(4000);
                alphaAnimation.setInterpolator(interpolator);
                alphaAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
                postInvalidate();
            }
        }
    }

    /**
     * Controls the indeterminate state of the view
     *
     * @param indeterminate whether the view shows the indeterminate animation
     */
    synchronized public void setIndeterminate(boolean indeterminate) {
        // Does nothing when the mode is unchanged.
        if (indeterminate != this.indeterminate) {
            this.indeterminate = indeterminate;

            if (indeterminate) {
                currentDrawable = indeterminateDrawable;
                startSpin();
            } else {
                currentDrawable = determinateDrawable;

                // Switching to determinate needs a non-null determinateDrawable with a positive
                // intrinsic size. The old scratch bitmap is freed and replaced with one that
                // matches the drawable.
                if (offscreenBitmap != null) {
                    offscreenBitmap.recycle();
                    offscreenBitmap = null;
                }

                offscreenBitmap = Bitmap.createBitmap(currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                offscreenCanvas = new Canvas(offscreenBitmap);
                arcBounds = new RectF(0, 0, offscreenBitmap.getWidth(), offscreenBitmap.getHeight());

                stopSpin();
            }
        }
    }

    public final void stopSpin() {
        // With the animation gone, onDraw stops changing the level and stops posting redraws.
        alphaAnimation = null;
        transformation = null;

        if (indeterminateDrawable instanceof Animatable) {
            ((Animatable) indeterminateDrawable).stop();
            animationPending = false;
        }
    }

    /**
     * Sets the progress, clamped to 0..maxProgress.
     */
     synchronized public void setProgress(int value) {
        progress = value;

        // Out-of-range values are clamped; for example, 150 becomes maxProgress and -5 becomes 0.
        if (progress > maxProgress) {
            progress = maxProgress;
        } else if (progress < 0) {
            progress = 0;
        }

        // The angle still to clear; maxProgress must be positive. Example with maxProgress 100:
        // progress 25 gives 360*75/100 = 270, progress 100 gives 0, and progress 0 gives 360.
        int newAngle = 360 * (maxProgress - progress) / maxProgress;

        if (newAngle != sweepAngle) {
            sweepAngle = newAngle;
            invalidate();
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes states such as pressed on to whichever drawables react to state.
        int[] state = getDrawableState();

        if (determinateDrawable != null && determinateDrawable.isStateful()) {
            determinateDrawable.setState(state);
        }

        if (indeterminateDrawable != null && indeterminateDrawable.isStateful()) {
            indeterminateDrawable.setState(state);
        }
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // Skipped while onDraw changes the level, since that invalidation would otherwise ask for
        // the next draw at once.
        if (!suppressInvalidate) {
            if (verifyDrawable(dr)) {
                final Rect dirty = dr.getBounds();
                // Drawable bounds are in content coordinates, so scroll and padding are added to
                // match the translation onDraw applies.
                final int scrollX = getScrollX() + getPaddingLeft();
                final int scrollY = getScrollY() + getPaddingTop();

                invalidate(dirty.left + scrollX, dirty.top + scrollY, dirty.right + scrollX, dirty.bottom + scrollY);
            } else {
                super.invalidateDrawable(dr);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (indeterminate) {
            startSpin();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (indeterminate) {
            stopSpin();
        }
    }

    @Override
    synchronized public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable d = currentDrawable;

        if (d != null) {
            // Translate canvas
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());

            if (indeterminate) {
                long time = getDrawingTime();
                // Without an alpha animation (an Animatable drawable, or a stopped spin), the
                // drawable is drawn at its current level.
                if (alphaAnimation != null) {
                    alphaAnimation.getTransformation(time, transformation);
                    float scale = transformation.getAlpha();
                    try {
                        suppressInvalidate = true;
                        // Alpha 0..1 maps onto the drawable level range 0..10000.
                        d.setLevel((int) (scale * 10000.0f));
                    } finally {
                        suppressInvalidate = false;
                    }
                    // Redraw at most every 200 ms
                    if (SystemClock.uptimeMillis() - lastInvalidateTime >= 200) {
                        lastInvalidateTime = SystemClock.uptimeMillis();
                        postInvalidateDelayed(200);
                    }
                }

                d.draw(canvas);
            } else {
                // First layer: the whole drawable darkened by tintFilter. The filter is then
                // cleared so the next copy draws in full colour.
                d.setColorFilter(tintFilter);
                d.draw(canvas);

                d.clearColorFilter();

                // Created here when the view starts in determinate mode, since the constructor's
                // setIndeterminate(false) changes nothing.
                if (offscreenBitmap == null) {
                    offscreenBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    offscreenCanvas = new Canvas(offscreenBitmap);
                    arcBounds = new RectF(0, 0, offscreenBitmap.getWidth(), offscreenBitmap.getHeight());
                }

                if (offscreenBitmap != null) {
                    offscreenBitmap.eraseColor(0);
                }

                // Second layer: a full-colour copy drawn into the scratch bitmap, which was first
                // erased to transparent.
                d.draw(offscreenCanvas);

                // Android measures angles clockwise from three o'clock, so the wedge ends at 270,
                // which is twelve o'clock. Example: sweepAngle 270 clears from 0 to 270, leaving
                // only the twelve-to-three quarter in colour for 25 percent progress.
                offscreenCanvas.drawArc(arcBounds, 270 - sweepAngle, sweepAngle, true, fillPaint);

                // Drawn at the content origin, so the remaining colour sector lies over the dark
                // layer.
                canvas.drawBitmap(offscreenBitmap, 0, 0, null);
            }

            // Restore canvas
            canvas.restore();

            // The pending Animatable is started only after it has been drawn, and only once.
            if (animationPending && d instanceof Animatable) {
                ((Animatable) d).start();
                animationPending = false;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = currentDrawable;

        if (d != null) {
            // Use the intrinsic sizes (at least 50) plus padding to determine the measured dimensions.
            int dw = Math.max(50, d.getIntrinsicWidth());
            int dh = Math.max(50, d.getIntrinsicHeight());

            dw += getPaddingLeft() + getPaddingRight();
            dh += getPaddingTop() + getPaddingBottom();

            // Example: a 32 by 32 drawable with 8 px padding on every side asks for 66 by 66;
            // resolveSize then limits or replaces that according to the measure spec.
            setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both drawables get the content area without padding; onDraw translates by the padding
        // before drawing.
        int right = w - getPaddingRight() - getPaddingLeft();
        int bottom = h - getPaddingBottom() - getPaddingTop();

        if (indeterminateDrawable != null) {
            indeterminateDrawable.setBounds(0, 0, right, bottom);
        }

        if (determinateDrawable != null) {
            determinateDrawable.setBounds(0, 0, right, bottom);
        }
    }

    @Override
    public void postInvalidate() {
        // Requests are dropped while the constructor runs.
        if (!initializing) {
            super.postInvalidate();
        }
    }

    @Override
    public void setVisibility(int v) {
        // Only a real change acts: in indeterminate mode, hiding stops the spin and showing starts
        // it again.
        if (getVisibility() != v) {
            super.setVisibility(v);

            if (indeterminate) {
                if (v == GONE || v == INVISIBLE) {
                    stopSpin();
                } else {
                    startSpin();
                }
            }
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Claiming both drawables routes their invalidations through the dirty-rect path in
        // invalidateDrawable.
        return who == determinateDrawable || who == indeterminateDrawable || super.verifyDrawable(who);
    }
}
