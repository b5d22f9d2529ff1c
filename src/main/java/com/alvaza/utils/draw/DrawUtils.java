/*
 * Static Android drawing helpers that share no state: a frame stretcher that grows a rendered
 * frame by repeating its edge and center tiles, text helpers that count lines, wrap lines and pick
 * a text size, a drawable-to-bitmap converter, and integer point geometry. Several methods write
 * into objects the caller passes in: the Paint text size, the Rect bounds, the Drawable bounds and
 * the Point being rotated.
 */
package com.alvaza.utils.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alvaza.render.RenderConfig;

import app.core.util.helpers.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawUtils {
    // Cuts the frame into nine tiles around the window insets and repeats the edge and center tiles
    // so the result grows by offW x offH.
    public static Bitmap createFrame(int resW, int resH, RenderConfig.Stage stage, Bitmap fbo, Rect win, int offW, int offH) {
        // base starts as a transparent ARGB_8888 bitmap. Only the preview and save-background
        // stages scale fbo into it, so in any other stage every tile cut below is transparent.
        Bitmap base = Bitmap.createBitmap(resW, resH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(base);
        AppUtils.setDrawFilter(0, 3, canvas);
        if (stage == RenderConfig.Stage.STATE_PREVIEW || stage == RenderConfig.Stage.STATE_SAVE_BG) {
            canvas.drawBitmap(fbo, null, new Rect(0, 0, resW, resH), null);
        }
        // Each inset must be positive and fit inside resW and resH, because createBitmap rejects
        // zero-sized or out-of-range regions. The nine regions cover base without overlap, so base
        // can be recycled once all of them are cut.
        Bitmap mTopLeftBitmap = Bitmap.createBitmap(base, 0, 0, win.left, win.top);
        Bitmap mTopCenterBitmap = Bitmap.createBitmap(base, win.left, 0, resW - win.left - win.right, win.top);
        Bitmap mTopRightBitmap = Bitmap.createBitmap(base, resW - win.right, 0, win.right, win.top);
        Bitmap mLeftCenterBitmap = Bitmap.createBitmap(base, 0, win.top, win.left, resH - win.top - win.bottom);
        Bitmap mCenterCenterBitmap = Bitmap.createBitmap(base, win.left, win.top, resW - win.left - win.right, resH - win.top - win.bottom);
        Bitmap mRightCenterBitmap = Bitmap.createBitmap(base, resW - win.right, win.top, win.right, resH - win.top - win.bottom);
        Bitmap mBottomLeftBitmap = Bitmap.createBitmap(base, 0, resH - win.bottom, win.left, win.bottom);
        Bitmap mBottomCenterBitmap = Bitmap.createBitmap(base, win.left, resH - win.bottom, resW - win.left - win.right, win.bottom);
        Bitmap mBottomRightBitmap = Bitmap.createBitmap(base, resW - win.right, resH - win.bottom, win.right, win.bottom);
        base.recycle();

        // One more copy is drawn than needed to cover the stretched width, and the target clips
        // the excess. Example: tile width 100 and offW 50 give 150 / 100 + 1 = 2 copies on a
        // 150-pixel-wide bitmap.
        int repeatX = (mTopCenterBitmap.getWidth() + offW) / mTopCenterBitmap.getWidth() + 1;
        Bitmap tmpTopCenterB = Bitmap.createBitmap(mTopCenterBitmap.getWidth() + offW, mTopCenterBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasTopCenterB = new Canvas(tmpTopCenterB);
        for (int r = 0; r < repeatX; r++) {
            canvasTopCenterB.drawBitmap(mTopCenterBitmap, mTopCenterBitmap.getWidth() * r, 0, null);
        }
        mTopCenterBitmap.recycle();

        // width / width is 1 for any positive width, so the left strip keeps its single column and
        // is only stacked vertically to cover height + offH.
        int cols = mLeftCenterBitmap.getWidth() / mLeftCenterBitmap.getWidth();
        int rows = (mLeftCenterBitmap.getHeight() + offH) / mLeftCenterBitmap.getHeight() + 1;
        Bitmap tmpLeftCenterB = Bitmap.createBitmap(mLeftCenterBitmap.getWidth(), mLeftCenterBitmap.getHeight() + offH, Bitmap.Config.ARGB_8888);
        Canvas canvasLeftCenterB = new Canvas(tmpLeftCenterB);
        for (int h = 0; h < cols; h++) {
            for (int r = 0; r < rows; r++) {
                canvasLeftCenterB.drawBitmap(mLeftCenterBitmap, mLeftCenterBitmap.getWidth() * h, mLeftCenterBitmap.getHeight() * r, null);
            }
        }
        mLeftCenterBitmap.recycle();

        cols = mRightCenterBitmap.getWidth() / mRightCenterBitmap.getWidth() + 1;
        // The right strip is stacked vertically in the same way as the left one, giving a strip of
        // its own width and height + offH.
        rows = (mRightCenterBitmap.getHeight() + offH) / mRightCenterBitmap.getHeight() + 1;
        Bitmap tmpRightCenterBitmap = Bitmap.createBitmap(mRightCenterBitmap.getWidth(), mRightCenterBitmap.getHeight() + offH, Bitmap.Config.ARGB_8888);
        Canvas canvasRightCenterB = new Canvas(tmpRightCenterBitmap);
        for (int h = 0; h < cols; h++) {
            for (int r = 0; r < rows; r++) {
                canvasRightCenterB.drawBitmap(mRightCenterBitmap, mRightCenterBitmap.getWidth() * h, mRightCenterBitmap.getHeight() * r, null);
            }
        }
        mRightCenterBitmap.recycle();

        // The center tile is repeated in both directions. Example: with a 200x100 tile, offW 50
        // and offH 100, cols is 250 / 200 + 1 = 2 and rows is 200 / 100 + 1 = 3.
        cols = (mCenterCenterBitmap.getWidth() + offW) / mCenterCenterBitmap.getWidth() + 1;
        rows = (mCenterCenterBitmap.getHeight() + offH) / mCenterCenterBitmap.getHeight() + 1;
        Bitmap tmpCenterCenterBitmap = Bitmap.createBitmap(mCenterCenterBitmap.getWidth() + offW, mCenterCenterBitmap.getHeight() + offH, Bitmap.Config.ARGB_8888);
        Canvas canvasCenterCenterB = new Canvas(tmpCenterCenterBitmap);
        for (int h = 0; h < cols; h++) {
            for (int r = 0; r < rows; r++) {
                canvasCenterCenterB.drawBitmap(mCenterCenterBitmap, mCenterCenterBitmap.getWidth() * h, mCenterCenterBitmap.getHeight() * r, null);
            }
        }

        mCenterCenterBitmap.recycle();

        // The bottom strip is repeated only horizontally, exactly like the top strip, so both end
        // up centerW + offW wide.
        cols = (mBottomCenterBitmap.getWidth() + offW) / mBottomCenterBitmap.getWidth() + 1;
        rows = mBottomCenterBitmap.getHeight() / mBottomCenterBitmap.getHeight();

        Bitmap tmpBottomCenterBitmap = Bitmap.createBitmap(mBottomCenterBitmap.getWidth() + offW, mBottomCenterBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasBottomCenterB = new Canvas(tmpBottomCenterBitmap);
        for (int h = 0; h < cols; h++) {
            canvasBottomCenterB.drawBitmap(mBottomCenterBitmap, mBottomCenterBitmap.getWidth() * h, 0, null);
        }
        mBottomCenterBitmap.recycle();

        // The stretched middle pieces add offW and offH, so output measures (resW + offW) x (resH
        // + offH).
        int outputW = mTopLeftBitmap.getWidth() + tmpTopCenterB.getWidth() + mTopRightBitmap.getWidth();
        int outputH = mTopLeftBitmap.getHeight() + tmpLeftCenterB.getHeight() + mBottomLeftBitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(outputW, outputH, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(output);
        // The center and stretched edges are drawn first and the four unscaled corners last, so
        // the corners sit on top wherever pieces meet.
        canvas1.drawBitmap(tmpCenterCenterBitmap, mTopLeftBitmap.getWidth(), mTopLeftBitmap.getHeight(), null);
        canvas1.drawBitmap(tmpTopCenterB, mTopLeftBitmap.getWidth(), 0, null);
        canvas1.drawBitmap(tmpLeftCenterB, 0, mTopLeftBitmap.getHeight(), null);
        canvas1.drawBitmap(tmpRightCenterBitmap, mTopLeftBitmap.getWidth() + tmpTopCenterB.getWidth(), mTopLeftBitmap.getHeight(), null);
        canvas1.drawBitmap(tmpBottomCenterBitmap, mTopLeftBitmap.getWidth(), mTopLeftBitmap.getHeight() + tmpLeftCenterB.getHeight(), null);
        canvas1.drawBitmap(mTopLeftBitmap, 0, 0, null);
        canvas1.drawBitmap(mTopRightBitmap, mTopLeftBitmap.getWidth() + tmpTopCenterB.getWidth(), 0, null);
        canvas1.drawBitmap(mBottomLeftBitmap, 0, mTopLeftBitmap.getHeight() + tmpLeftCenterB.getHeight(), null);
        canvas1.drawBitmap(mBottomRightBitmap, mTopLeftBitmap.getWidth() + tmpTopCenterB.getWidth(), mTopLeftBitmap.getHeight() + tmpLeftCenterB.getHeight(), null);
        // Every intermediate bitmap is recycled, and only output is returned to the caller.
        mTopLeftBitmap.recycle();
        tmpTopCenterB.recycle();
        mTopRightBitmap.recycle();
        tmpLeftCenterB.recycle();
        tmpCenterCenterBitmap.recycle();
        tmpRightCenterBitmap.recycle();
        mBottomLeftBitmap.recycle();
        tmpBottomCenterBitmap.recycle();
        mBottomRightBitmap.recycle();
        return output;
    }

    // Returns true if the text is not empty and no line has more than one character.
    public static boolean hasLongLine(String string) {
        // Empty lines are ignored by the check. Text made only of newlines splits into no pieces
        // and still returns true. For example, "a\nb" gives true and "ab" gives false.
        boolean b = false;
        if (!TextUtils.isEmpty(string)) {
            b = true;
            String[] split = string.split("\n");
            for (String s : split) {
                if (!TextUtils.isEmpty(s) && s.length() > 1) {
                    return false;
                }
            }
        }
        return b;
    }

    /**
     * String.split drops trailing empty strings, so "a\n\n" counts 1 and "\n" yields zero pieces.
     * Math.max keeps the result at least 1, including for null or empty text.
     */
    public static int lineCount(String string) {
        int count = 1;
        if (!TextUtils.isEmpty(string)) {
            String[] split = string.split("\n");
            if (split != null) {
                count = split.length;
            }
        }
        return Math.max(1, count);
    }

    /**
     * Splits the text at newlines, then breaks each line into the longest prefixes whose measured
     * bounds fit conWidth. The pieces are returned in order, with no newline characters.
     */
    public static List<String> wrapText(String str, Paint paint, int conWidth) {
        SparseArray<String> strLines = new SparseArray<>();
        List<String> mLines = new ArrayList<>();
        if (TextUtils.isEmpty(str)) return mLines;
        String[] lines = str.split("\n");
        if (lines != null) {
            // counter is the SparseArray key. Keys are ordered ascending, so valueAt walks the
            // pieces in the order they were produced. The extra increment after each raw line only
            // leaves a gap in the keys.
            int counter = 1;
            int start = 0;
            for (String rawLine : lines) {//多行
                int charCount = rawLine.length();
                start = 0;
                // Example, where two characters fit: for "abcd", i = 3 measures "abc" as too wide.
                // That stores "ab", moves start to 2 and steps i back. Later, "cd" is stored when
                // i reaches 4.
                for (int i = 1; i <= charCount; i++) {//att: 0~charCount, not zero based!=>1:charCount
                    Rect bounds = new Rect();
                    paint.getTextBounds(rawLine, start, i, bounds);
                    // The i - 1 > start test keeps at least one character per piece. A single
                    // glyph wider than conWidth therefore becomes its own piece instead of being
                    // re-measured forever.
                    if (bounds.width() > conWidth && i - 1 > start) {
                        strLines.put(counter, rawLine.substring(start, i - 1));
                        counter++;
                        start = i - 1;
                        // Stepping i back makes the next pass measure the same end index again
                        // from the new start.
                        i--;
                    }
                    // An empty raw line never enters this loop, so it adds no entry and disappears
                    // from the result.
                    if (i == charCount) {
                        strLines.put(counter, rawLine.substring(start));
                    }
                }
                counter++;
            }
            for (int i = 0; i < strLines.size(); i++) {
                mLines.add(strLines.valueAt(i));
            }
            strLines.clear();
        }
        return mLines;
    }

    /**
     * Raises the size from 0 in steps of 1 until the sample text's bounds exceed maxHeight, then
     * settles one step lower. rect is left holding the bounds at that final size. The sample pairs
     * a tall ideograph with a descender letter.
     */
    public static void fitTextSize(TextPaint paint, int maxHeight, Rect rect) {
        float current = 0;
        while (true) {
            paint.setTextSize(current);
            paint.getTextBounds("旁j", 0, 2, rect);
            if (rect.height() <= maxHeight) {
                current++;
            } else {
                paint.setTextSize(current - 1);
                paint.getTextBounds("旁j", 0, 2, rect);
                return;
            }
        }
    }

    /**
     * Steps the size down by 2 from 200, wrapping the text to maxWidth each time, and stops at the
     * first layout no taller than maxHeight. It then sets one less. For example, if 200 fits the
     * result is 199; if nothing fits, current ends at 2 and the size becomes 1.
     */
    public static void fitTextSizeToLayout(int maxWidth, int maxHeight, CharSequence line, TextPaint paint, Layout.Alignment alignment) {
        int current = 200;
        while (current > 3) {
            paint.setTextSize(current);
            StaticLayout staticLayout = new StaticLayout(line, paint, maxWidth, alignment, 1.0f, 0.0f, false);
            if (staticLayout.getHeight() <= maxHeight) {
                break;
            }
            --current;
            --current;
        }
        --current;
        paint.setTextSize(current);
    }

    /**
     * Opaque drawables get RGB_565, which uses half the memory per pixel; every other opacity gets
     * ARGB_8888. setBounds changes the caller's drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Intersects the infinite lines AB and CD as C + t(D - C), with t = d / d1 computed from cross
     * products with B - A. Example: A(0,0), B(2,2), C(0,2) and D(2,0) give d = 4 and d1 = 8, so
     * the result is (1,1). The coordinates are truncated toward zero.
     */
    public static Point lineIntersection(Point A, Point B, Point C, Point D) {
        Point ret = new Point(0, 0);
        // The products are evaluated in int before widening to double. Parallel lines make d1
        // zero, and the casts then turn Infinity into Integer.MAX_VALUE or NaN into 0.
        double d = (A.x - C.x) * (B.y - A.y) - (A.y - C.y) * (B.x - A.x);
        double d1 = (D.x - C.x) * (B.y - A.y) - (D.y - C.y) * (B.x - A.x);
        ret.x = (int) ((D.x - C.x) * d / d1 + C.x);
        ret.y = (int) ((D.y - C.y) * d / d1 + C.y);
        return ret;
    }

    public static double radToDeg(double rad) {
        return (180.0d * rad) / Math.PI;
    }

    public static double degToRad(double deg) {
        return (Math.PI * deg) / 180.0d;
    }

    /**
     * Rotates point about foo by angleDegree. It rebuilds the polar angle from asin per quadrant,
     * adds the rotation and converts back with rounding. Positive angles turn from +x toward +y.
     * Example: foo (0,0), point (10,0) and 90 give (0,10).
     */
    public static Point rotatePoint(Point foo, Point point, float angleDegree) {
        // This shifts the caller's point in place, so afterwards it holds the offset from foo.
        point.x -= foo.x;
        point.y -= foo.y;
        Point point1 = new Point();
        int x = (point.x * point.x) + (point.y * point.y);
        int temp = Math.abs(point.x);
        double dis = Math.sqrt(x);
        double angle = 0;
        // When point coincides with foo, the method returns foo itself rather than a new Point.
        if (point.x == 0 && point.y == 0) {
            return foo;
        } else if (point.x >= 0 && point.y >= 0) {
            angle = Math.asin(point.y / dis);
        } else if (point.x <= 0 && point.y >= 0) {
            angle = Math.PI / 2 + Math.asin(temp / dis);
        } else if (point.x <= 0 && point.y <= 0) {
            angle = Math.PI + Math.asin(Math.abs(point.y) / dis);
        } else if (point.x >= 0 && point.y <= 0) {
            angle = 3 * Math.PI / 2 + Math.asin(point.x / dis);
        }
        double angel = radToDeg(angle);
        angel += angleDegree;
        angle = degToRad(angel);
        point1.x = (int) Math.round(dis * Math.cos(angle));
        point1.y = (int) Math.round(dis * Math.sin(angle));

        point1.x += foo.x;
        point1.y += foo.y;
        return point1;
    }
}
