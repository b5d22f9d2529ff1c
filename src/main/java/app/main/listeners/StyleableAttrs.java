package app.main.listeners;

import com.valnotec.master.R;

/**
 * Attribute sets of the app's custom views (declared in res/values/home.xml); the views read them
 * by index: ExtCircleProgressBar 0 indeterminate flag, 1 indeterminate drawable, 2 progress
 * drawable; extdragarray 0 labels; CircleAnimationView 0 loading drawable; RangeSeekBar 0 centered.
 */
public final class StyleableAttrs {
    /**
     * Views read these arrays by index, so adding or removing an attribute in a set can shift the
     * indexes listed above.
     */
    public static final int[] ExtCircleProgressBar = R.styleable.ExtCircleProgressBar;
    public static final int[] extdragarray = R.styleable.extdragarray;
    public static final int[] CircleAnimationView = R.styleable.CircleAnimationView;
    public static final int[] RangeSeekBar = R.styleable.RangeSeekBar;

    /**
     * This class holds constants only and is never instantiated.
     */
    private StyleableAttrs() {
    }
}
