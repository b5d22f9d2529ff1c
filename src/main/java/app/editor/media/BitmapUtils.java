package app.editor.media;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the round thumbnail views (CircleImageView).
 */
public class BitmapUtils {

    /** A new bitmap of the drawable at its intrinsic size (1x1 when it has none), owned by the caller. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no intrinsic size reports -1; at least 1 keeps createBitmap from
        // throwing.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the bitmap, so the drawable fills it.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws bitmap scaled to fill a circle of radius - strokeWidth - padding centred in a
     * width x height view; a checked view also gets a ring of ringColor, strokeWidth wide, at
     * ringAlpha percent opacity.
     */
    public static void drawCircleBitmap(Canvas canvas, int width, int height, Bitmap bitmap, int radius,
                                        int strokeWidth, int padding, int ringColor, boolean checked, int ringAlpha) {
        float cx = width / 2f;
        float cy = height / 2f;
        // Radius 50, stroke 4 and padding 2 give a picture radius of 44.
        float inner = radius - strokeWidth - padding;
        // With no room left no picture is drawn; a checked view still gets its ring.
        if (inner > 0) {
            // Scaled by the shorter side so the circle is covered: radius 44 and a 200x100 bitmap
            // give 0.88, so 176x88 over an 88-wide circle; the long side is cut off.
            float scale = 2 * inner / Math.min(bitmap.getWidth(), bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Centres the scaled bitmap on the view's centre.
            matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            canvas.drawCircle(cx, cy, inner, paint);
        }
        if (checked) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(strokeWidth);
            ring.setColor(ringColor);
            // ringAlpha is a percent of the colour's own alpha: 255 at 50 gives 127 (whole-number
            // division).
            ring.setAlpha(Color.alpha(ringColor) * ringAlpha / 100);
            // The stroke is centred on the path, so radius - strokeWidth/2 puts its outer edge at
            // radius.
            canvas.drawCircle(cx, cy, radius - strokeWidth / 2f, ring);
        }
    }
}
