package app.core.util.helpers;

import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

/**
 * The app's shared helpers.
 */
public class AppUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String appendAndBuild(StringBuilder builder, String value, String end) {
        return builder.append(value).append(end).toString();
    }

    /**
     * Clears and sets paint flags on everything the canvas draws (3 = anti-alias | filter bitmap).
     */
    public static void setCanvasFlags(int clearBits, int setBits, Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(clearBits, setBits));
    }

    /**
     * offset + width / divisor, e.g. (rect, 2, rect.left) is the rectangle's centre x.
     */
    public static float centerX(RectF rect, float divisor, float offset) {
        return offset + rect.width() / divisor;
    }

    public static float centerY(RectF rect, float divisor, float offset) {
        return offset + rect.height() / divisor;
    }

    /**
     * (a - b) * fraction + offset; lerp from start to stop is (stop, start, amount, start).
     */
    public static float interpolate(float a, float b, float fraction, float offset) {
        return (a - b) * fraction + offset;
    }
}
