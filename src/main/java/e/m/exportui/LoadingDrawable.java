/*
 * Wraps another drawable and turns it one fixed angle step per frame around a pivot, redrawing on
 * a timer through the Drawable scheduling hooks. start or becoming visible queues run, which
 * advances the angle, invalidates and queues itself again. stop or becoming hidden removes the
 * queued frame. Size, opacity, padding, alpha, filters, bounds and state checks go straight to the
 * inner drawable. LoadingState carries the shareable settings.
 */
package e.m.exportui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 功能描述：自定义加载动画
 */
public class LoadingDrawable extends Drawable implements Animatable, Drawable.Callback, Runnable {
    /**
     * Receives invalidate and schedule requests coming from the inner drawable. It is separate
     * from the host set through setCallback, which scheduleSelf and invalidateSelf use, and
     * nothing is forwarded while it is null.
     */
    public Callback callback = null;
    public float angle, step;
    public LoadingState state;
    public boolean mutated, running;

    public LoadingDrawable(LoadingState state, Resources resources) {
        this.state = new LoadingState(state, this, resources);
        // Angle added per frame: with 12 segments it is 30 degrees.
        this.step = 360f / this.state.segments;

        Drawable drawable = this.state.drawable;
        if (drawable != null) {
            drawable.setFilterBitmap(true);
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmap = (BitmapDrawable) drawable;
                bitmap.setAntiAlias(true);
            }
        }
    }

    /**
     * Removing any queued frame first means repeated calls leave only one pending run.
     */
    public final void scheduleNext() {
        unscheduleSelf(this);
        scheduleSelf(this, SystemClock.uptimeMillis() + state.frameDelay);
    }

    @Override
    public void draw(Canvas canvas) {
        // restoreToCount undoes the rotation so later drawing on the same canvas is not turned.
        int count = canvas.save();

        LoadingState state = this.state;
        Drawable drawable = state.drawable;
        Rect bounds = drawable.getBounds();

        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;

        // A scaled pivot is a fraction of the size, so pivotX 0.5 on a 48-pixel-wide bound gives
        // 24; otherwise pivotX is taken as pixels.
        float x = state.xScaled ? width * state.pivotX : state.pivotX;
        float y = state.yScaled ? height * state.pivotY : state.pivotY;

        canvas.rotate(angle, x, y);
        drawable.draw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations()
                | state.changingConfigs
                | state.drawable.getChangingConfigurations();
    }

    @Override
    public ConstantState getConstantState() {
        LoadingState state = this.state;
        // Whether the inner drawable can be copied is checked once and cached; without that, null
        // is returned.
        if (!state.stateChecked) {
            state.stateReady = (state.drawable.getConstantState() != null);
            state.stateChecked = true;
        }
        if (state.stateReady) {
            // Records the current changing configurations into the shared state before handing it
            // out.
            this.state.changingConfigs = super.getChangingConfigurations();
            return this.state;
        }
        return null;
    }

    @Override
    public int getIntrinsicHeight() {
        return state.drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return state.drawable.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return state.drawable.getOpacity();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return state.drawable.getPadding(padding);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isStateful() {
        return state.drawable.isStateful();
    }

    @Override
    public Drawable mutate() {
        if (!mutated && super.mutate() == this) {
            state.drawable.mutate();
            mutated = true;
        }
        return this;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        state.drawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void run() {
        // The angle wraps before a full turn. With step 30 it runs 0, 30, ..., 330; then 360
        // exceeds 330 and it resets to 0, giving 12 positions.
        angle += step;
        if (angle > 360 - step) {
            angle = 0;
        }
        invalidateSelf();
        // run does not check running, so the loop ends only when the queued frame is removed.
        scheduleNext();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        state.drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        state.drawable.setColorFilter(cf);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        state.drawable.setVisible(visible, restart);
        boolean changed = super.setVisible(visible, restart);
        // Showing anew or restarting resets the angle and queues a frame whether or not start was
        // called. Hiding only removes the queued frame and leaves running unchanged.
        if (visible) {
            if (changed || restart) {
                angle = 0;
                scheduleNext();
            }
        } else {
            unscheduleSelf(this);
        }
        return changed;
    }

    @Override
    public void start() {
        // While running, further start calls queue nothing.
        if (!running) {
            running = true;
            scheduleNext();
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }

    public static final class LoadingState extends ConstantState {
        public Drawable drawable;
        public boolean xScaled, yScaled, stateChecked, stateReady;
        public float pivotX, pivotY;
        public int changingConfigs, frameDelay, segments;

        public LoadingState(LoadingState state, LoadingDrawable owner,
                             Resources resources) {
            // With a source, a fresh inner drawable is built from its constant state, using the
            // resources when given, and routes its callbacks to the owner. The copy is marked
            // ready because building it already needed a constant state. Without a source, every
            // field keeps its default.
            if (state != null) {
                if (resources != null) {
                    drawable = state.drawable.getConstantState().newDrawable(resources);
                } else {
                    drawable = state.drawable.getConstantState().newDrawable();
                }
                drawable.setCallback(owner);
                xScaled = state.xScaled;
                pivotX = state.pivotX;
                yScaled = state.yScaled;
                pivotY = state.pivotY;
                segments = state.segments;
                frameDelay = state.frameDelay;
                stateChecked = true;
                stateReady = true;
            }
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigs;
        }

        @Override
        public Drawable newDrawable() {
            // Passing this state as the source makes each new drawable build its own inner
            // drawable.
            return new LoadingDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources resources) {
            return new LoadingDrawable(this, resources);
        }
    }
}
