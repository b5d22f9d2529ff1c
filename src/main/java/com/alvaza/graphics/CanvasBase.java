/*
 * Declares the drawing operations of an engine canvas, following android's Canvas but taking the
 * engine's own Matrix, Paint, Path, Region, PorterDuff.Mode and BitmapEx types. The methods fall
 * into clip, save/restore, transform and draw groups. The int returned by save and the saveLayer
 * variants is the kind of count that restoreToCount takes and getSaveCount reports.
 */
package com.alvaza.graphics;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Drawing API of the engine's canvas (what Canvas offers to custom-draw layers).
 */
public interface CanvasBase {
    /**
     * The filter is the engine's DrawFilter, which wraps a native pointer, not android's class.
     */
    DrawFilter getDrawFilter();

    void setDrawFilter(DrawFilter filter);

    /**
     * Each matrix, paint, path and region parameter is the engine subclass carrying a nativePtr,
     * so plain android instances cannot be passed.
     */
    void setMatrix(Matrix matrix);

    /**
     * Region.Op is the engine enum whose nativeInt holds the operator code; the overloads without
     * an op leave the operator to the implementation.
     */
    boolean clipRegion(Region region, Region.Op op);

    boolean clipRegion(Region region);

    boolean clipRect(RectF rect, Region.Op op);

    boolean clipRect(Rect rect, Region.Op op);

    boolean clipRect(RectF rect);

    boolean clipRect(Rect rect);

    boolean clipRect(float left, float top, float right, float bottom);

    boolean clipRect(float left, float top, float right, float bottom, Region.Op op);

    boolean clipRect(int left, int top, int right, int bottom);

    boolean clipPath(Path path, Region.Op op);

    boolean clipPath(Path path);

    int getHeight();

    int getWidth();

    boolean getClipBounds(Rect bounds);

    Rect getClipBounds();

    int save(int flags);

    int save();

    /**
     * flags is an int bitmask; the other overloads take the same bounds as four floats.
     */
    int saveLayer(RectF bounds, Paint paint, int flags);

    int saveLayer(RectF rectF, Paint paint);

    int saveLayerAlpha(RectF bounds, int alpha);

    int saveLayerAlpha(RectF rectF, int alpha, int save_flags);

    int saveLayer(float left, float top, float right, float bottom, Paint paint);

    int saveLayer(float left, float top, float right, float bottom, Paint paint, int flags);

    int saveLayerAlpha(float left, float top, float right, float bottom, int alpha);

    int saveLayerAlpha(float left, float top, float right, float bottom, int alpha, int flags);

    void restoreToCount(int saveCount);

    void restore();

    int getSaveCount();

    void concat(Matrix m);

    void scale(float sx, float sy);

    void scale(float sx, float sy, float px, float py);

    void translate(float dx, float dy);

    void rotate(float degrees);

    void rotate(float degrees, float px, float py);

    void skew(float sx, float sy);

    /**
     * Bitmaps come as BitmapEx, whose wrapped android Bitmap holds the pixels.
     */
    void drawBitmap(BitmapEx bitmap, Rect src, RectF dst, Paint paint);

    void drawBitmap(BitmapEx bitmap, Rect src, Rect dst, Paint paint);

    void drawBitmap(BitmapEx bitmap, float left, float top, Paint paint);

    void drawBitmap(BitmapEx bitmap, Matrix matrix, Paint paint);

    void drawCircle(float cx, float cy, float radius, Paint paint);

    void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint);

    void drawArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean useCenter, Paint paint);

    /**
     * mode is the engine's PorterDuff.Mode, which carries its own nativeInt code.
     */
    void drawColor(int color, PorterDuff.Mode mode);

    void drawColor(int color);

    void drawARGB(int a, int r, int g, int b);

    void drawRGB(int r, int g, int b);

    void drawLine(float startX, float startY, float stopX, float stopY, Paint paint);

    void drawLines(float[] pts, Paint paint);

    /**
     * The offset/count overloads of drawLines and drawPoints read a slice of pts instead of the
     * whole array.
     */
    void drawLines(float[] pts, int offset, int count, Paint paint);

    void drawRect(float left, float top, float right, float bottom, Paint paint);

    void drawRect(Rect r, Paint paint);

    void drawRect(RectF rect, Paint paint);

    void drawOval(RectF oval, Paint paint);

    void drawOval(float left, float top, float right, float bottom, Paint paint);

    void drawPoint(float x, float y, Paint paint);

    void drawPoints(float[] pts, Paint paint);

    void drawPoints(float[] pts, int offset, int count, Paint paint);

    void drawRoundRect(RectF rect, float rx, float ry, Paint paint);

    void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint);

    void drawPath(Path path, Paint paint);

    /**
     * meshWidth and meshHeight give the grid size, and vertOffset and colorOffset say where
     * reading starts in verts and colors.
     */
    void drawBitmapMesh(BitmapEx bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset, Paint paint);

    void drawPaint(Paint paint);
}
