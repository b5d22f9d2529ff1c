package app.core.util.helpers;

import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The app's one small-helpers class: string building, remote-config reads, view fades, canvas
 * draw filters and small sums. One name per role (callers elsewhere use these names).
 */
public class AppUtils {

    /**
     * Only static helpers, so there are no instances.
     */
    private AppUtils() {
    }

    /** A builder that starts with the given text. */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Appends the remote-config value of key to the builder and returns the whole text. */
    public static String appendConfigString(FirebaseRemoteConfig remoteConfig, String key, StringBuilder builder) {
        builder.append(remoteConfig.getString(key));
        // The builder itself is changed, so repeated calls keep appending to the same text.
        return builder.toString();
    }

    /** Fades the view to the given alpha over durationMs. */
    public static void animateAlpha(View view, float alpha, int durationMs) {
        view.animate().alpha(alpha).setDuration(durationMs).start();
    }


    /** Appends value and then suffix to the builder and returns the whole text. */
    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** The number followed by the text, e.g. (7, "") gives "7". */
    public static String join(int number, String text) {
        return number + text;
    }

    /** Sets the canvas's draw filter: paint flags clearBits are cleared, setBits are set. */
    public static void setDrawFilter(int clearBits, int setBits, Canvas canvas) {
        // This replaces any draw filter the canvas had before.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(clearBits, setBits));
    }

    /** value / divisor + offset + extra. */
    public static float divideAndAdd(float value, float divisor, float offset, float extra) {
        // Float division: a divisor of 0 gives infinity or NaN rather than an exception.
        return value / divisor + offset + extra;
    }

    /** rect's width / divisor + left (divisor 2 gives the centre x). */
    public static float centerX(RectF rect, float divisor, float left) {
        return rect.width() / divisor + left;
    }

    /** rect's height / divisor + top (divisor 2 gives the centre y). */
    public static float centerY(RectF rect, float divisor, float top) {
        return rect.height() / divisor + top;
    }

    /** Linear step from start towards stop: (stop - start) * amount + base. */
    public static float interpolate(float stop, float start, float amount, float base) {
        // With base equal to start this is the usual lerp, e.g. (10, 2, 0.5, 2) gives 6.
        return (stop - start) * amount + base;
    }

    /** Eases an overscroll back: current - (offset - max) / divisor, e.g. (100, 130, 3, 130) gives 120. */
    public static int applyOverscroll(int max, int offset, int divisor, int current) {
        // Integer division truncates toward zero, so (100, 131, 3, 130) also gives 120.
        return current - (offset - max) / divisor;
    }
}
