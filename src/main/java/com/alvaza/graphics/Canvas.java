/*
 * Wraps a native canvas pointer and forwards drawing, clipping, save/restore and transform calls
 * to native methods. Each call passes mNativePtr and the native handles of paints, paths, matrices
 * and regions. A canvas is either raster, built on a mutable bitmap that checkBitmap accepted, or
 * a display-list canvas with no bitmap. isHardwareAccelerated tells the two apart and gates the
 * CanvasProperty and drawMGroupLayer paths. Display-list canvases come from obtain, which reuses
 * instances from a shared pool and tags them with the RenderNode being recorded until recycle
 * returns them. The native object is freed through NativeCanvasHandle, and convenience overloads
 * normalise arguments (null rects, null paints to 0, clamped alpha, default INTERSECT and
 * ALL_SAVE_FLAG) before the native call.
 */
package com.alvaza.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.core.util.Pools;

import com.alvaza.internal.editor.modal.MGroup;

/**
 * 该类负责在Bitmap上绘制它将负责绘制的一切。
 * <p>
 * 将画布看作是图形管道的前端，其中包含Bitmap和绘图基元。画布将绘图指令（如行、圆、文本和位图）发送到本地画布，并由画笔决定如何填充形状。
 * <p>
 * 未关联Bitmap的画布被视为硬件加速画布（显示列表画布）。
 */
public final class Canvas implements CanvasBase {
    /**
     * 恢复调用保存以来对矩阵所做的所有更改
     */
    public static final int MATRIX_SAVE_FLAG = 0x01;

    /**
     * 恢复调用保存后对剪裁所做的所有更改
     */
    public static final int CLIP_SAVE_FLAG = 0x02;

    /**
     * 将图层剪裁到其边界
     */
    public static final int CLIP_TO_LAYER_SAVE_FLAG = 0x10;

    /**
     * 图层需要alpha通道
     */
    public static final int HAS_ALPHA_LAYER_SAVE_FLAG = 0x04;

    /**
     * 图层需要完整的颜色精度
     */
    public static final int FULL_COLOR_LAYER_SAVE_FLAG = 0x08;

    /**
     * Bitwise OR of the five save flags above, so it asks the native save for matrix, clip and
     * every layer option at once; the saveLayer and saveLayerAlpha overloads without a flags
     * argument use it.
     */
    public static final int ALL_SAVE_FLAG = 0x1F;//0x1f=16+8+4+2+1

    /**
     * Static and shared by every canvas; it stays false until nativeInit copies the native answer
     * into it, so isAvailable reads false before that call.
     */
    public static boolean available;

    /**
     * Shared across threads through the androidx SynchronizedPool, holding at most 25 idle
     * canvases; a release when the pool is full leaves the canvas out, and releasing an instance
     * already held throws IllegalStateException, so recycle must run once per obtain.
     */
    public static final Pools.SynchronizedPool<Canvas> pool = new Pools.SynchronizedPool<>(25);

    /**
     * 为true时，硬件加速画布在restore时不恢复变换
     */
    public static boolean sCompatibilityRestore = false;

    /**
     * Owns the native canvas for freeing: release and the handle's finalizer both go through it,
     * and it zeroes its own copy of the pointer so the native object is freed at most once.
     */
    public final NativeCanvasHandle handle;
    // 这是实际的本地画布对象
    public long mNativePtr;
    /**
     * Set by the bitmap constructor and by setBitmap; the other two constructors leave it null.
     */
    public BitmapEx bitmap; // 为空时表示硬件加速画布
    /**
     * Copied from the bitmap's density field in the bitmap constructor and 0 otherwise; only the
     * drawBitmap overload taking left and top reads it.
     */
    public int bitmapFlags;// 绘制位图时作为画布密度传给本地层
    /**
     * Filled from the bitmap in the bitmap constructor and by setViewport; a canvas from the other
     * constructors reports 0 until setViewport runs.
     */
    public int width;// 缓存的宽度
    public int height;// 缓存的高度
    /**
     * Kept only so getDrawFilter can return the Java object; the native side receives just the
     * filter's pointer.
     */
    public DrawFilter drawFilter;
    /**
     * Node this pooled canvas is recording for; set by obtain, cleared by recycle and compared by
     * identity in isRecordingFor.
     */
    public RenderNode renderNode;
    /**
     * 绘制位图时使用的屏幕密度
     */
    public int screenDensity = 0;

    /**
     * Read only by drawNode; false by default, so nodes are drawn without barriers until
     * setReorderBarrier(true).
     */
    public boolean reorderBarrier;

    /**
     * 使用Bitmap构造对象
     *
     * @param bitmap 指定要绘制到的Bitmap
     */
    public Canvas(BitmapEx bitmap) {
        // Mutability is tested before checkBitmap, so an immutable bitmap fails with
        // IllegalStateException even if it is also recycled.
        if (!bitmap.isMutable()) {
            throw new IllegalStateException(
                    "Immutable bitmap passed to Canvas constructor");
        }
        checkBitmap(bitmap);
        // initRaster runs only after both tests pass, so a rejected bitmap never gets a native
        // canvas.
        mNativePtr = initRaster(bitmap);

        handle = new NativeCanvasHandle(mNativePtr);
        this.bitmap = bitmap;
        // The density is captured once here as an int; later changes to bitmap.density are not
        // seen by drawBitmap(left, top).
        this.bitmapFlags = bitmap.density;
        this.width = bitmap.getWidth();
        this.height = this.bitmap.getHeight();
    }

    /**
     * Wraps an existing pointer without checks and hands it to a handle that will free it on
     * release or finalization, so the caller gives up ownership; bitmap stays null, so the canvas
     * reports hardware acceleration, and width and height stay 0 until setViewport.
     */
    public Canvas(long nativeCanvas) {
        mNativePtr = nativeCanvas;
        handle = new NativeCanvasHandle(nativeCanvas);
    }

    /**
     * 创建新的显示列表画布
     */
    public Canvas() {
        // A 0 result means no native object was created; throwing keeps a canvas without a native
        // pointer from being returned.
        long nativeCanvas = nCreateDisplayListCanvas();
        if (nativeCanvas == 0) {
            throw new IllegalStateException();
        }
        mNativePtr = nativeCanvas;
        handle = new NativeCanvasHandle(nativeCanvas);
        this.bitmapFlags = 0;
    }

    /**
     * 从缓存池中取得用于记录指定RenderNode的画布
     */
    public static Canvas obtain(RenderNode renderNode) {
        if (renderNode == null) {
            throw new IllegalArgumentException("node cannot be null");
        }
        // acquire returns null when the pool is empty, and a fresh display-list canvas is built; a
        // reused canvas keeps whatever viewport, draw filter, screen density and barrier setting
        // its previous user left.
        Canvas canvas = pool.acquire();
        if (canvas == null) {
            canvas = new Canvas();
        }
        canvas.renderNode = renderNode;
        return canvas;
    }

    /**
     * 解除与RenderNode的关联并放回缓存池
     */
    public void recycle() {
        // The node is dropped before the canvas enters the pool, so a pooled canvas no longer
        // reports isRecordingFor for its old node.
        renderNode = null;
        pool.release(this);
    }

    public static void checkRange(int length, int offset, int count) {
        // OR-ing offset and count gives a negative value when either is negative, so one test
        // covers both. Example: length 10, offset 4, count 6 passes; count 7 gives 11 > 10 and
        // throws.
        if ((offset | count) < 0 || offset + count > length) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void nativeInit() {
        available = nIsAvailable();
    }

    public static void checkBitmap(BitmapEx bitmap) {
        if (bitmap.isRecycled()) {
            throw new RuntimeException(
                    "Canvas: trying to use a recycled bitmap " + bitmap);
        }
        // Only an ARGB_8888 bitmap with alpha must be premultiplied; a non-premultiplied bitmap of
        // another config, or one without alpha, passes.
        if (!bitmap.isPremultiplied()
                && bitmap.getConfig() == BitmapEx.Config.ARGB_8888
                && bitmap.hasAlpha()) {
            throw new RuntimeException(
                    "Canvas: trying to use a non-premultiplied bitmap "
                            + bitmap);
        }
    }

    /**
     * Same rules as the BitmapEx overload, applied to a platform Bitmap for the drawBitmap(Bitmap,
     * ...) path.
     */
    public static void checkBitmap(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            throw new RuntimeException(
                    "Canvas: trying to use a recycled bitmap " + bitmap);
        }
        if (!bitmap.isPremultiplied()
                && bitmap.getConfig() == Bitmap.Config.ARGB_8888
                && bitmap.hasAlpha()) {
            throw new RuntimeException(
                    "Canvas: trying to use a non-premultiplied bitmap "
                            + bitmap);
        }
    }

    /**
     * Reports false whatever the bitmap or native state is.
     */
    public boolean isOpaque() {
        return false;
    }

    /**
     * Separate holder for the native pointer so it can be freed either explicitly or from its own
     * finalizer.
     */
    public static final class NativeCanvasHandle {
        public long ptr;

        public NativeCanvasHandle(long ptr) {
            this.ptr = ptr;
        }

        /**
         * The finally block still runs the superclass finalizer if dispose throws.
         */
        @Override
        public void finalize() throws Throwable {
            try {
                dispose();
            } finally {
                super.finalize();
            }
        }

        /**
         * Zeroing ptr after freeing turns later calls into no-ops, so release followed by
         * finalization frees once; Canvas.mNativePtr is not touched and keeps the old value.
         */
        public void dispose() {
            long nativeHandle = ptr;
            if (nativeHandle != 0) {
                Canvas.finalizer(nativeHandle);
                ptr = 0;
            }
        }
    }

    /**
     * Only this field changes: the native canvas, width, height and bitmapFlags keep their values,
     * while isHardwareAccelerated follows the new value, so passing null switches the property and
     * group-layer drawing paths on.
     */
    public void setBitmap(BitmapEx bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 未关联位图的画布视为硬件加速画布
     */
    public boolean isHardwareAccelerated() {
        return bitmap == null;
    }

    /**
     * 插入允许重新排序的屏障
     *
     * @see #setReorderBarrier(boolean)
     */
    public void insertReorderBarrier() {
        nInsertReorderBarrier(mNativePtr, true);
    }

    /**
     * 插入按顺序绘制的屏障
     *
     * @see #insertReorderBarrier()
     */
    public void insertInorderBarrier() {
        nInsertReorderBarrier(mNativePtr, false);
    }

    /**
     * 设置绘制RenderNode前后是否插入重新排序屏障
     *
     * @param enabled 为true时在{@link #drawNode(RenderNode, Paint)}前后插入屏障
     * @see #insertReorderBarrier()
     */
    public void setReorderBarrier(boolean enabled) {
        reorderBarrier = enabled;
    }

    /**
     * Identity comparison; a canvas that is not recording has renderNode null and so answers true
     * for null.
     */
    public boolean isRecordingFor(Object o) {
        return o == renderNode;
    }

    public void onPreDraw(Rect dirty) {
        // A null dirty rect takes the nPrepare path with no region; otherwise the rect's integer
        // edges go to nPrepareDirty.
        if (dirty != null) {
            nPrepareDirty(mNativePtr, dirty.left, dirty.top, dirty.right, dirty.bottom);
        } else {
            nPrepare(mNativePtr);
        }
    }

    public void onPostDraw() {
        nFinish(mNativePtr);
    }

    /**
     * 结束记录并返回本地显示列表
     */
    public long finishRecording() {
        return nFinishRecording(mNativePtr);
    }

    /**
     * 在调用此方法之后，canvas情况不再有效。
     * 调用此方法是一个可选步骤，可以用来尝试尽可能地防止内存泄漏
     */
    public void release() {
        handle.dispose();
    }

    /**
     * 设置绘图区域的尺寸
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setViewport(int width, int height) {
        // The cached size changes before the native call, so getWidth and getHeight report the new
        // size; on a raster canvas it replaces the bitmap's size.
        this.width = width;
        this.height = height;
        nSetViewport(mNativePtr, width, height);
    }

    /**
     * @see #setDrawFilter
     * @return 任何当前设置的画布绘图筛选器
     */
    @Override
    public DrawFilter getDrawFilter() {
        return drawFilter;
    }

    /**
     * 设置或清除将影响所有绘图操作的绘图筛选器。 传递null以清除当前的绘图筛选器。
     *
     * @param filter 要设置的筛选器，为空时清除
     */
    @Override
    public void setDrawFilter(DrawFilter filter) {
        // 0 is sent when filter is null, which clears the native filter.
        long nativeFilter = 0;
        if (filter != null) {
            nativeFilter = filter.nativePtr;
        }

        drawFilter = filter;
        nativeSetDrawFilter(mNativePtr, nativeFilter);
    }

    /**
     * 将当前矩阵完全替换为提供的矩阵
     *
     * @param matrix 用作画布矩阵的矩阵，为空时重置
     */
    @Override
    public void setMatrix(Matrix matrix) {
        native_setMatrix(mNativePtr, matrix == null ? 0 : matrix.nativePtr);
    }

    @Override
    public boolean clipRegion(Region region, Region.Op op) {
        return native_clipRegion(mNativePtr, region.getNativeInstance(), op.nativeInt);
    }

    @Override
    public boolean clipRegion(Region region) {
        return clipRegion(region, Region.Op.INTERSECT);
    }

    /**
     * 用指定矩形修改当前剪裁。
     *
     * @param rect 新的剪裁
     * @param op   {@link Region.Op Op}在当前剪裁和指定剪裁之间执行的操作
     * @return 是否生成了非空剪裁区域
     */
    @Override
    public boolean clipRect(RectF rect, Region.Op op) {
        return native_clipRect(
                mNativePtr, rect.left,
                rect.top, rect.right, rect.bottom, op.nativeInt);
    }

    @Override
    public boolean clipRect(Rect rect, Region.Op op) {
        return native_clipRect(
                mNativePtr, rect.left,
                rect.top, rect.right, rect.bottom, op.nativeInt);
    }

    /**
     * 与{@link #clipRect(RectF, Region.Op)}相同，但{@link Region.Op op}总是{@link Region.Op#INTERSECT INTERSECT}
     *
     * @param rect The new clip.
     * @return 是否生成了非空剪裁区域
     * @see #clipRect(RectF, Region.Op)
     */
    @Override
    public boolean clipRect(RectF rect) {
        return native_clipRect(mNativePtr, rect.left,
                rect.top, rect.right, rect.bottom,
                Region.Op.INTERSECT.nativeInt);
    }

    /**
     * 与{@link #clipRect(Rect, Region.Op)}相同，但{@link Region.Op op}总是{@link Region.Op#INTERSECT INTERSECT}
     *
     * @param rect the new clip
     * @return 是否生成了非空剪裁区域
     * @see #clipRect(Rect, Region.Op)
     */
    @Override
    public boolean clipRect(Rect rect) {
        return native_clipRect(mNativePtr, rect.left,
                rect.top, rect.right, rect.bottom,
                Region.Op.INTERSECT.nativeInt);
    }

    /**
     * 用指定矩形与当前剪裁求交集
     *
     * @param left   X轴上指定矩形的最左侧坐标
     * @param top    Y轴上指定矩形的最顶端坐标
     * @param right  X轴上指定矩形的最右坐标
     * @param bottom Y轴上指定矩形的最底部坐标
     */
    @Override
    public boolean clipRect(float left, float top, float right, float bottom) {

        return native_clipRect(mNativePtr, left,
                top, right, bottom, Region.Op.INTERSECT.nativeInt);
    }

    /**
     * 用指定矩形和{@link Region.Op op}修改当前剪裁
     *
     * @param left   X轴上指定矩形的最左侧坐标
     * @param top    Y轴上指定矩形的顶端坐标
     * @param right  X轴上指定矩形的最右侧坐标
     * @param bottom Y轴上指定矩形的最下端坐标
     * @param op     在当前剪裁和指定剪裁之间执行的操作
     * @return 是否生成了非空剪裁区域
     */
    @Override
    public boolean clipRect(float left, float top, float right, float bottom, Region.Op op) {

        return native_clipRect(mNativePtr, left,
                top, right, bottom, op.nativeInt);
    }

    /**
     * Integer edges widen to float for native_clipRect; values above 2^24 in magnitude can round.
     */
    @Override
    public boolean clipRect(int left, int top, int right, int bottom) {

        return native_clipRect(mNativePtr, left,
                top, right, bottom, Region.Op.INTERSECT.nativeInt);
    }

    /**
     * 用指定路径内的区域修改当前剪裁。
     *
     * @param path  指定新剪裁的路径
     * @param op    在当前剪裁和指定剪裁之间执行的{@link Region.Op Op}
     * @return 是否生成了非空剪裁区域
     */
    @Override
    public boolean clipPath(Path path,
                            Region.Op op) {

        return native_clipPath(mNativePtr, path.getNativeInstance(), op.nativeInt);
    }

    @Override
    public boolean clipPath(Path path) {

        return clipPath(path, Region.Op.INTERSECT);
    }

    /**
     * @return 缓存的高度
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * @return 缓存的宽度
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * 取得剪裁的边界（相对于画布坐标）
     *
     * @param bounds 接收剪裁的边界
     * @return 本地层的返回值
     */
    @Override
    public boolean getClipBounds(Rect bounds) {
        return native_getClipBounds(mNativePtr, bounds);
    }

    /**
     * 返回画布剪裁的边框。
     *
     * @return Rect 剪裁的边界（相对于画布坐标）
     */
    @Override
    public final Rect getClipBounds() {
        // Allocates a new Rect on each call and discards the native boolean, so an empty clip
        // shows only through the rect's contents.
        Rect r = new Rect();
        getClipBounds(r);
        return r;
    }

    public boolean quickReject(RectF rec, EdgeType type) {
        // Returns the native test of whether these bounds lie wholly outside the current clip.
        return native_quickReject(mNativePtr, rec.left, rec.top, rec.right, rec.bottom);
    }

    public boolean quickReject(Path path, EdgeType type) {
        return native_quickReject(mNativePtr, path.getNativeInstance());
    }

    public boolean quickReject(float left, float top, float right, float bottom, EdgeType type) {
        return native_quickReject(mNativePtr, left, top, right, bottom);
    }

    @Override
    public int save(int flags) {
        // Returns the native save count, which restoreToCount accepts to unwind back to this
        // point.
        return native_save(mNativePtr, flags);
    }

    /**
     * 保存当前矩阵和剪裁
     *
     * @see #restore
     */
    @Override
    public int save() {
        // MATRIX_SAVE_FLAG | CLIP_SAVE_FLAG is 0x03, leaving every layer flag out.
        return native_save(mNativePtr, MATRIX_SAVE_FLAG | CLIP_SAVE_FLAG);
    }

    /**
     * 保存状态并将绘图重定向到离屏图层，调用{@link #restore()}时合并。
     *
     * @param bounds  图层边界，为空时使用当前剪裁边界
     * @param paint   合并图层时使用的画笔，可以为空
     * @param flags   保存标志
     * @see #saveLayerAlpha
     * @see #restore
     */
    @Override
    public int saveLayer(RectF bounds, Paint paint, int flags) {
        // Null bounds fall back to the current clip bounds widened from Rect to RectF, which
        // allocates two rects per call.
        if (bounds == null) {
            Rect temp = getClipBounds();
            bounds = new RectF(temp);
        }
        return saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, paint, flags);
    }

    @Override
    public int saveLayer(RectF rectF, Paint paint) {

        return saveLayer(rectF, paint, ALL_SAVE_FLAG);
    }

    @Override
    public int saveLayerAlpha(RectF bounds, int alpha) {
        return saveLayerAlpha(bounds, alpha, ALL_SAVE_FLAG);
    }

    /**
     * 以指定alpha保存图层。
     *
     * @param alpha      应用于图层的alpha
     * @param save_flags 保存标志
     * @see #saveLayer
     */
    @Override
    public int saveLayerAlpha(RectF rectF, int alpha, int save_flags) {
        // Same null fallback as saveLayer: the clip bounds stand in for the layer rect.
        if (rectF == null) {
            Rect temp = getClipBounds();
            rectF = new RectF(temp);
        }
        return saveLayerAlpha(rectF.left, rectF.top, rectF.right, rectF.bottom, alpha, save_flags);
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom,
                         Paint paint) {
        return saveLayer(left, top, right, bottom, paint, ALL_SAVE_FLAG);
    }

    @Override
    public int saveLayer(float left, float top, float right, float bottom,
                         Paint paint, int flags) {
        // A null paint becomes native pointer 0.
        return native_saveLayer(mNativePtr, left, top, right, bottom,
                paint != null ? paint.getNativeInstance() : 0, flags);
    }

    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom,
                              int alpha) {
        return saveLayerAlpha(left, top, right, bottom, alpha, ALL_SAVE_FLAG);
    }

    @Override
    public int saveLayerAlpha(float left, float top, float right, float bottom,
                              int alpha, int flags) {
        // Clamps alpha into 0..255 before the native call: 300 becomes 255 and -5 becomes 0.
        alpha = Math.min(255, Math.max(0, alpha));
        return native_saveLayerAlpha(mNativePtr, left, top, right, bottom,
                alpha, flags);
    }

    /**
     * 恢复到给定的{@code saveCount}保存层级。
     *
     * @param saveCount The save level to restore to.
     * @see #save()
     */
    @Override
    public void restoreToCount(int saveCount) {
        // The transform is restored unless sCompatibilityRestore is set and the canvas has no
        // bitmap: a raster canvas always restores it, and a display-list canvas skips it only in
        // compatibility mode.
        boolean restoreTransform = !sCompatibilityRestore || !isHardwareAccelerated();
        native_restoreToCount(mNativePtr, saveCount, restoreTransform);
    }

    /**
     * 从栈中弹出保存的画布矩阵/剪裁。
     *
     * @see #save()
     */
    @Override
    public void restore() {
        // Same transform rule as restoreToCount, for a single pop.
        boolean restoreTransform = !sCompatibilityRestore || !isHardwareAccelerated();
        native_restore(mNativePtr, restoreTransform);
    }

    /**
     * 返回当前的保存层级。
     *
     * @see #restore()
     */
    @Override
    public int getSaveCount() {
        return native_getSaveCount(mNativePtr);
    }

    /**
     * 将指定矩阵预连接到当前矩阵，为空时不做任何操作。
     *
     * @param m The matrix to preconcat the current matrix with.
     * @see #setMatrix(Matrix)
     */
    @Override
    public void concat(Matrix m) {
        if (m != null) {
            native_concat(mNativePtr, m.nativePtr);
        }
    }

    @Override
    public void scale(float sx, float sy) {
        native_scale(mNativePtr, sx, sy);
    }

    /**
     * 以(px, py)为中心进行缩放
     *
     * @param sx The amount to scale in X.
     * @param sy The amount to scale in Y.
     * @param px The x-coord for the pivot point (unchanged by the scale).
     * @param py The y-coord for the pivot point (unchanged by the scale).
     */
    @Override
    public final void scale(float sx, float sy, float px, float py) {
        // A point at the pivot is moved to the origin, scaled and moved back, so it stays put:
        // with px = 10 and sx = 2, x = 10 goes to 0, stays 0, and returns to 10.
        translate(px, py);
        scale(sx, sy);
        translate(-px, -py);
    }

    @Override
    public void translate(float dx, float dy) {
        native_translate(mNativePtr, dx, dy);
    }

    /**
     * 通过指定的角度预置当前转换矩阵
     *
     * @param degrees The number of degrees to rotate, in degrees (clockwise)
     */
    @Override
    public void rotate(float degrees) {
        native_rotate(mNativePtr, degrees);
    }

    /**
     * 以(px, py)为中心旋转
     *
     * @param degrees The number of degrees to rotate, in degrees
     * @param px      The x-coord for the pivot point (unchanged by the rotation).
     * @param py      The y-coord for the pivot point (unchanged by the rotation).
     */
    @Override
    public final void rotate(float degrees, float px, float py) {
        // Same pivot pattern as scale: rotating 90 degrees about (5, 5) leaves (5, 5) fixed while
        // other points turn around it.
        translate(px, py);
        rotate(degrees);
        translate(-px, -py);
    }

    @Override
    public void skew(float sx, float sy) {
        native_skew(mNativePtr, sx, sy);
    }

    /**
     * 将图片绘制到画布中
     *
     * @param image 绘制的位图
     * @param src   (可选)位图中要绘制的矩形，为空时使用整个位图
     * @param dst   位图将被缩放以适合的目标矩形
     * @param paint (可选)绘制位图使用的画笔，可以为空
     */
    public void drawBitmap(Bitmap image,
                           Rect src, RectF dst,
                           Paint paint) {
        // dst is tested before the bitmap, so a null dst throws NullPointerException ahead of any
        // recycled-bitmap error.
        if (dst == null) {
            throw new NullPointerException();
        }
        checkBitmap(image);
        long nativePaint = paint == null ? 0 : paint.getNativeInstance();

        float left, top, right, bottom;
        // A null src means the whole bitmap: a 64x32 image gives source edges 0, 0, 64, 32.
        if (src == null) {
            left = top = 0;
            right = image.getWidth();
            bottom = image.getHeight();
        } else {
            left = src.left;
            right = src.right;
            top = src.top;
            bottom = src.bottom;
        }

        native_drawBitmap(mNativePtr, image, left, top, right, bottom,
                dst.left, dst.top, dst.right, dst.bottom, nativePaint, screenDensity, image.getDensity());
    }

    /**
     * Same steps as the Bitmap overload, applied to a BitmapEx.
     */
    @Override
    public void drawBitmap(BitmapEx bitmap, Rect src, RectF dst, Paint paint) {
        if (dst == null) {
            throw new NullPointerException();
        }
        checkBitmap(bitmap);
        long nativePaint = paint == null ? 0 : paint.getNativeInstance();

        float left, top, right, bottom;
        if (src == null) {
            left = top = 0;
            right = bitmap.getWidth();
            bottom = bitmap.getHeight();
        } else {
            left = src.left;
            right = src.right;
            top = src.top;
            bottom = src.bottom;
        }

        native_drawBitmap(mNativePtr, bitmap, left, top, right, bottom,
                dst.left, dst.top, dst.right, dst.bottom, nativePaint, screenDensity, bitmap.getDensity());
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, Rect src, Rect dst, Paint paint) {
        if (dst == null) {
            throw new NullPointerException();
        }
        checkBitmap(bitmap);
        long nativePaint = paint == null ? 0 : paint.getNativeInstance();
        // Integer source and destination edges widen to float through the float native overload.
        int left, top, right, bottom;
        if (src == null) {
            left = top = 0;
            right = bitmap.getWidth();
            bottom = bitmap.getHeight();
        } else {
            left = src.left;
            right = src.right;
            top = src.top;
            bottom = src.bottom;
        }
        native_drawBitmap(mNativePtr, bitmap, left, top, right, bottom,
                dst.left, dst.top, dst.right, dst.bottom, nativePaint, screenDensity, bitmap.getDensity());

    }

    @Override
    public void drawBitmap(BitmapEx bitmap, float left, float top, Paint paint) {
        checkBitmap(bitmap);
        // bitmapFlags is passed as the canvas density: the bitmap's density for a raster canvas
        // and 0 for the others.
        native_drawBitmap(mNativePtr, bitmap, left, top, paint != null ? paint.getNativeInstance() : 0,
                bitmapFlags, screenDensity, bitmap.getDensity());
    }

    @Override
    public void drawBitmap(BitmapEx bitmap, Matrix matrix, Paint paint) {
        // matrix must be non-null, since its native instance is read directly.
        nativeDrawBitmapMatrix(mNativePtr, bitmap, matrix.getNativeInstance(),
                paint != null ? paint.getNativeInstance() : 0);
    }

    /**
     * 在画布上绘制一个圆
     *
     * @param cx     圆心的x坐标
     * @param cy     圆心的y坐标
     * @param radius 圆的半径
     * @param paint  绘制用的画笔
     */
    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        native_drawCircle(mNativePtr, cx, cy, radius, paint.getNativeInstance());
    }

    /**
     * 使用画布属性绘制圆，仅在硬件加速画布上生效
     */
    public void drawCircle(CanvasProperty<Float> cx, CanvasProperty<Float> cy,
                           CanvasProperty<Float> radius, CanvasProperty<Paint> paint) {
        // On a raster canvas the call returns without drawing and without error.
        if (isHardwareAccelerated()) {
            nDrawCircle(mNativePtr, cx.getNativeContainer(), cy.getNativeContainer(),
                    radius.getNativeContainer(), paint.getNativeContainer());
        }
    }

    /**
     * 在画布上绘制一个弧
     *
     * @param oval       限制该弧的椭圆边界
     * @param startAngle 开始角度，以度为单位
     * @param sweepAngle 扫过的角度，以度为单位
     * @param useCenter  是否连接到中心点
     * @param paint      用于绘制的画笔
     */
    @Override
    public void drawArc(RectF oval, float startAngle, float sweepAngle,
                        boolean useCenter, Paint paint) {
        drawArc(oval.left, oval.top, oval.right, oval.bottom, startAngle, sweepAngle, useCenter, paint);
    }

    @Override
    public void drawArc(float left, float top, float right, float bottom,
                        float startAngle,
                        float sweepAngle,
                        boolean useCenter,
                        Paint paint) {
        native_drawArc(mNativePtr, left, top, right, bottom, startAngle, sweepAngle, useCenter,
                paint.getNativeInstance());
    }

    /**
     * 用颜色填充整个画布，使用指定的模式
     */
    @Override
    public void drawColor(int color, PorterDuff.Mode mode) {
        native_drawColor(mNativePtr, color, mode.nativeInt);
    }

    /**
     * 使用{@link PorterDuff.Mode#SRC_OVER}模式用颜色填充整个画布
     */
    @Override
    public void drawColor(int color) {
        native_drawColor(mNativePtr, color, PorterDuff.Mode.SRC_OVER.nativeInt);
    }

    /**
     * 使用指定的alpha和RGB分量（0到255）填充画布
     *
     * @param a alpha component (0..255) of the color
     * @param r red component (0..255) of the color
     * @param g green component (0..255) of the color
     * @param b blue component (0..255) of the color
     */
    @Override
    public void drawARGB(int a, int r, int g, int b) {
        // Color.argb packs the four components into one int: a = 255, r = 0, g = 128, b = 0 gives
        // 0xFF008000, drawn with SRC_OVER.
        drawColor(Color.argb(a, r, g, b));
    }

    /**
     * 使用完全不透明的颜色填充画布
     *
     * @param r red component (0..255) of the color to draw onto the canvas
     * @param g green component (0..255) of the color to draw onto the canvas
     * @param b blue component (0..255) of the color to draw onto the canvas
     */
    @Override
    public void drawRGB(int r, int g, int b) {
        // Color.rgb fixes alpha at 255, so drawRGB(0, 0, 0) paints opaque black with SRC_OVER.
        drawColor(Color.rgb(r, g, b));
    }

    /**
     * 绘制一条直线
     *
     * @param startX 起点x坐标
     * @param startY 起点y坐标
     * @param stopX  终点x坐标
     * @param stopY  终点y坐标
     * @param paint  绘制用的画笔
     */
    @Override
    public void drawLine(float startX,
                         float startY,
                         float stopX,
                         float stopY,
                         Paint paint) {
        native_drawLine(mNativePtr, startX, startY, stopX, stopY, paint.getNativeInstance());
    }

    @Override
    public void drawLines(float[] pts, Paint paint) {
        // count is the number of floats, not lines: an 8-float array is passed with offset 0 and
        // count 8 and draws two lines.
        drawLines(pts, 0, pts.length, paint);
    }

    /**
     * 绘制一系列线段，每4个数值描述一条线段
     *
     * @param pts    点的数组
     * @param offset 要开始读值的pts[]的偏移量。
     * @param count  要读的数值的个数
     * @param paint  用来描绘线条的画笔
     */
    @Override
    public void drawLines(float[] pts, int offset, int count, Paint paint) {
        native_drawLines(mNativePtr, pts, offset, count, paint.getNativeInstance());
    }

    /**
     * 在画布上绘制一个矩形
     *
     * @param left   矩形左边缘的x坐标
     * @param top    矩形上边缘的y坐标
     * @param right  矩形右边缘的x坐标
     * @param bottom 矩形下边缘的y坐标
     * @param paint  绘制矩形的画笔
     */
    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        native_drawRect(mNativePtr, left, top, right, bottom, paint.getNativeInstance());
    }

    @Override
    public void drawRect(Rect r, Paint paint) {
        // Integer edges widen to float before the shared float overload.
        drawRect(r.left, r.top, r.right, r.bottom, paint);
    }

    @Override
    public void drawRect(RectF rect, Paint paint) {
        native_drawRect(mNativePtr, rect.left, rect.top, rect.right, rect.bottom, paint.getNativeInstance());
    }

    @Override
    public void drawOval(RectF oval, Paint paint) {
        if (oval == null) {
            throw new NullPointerException();
        }
        drawOval(oval.left, oval.top, oval.right, oval.bottom, paint);
    }

    @Override
    public void drawOval(float left, float top, float right, float bottom, Paint paint) {
        native_drawOval(mNativePtr, left, top, right, bottom, paint.getNativeInstance());
    }

    @Override
    public void drawPoint(float x, float y, Paint paint) {
        native_drawPoint(mNativePtr, x, y, paint.getNativeInstance());
    }

    @Override
    public void drawPoints(float[] pts, Paint paint) {
        // Passes the whole array with offset 0 and count pts.length.
        drawPoints(pts, 0, pts.length, paint);
    }

    @Override
    public void drawPoints(float[] pts, int offset, int count, Paint paint) {
        native_drawPoints(mNativePtr, pts, offset, count, paint.getNativeInstance());
    }

    /**
     * 在画布上绘制一个圆角矩形
     *
     * @param rect  要绘制的边界矩形
     * @param rx    x方向圆角的半径
     * @param ry    y方向圆角的半径
     * @param paint 用来绘制圆角矩形的画笔
     */
    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, rx, ry, paint);
    }

    /**
     * 在画布上绘制一个圆角矩形
     *
     * @param left   圆角矩形左侧的x坐标
     * @param top    圆角矩形顶部的Y坐标
     * @param right  圆角矩形右边的X坐标
     * @param bottom 圆角矩形底边的y坐标
     * @param rx     x方向圆角的半径
     * @param ry     y方向圆角的半径
     * @param paint  绘制用的画笔
     */
    @Override
    public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        native_drawRoundRect(mNativePtr, left, top, right, bottom, rx, ry, paint.getNativeInstance());
    }

    /**
     * 使用画布属性绘制圆角矩形，仅在硬件加速画布上生效
     */
    public void drawRoundRect(CanvasProperty<Float> left, CanvasProperty<Float> top,
                              CanvasProperty<Float> right, CanvasProperty<Float> bottom, CanvasProperty<Float> rx,
                              CanvasProperty<Float> ry, CanvasProperty<Paint> paint) {
        // As with the property circle, a raster canvas returns without drawing.
        if (isHardwareAccelerated()) {
            nDrawRoundRect(mNativePtr, left.getNativeContainer(), top.getNativeContainer(),
                    right.getNativeContainer(), bottom.getNativeContainer(),
                    rx.getNativeContainer(), ry.getNativeContainer(), paint.getNativeContainer());
        }
    }

    /**
     * 在画布上绘制路径；矩形路径按其区域绘制
     *
     * @param path  要绘制的路径
     * @param paint 绘制用的画笔
     */
    @Override
    public void drawPath(Path path, Paint paint) {
        // A simple path is drawn from its cached region of rectangles through nDrawRects, and a
        // null region draws nothing; any other path goes through native_drawPath.
        if (path.isSimplePath) {
            Region rects = path.rects;
            if (rects != null) {
                nDrawRects(mNativePtr, rects.nativePtr, paint.getNativeInstance());
            }
        } else {
            native_drawPath(mNativePtr, path.getNativeInstance(), paint.getNativeInstance());
        }
    }

    /**
     * 绘制网格变形的位图
     *
     * @param bitmap      绘制的位图
     * @param meshWidth   网格的列数
     * @param meshHeight  网格的行数
     * @param verts       顶点坐标数组
     * @param vertOffset  verts[]的偏移量
     * @param colors      可选，与顶点对应的颜色数组
     * @param colorOffset colors[]的偏移量
     * @param paint       绘制位图的画笔（可选）
     */
    @Override
    public void drawBitmapMesh(BitmapEx bitmap, int meshWidth, int meshHeight,
                               float[] verts, int vertOffset, int[] colors, int colorOffset,
                               Paint paint) {

        // The OR of the four values is negative if any one is, so one test rejects them all before
        // the zero-size early return.
        if ((meshWidth | meshHeight | vertOffset | colorOffset) < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // A zero-width or zero-height mesh draws nothing and skips the array checks, so verts is
        // not read in that case.
        if (meshWidth == 0 || meshHeight == 0) {
            return;
        }
        // A 2x3 mesh has 3x4 = 12 vertices, so verts needs 24 floats from vertOffset and colors,
        // when given, 12 ints from colorOffset.
        int count = (meshWidth + 1) * (meshHeight + 1);
        // we mul by 2 since we need two floats per vertex
        checkRange(verts.length, vertOffset, count * 2);
        if (colors != null) {
            // no mul by 2, since we need only 1 color per vertex
            checkRange(colors.length, colorOffset, count);
        }
        // paint is optional; null becomes 0.
        nativeDrawBitmapMesh(mNativePtr, bitmap, meshWidth, meshHeight,
                verts, vertOffset, colors, colorOffset,
                paint == null ? 0 : paint.getNativeInstance());
    }

    /**
     * 在画布上绘制画笔
     *
     * @param paint 绘制用的画笔
     */
    @Override
    public void drawPaint(Paint paint) {
        native_drawPaint(mNativePtr, paint.getNativeInstance());
    }

    /**
     * 将MGroup的图层绘制到画布上，仅在硬件加速画布上生效
     */
    public void drawMGroupLayer(MGroup group, int x, int y, Paint paint) {
        // On a raster canvas nothing is drawn; a null paint becomes 0.
        if (isHardwareAccelerated()) {
            long nativePaint = paint == null ? 0 : paint.getNativeInstance();
            nDrawGroupLayer(mNativePtr, group, x, y, nativePaint);
        }
    }

    /**
     * 以网格变形方式绘制MGroup的图层
     */
    public void drawMGroupLayerMesh(MGroup group, int meshWidth, int meshHeight,
                                    float[] verts, int vertOffset, int[] colors, int colorOffset,
                                    Paint paint) {
        // Same validation as drawBitmapMesh; unlike drawMGroupLayer this method does not test
        // isHardwareAccelerated before the native call.
        if ((meshWidth | meshHeight | vertOffset | colorOffset) < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (meshWidth == 0 || meshHeight == 0) {
            return;
        }
        int count = (meshWidth + 1) * (meshHeight + 1);
        checkRange(verts.length, vertOffset, count * 2);
        if (colors != null) {
            checkRange(colors.length, colorOffset, count);
        }
        nDrawGroupLayerMesh(mNativePtr, group, meshWidth, meshHeight,
                verts, vertOffset, colors, colorOffset,
                paint != null ? paint.getNativeInstance() : 0);
    }

    public int getMaximumBitmapWidth() {
        // Reports the native texture limit, not anything from this canvas's bitmap or viewport.
        return nGetMaximumTextureWidth();
    }

    public int getMaximumBitmapHeight() {
        return nGetMaximumTextureHeight();
    }

    /**
     * 把一个RenderNode绘制到画布上
     *
     * @param renderNode 要绘制的节点
     */
    public void drawNode(RenderNode renderNode) {
        // A null paint leaves the node's layer type and layer paint untouched.
        drawNode(renderNode, null);
    }

    /**
     * 把一个RenderNode绘制到画布上
     *
     * @param renderNode 要绘制的节点
     * @param paint      不为空时作为硬件图层的画笔
     */
    public void drawNode(RenderNode renderNode, Paint paint) {
        try {
            // With a paint, the node becomes a hardware layer only if it is not one already and
            // then takes the paint; these steps run before the reorder barrier, so if either
            // throws, only the in-order barrier from finally is added.
            if (paint != null) {
                if (renderNode.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                    renderNode.setLayerType(View.LAYER_TYPE_HARDWARE);
                }
                renderNode.setLayerPaint(paint);
            }
            // With reorderBarrier set, a reorder barrier is inserted before the node, and the
            // finally block inserts an in-order barrier after it. The node is therefore fenced on both sides
            // even if setting up the layer throws.
            if (reorderBarrier) {
                insertReorderBarrier();
            }
            // An invalid node is skipped, but the barriers around it are still inserted when
            // reorderBarrier is set.
            if (renderNode.isValid()) {
                nDrawRenderNode(mNativePtr, renderNode.getNativeInstance());
            }
        } finally {
            if (reorderBarrier) {
                insertInorderBarrier();
            }
        }
    }

    /**
     * 调用GL绘制函数
     *
     * @param functor 要调用的函数指针
     */
    public void callDrawGLFunction2(long functor) {
        nCallDrawGLFunction(mNativePtr, functor);
    }

    /**
     * 设置是否以高对比度绘制文本
     */
    public void setHighContrastText(boolean highContrastText) {
        nSetHighContrastText(mNativePtr, highContrastText);
    }

    public void setScreenDensity(int density) {
        screenDensity = density;
    }

    /**
     * Each constant carries the integer code the native layer receives in nativeInt.
     */
    public enum VertexMode {
        TRIANGLES(0),
        TRIANGLE_STRIP(1),
        TRIANGLE_FAN(2);

        VertexMode(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        public final int nativeInt;
    }

    /**
     * Each constant carries an integer code in nativeInt.
     */
    public enum EdgeType {
        BW(0),
        AA(1);

        EdgeType(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        public final int nativeInt;
    }

    /**
     * Called from NativeCanvasHandle.dispose, which skips a zero pointer and zeroes it afterwards.
     */
    public static native void finalizer(long nativeHandle);

    public static native void freeCaches();

    /**
     * Called from the bitmap constructor only after the mutability and checkBitmap tests.
     */
    public static native long initRaster(BitmapEx bitmap);

    public static native void nCallDrawGLFunction(long renderer, long functor);

    /**
     * A 0 result makes the no-argument constructor throw IllegalStateException.
     */
    public static native long nCreateDisplayListCanvas();

    /**
     * Takes CanvasProperty native containers rather than plain values; reached only from a canvas
     * without a bitmap.
     */
    public static native void nDrawCircle(long renderer, long propCx, long propCy, long propRadius,
                                          long propPaint);

    public static native void nDrawGroupLayer(long renderer, Object group, int x, int y, long paint);

    public static native void nDrawGroupLayerMesh(long renderer, Object group, int meshWidth, int meshHeight,
                                                  float[] verts, int vertOffset, int[] colors,
                                                  int colorOffset, long paint);

    public static native void nDrawPatch(long renderer, Bitmap bitmap, long chunk, float left, float top,
                                         float right, float bottom, long paint);

    /**
     * Receives a region's native pointer; drawPath calls it for simple paths with a non-null
     * region.
     */
    public static native void nDrawRects(long renderer, long region, long paint);

    /**
     * drawNode calls it only for nodes whose isValid returns true.
     */
    public static native void nDrawRenderNode(long renderer, long renderNode);

    public static native void nDrawRoundRect(long renderer, long left, long top,
                                             long right, long bottom, long rx, long ry, long paint);

    /**
     * 结束进行中的硬件加速绘图
     */
    public static native void nFinish(long nativeCanvas);

    public static native long nFinishRecording(long renderer);

    public static native int nGetMaximumTextureHeight();

    public static native int nGetMaximumTextureWidth();

    /**
     * true inserts a reorder barrier and false an in-order one, as insertReorderBarrier and
     * insertInorderBarrier pass.
     */
    public static native void nInsertReorderBarrier(long renderQueue, boolean enableReorder);

    /**
     * Read into the static available field each time nativeInit runs.
     */
    public static native boolean nIsAvailable();

    public static native void nPrepare(long nativeCanvas);

    /**
     * 以脏区域准备硬件加速绘图
     *
     * @param nativeCanvas 本地画布
     * @param left         脏区域左侧
     * @param top          脏区域顶部
     * @param right        脏区域右侧
     * @param bottom       脏区域底部
     */
    public static native void nPrepareDirty(long nativeCanvas,
                                            int left, int top, int right, int bottom);

    public static native void nSetHighContrastText(long renderer, boolean enabled);

    /**
     * setViewport calls it after updating the cached width and height.
     */
    public static native void nSetViewport(long nativeCanvas, int width, int height);

    public static native void nativeDrawBitmapMatrix(long nCanvas, BitmapEx bitmap,
                                                     long nMatrix, long nPaint);

    public static native void nativeDrawBitmapMesh(long nCanvas, BitmapEx bitmap,
                                                   int meshWidth, int meshHeight, float[] verts,
                                                   int vertOffset, int[] colors, int colorOffset,
                                                   long nPaint);

    public static native void nativeDrawVertices(long nativeCanvas,
                                                 int vertexMode, int vertexCount, float[] verts,
                                                 int vertOffset, float[] texs, int texOffset,
                                                 int[] colors, int colorOffset, short[] indices,
                                                 int indexOffset, int indexCount, long native_paint);

    /**
     * 为画布设置绘图过滤器
     *
     * @param nativeCanvas 指向本机画布的指针
     * @param filter       绘图过滤器的本地指针，0表示清除
     * @see DrawFilter
     */
    public static native void nativeSetDrawFilter(long nativeCanvas, long filter);

    public static native boolean native_clipPath(long nativeCanvas,
                                                 long nativePath, int op);

    /**
     * Every clipRect overload ends here; integer overloads arrive widened to float and the forms
     * without an op pass INTERSECT's code.
     */
    public static native boolean native_clipRect(long nativeCanvas, float left,
                                                 float top, float right, float bottom, int op);

    public static native boolean native_clipRegion(long nativeCanvas, long nativeRegion, int op);

    public static native void native_concat(long nativeCanvas, long nativeMatrix);

    public static native void native_drawArc(long nativeCanvas, float left, float top,
                                             float right, float bottom, float startAngle, float sweepAngle,
                                             boolean useCenter, long nativePaint);

    /**
     * The three native_drawBitmap overloads are instance methods, unlike the static natives around
     * them; the Bitmap or BitmapEx type and the argument count choose the overload.
     */
    private native void native_drawBitmap(long canvasHandle, Bitmap bitmap,
                                          float srcLeft, float srcTop, float srcRight, float srcBottom,
                                          float dstLeft, float dstTop, float dstRight, float dstBottom,
                                          long nativePaint, int screenDensity, int bitmapDensity);

    private native void native_drawBitmap(long canvasHandle, BitmapEx bitmap,
                                          float srcLeft, float srcTop, float srcRight, float srcBottom,
                                          float dstLeft, float dstTop, float dstRight, float dstBottom,
                                          long nativePaint, int screenDensity, int bitmapDensity);

    /**
     * Three densities arrive in order: bitmapFlags as canvas density, then screenDensity, then the
     * bitmap's own density.
     */
    private native void native_drawBitmap(long nativeCanvas,
                                          BitmapEx bitmap, float left, float top, long nativePaint,
                                          int canvasDensity, int screenDensity, int bitmapDensity);

    public static native void native_drawCircle(long canvasHandle, float cx,
                                                float cy, float radius, long nativePaint);

    /**
     * color is a packed ARGB int and mode is a PorterDuff.Mode nativeInt, SRC_OVER's for the
     * one-argument forms.
     */
    public static native void native_drawColor(long nativeCanvas, int color,
                                               int mode);

    public static native void native_drawLine(long nativeCanvas, float startX,
                                              float startY, float stopX, float stopY, long nativePaint);

    public static native void native_drawLines(long nativeCanvas, float[] pts,
                                               int offset, int count, long nativePaint);

    public static native void native_drawOval(long nativeCanvas, float left, float top,
                                              float right, float bottom, long nativePaint);

    public static native void native_drawPaint(long nativeCanvas, long paint);

    public static native void native_drawPath(long nativeCanvas, long path,
                                              long paint);

    public static native void native_drawPoint(long nativeCanvas, float x, float y,
                                               long nativePaint);

    public static native void native_drawPoints(long nativeCanvas, float[] pts,
                                                int offset, int count, long native_paint);

    public static native void native_drawRect(long nativeCanvas, float left, float top,
                                              float right, float bottom, long paint);

    public static native void native_drawRoundRect(long nativeCanvas, float left, float top,
                                                   float right, float bottom, float rx, float ry,
                                                   long paint);

    public static native void native_drawText(long canvasHandle,
                                              String text, int start, int end, float x, float y,
                                              int flags, long paintHandle, long typefaceHandle);

    public static native void native_drawText(long canvasHandle, char[] text,
                                              int index, int count, float x, float y, int flags,
                                              long paintHandle, long typefaceHandle);

    public static native void native_drawTextOnPath(long canvasHandle,
                                                    String text, long path, float hOffset, float vOffset,
                                                    int flags, long paintHandle, long typefaceHandle);

    public static native void native_drawTextOnPath(long canvasHandle, char[] text,
                                                    int index, int count, long path, float hOffset,
                                                    float vOffset, int bidiFlags, long paintHandle,
                                                    long typefaceHandle);

    public static native void native_drawTextRun(long canvasHandle,
                                                 String text, int start, int end, int contextStart,
                                                 int contextEnd, float x, float y, boolean isRtl, long paintHandle,
                                                 long typefaceHandle);

    public static native void native_drawTextRun(long canvasHandle, char[] text,
                                                 int index, int count, int contextIndex, int contextCount,
                                                 float x, float y, boolean isRtl, long paintHandle,
                                                 long typefaceHandle);

    public static native void native_getCTM(long nativeCanvas, long nativeMatrix);

    /**
     * Writes into the caller's Rect; both getClipBounds overloads end here.
     */
    public static native boolean native_getClipBounds(long canvasHandle, Rect bounds);

    public static native int native_getHeight(long canvasHandle);

    public static native int native_getSaveCount(long nativeCanvas);

    public static native int native_getWidth(long nativeCanvas);

    public static native boolean native_isOpaque(long nativeCanvas);

    /**
     * 判断矩形是否完全位于剪裁区域之外
     *
     * @param left   特定矩形左侧X坐标
     * @param top    特定矩形顶部Y坐标
     * @param right  特定矩形右侧X的坐标
     * @param bottom 特定矩形底部的Y坐标
     * @return 矩形与剪裁区域完全不相交时为true
     */
    public static native boolean native_quickReject(long nativeCanvas, float left,
                                                    float top, float right, float bottom);

    /**
     * 判断路径是否完全位于剪裁区域之外
     *
     * @param nativePath 要检查的路径
     * @return 路径与剪裁区域完全不相交时为true
     */
    public static native boolean native_quickReject(long nativeCanvas, long nativePath);

    /**
     * restoreTransform follows the sCompatibilityRestore rule computed in restore and
     * restoreToCount.
     */
    public static native void native_restore(long canvasHandle, boolean restoreTransform);

    public static native void native_restoreToCount(long canvasHandle, int saveCount,
                                                    boolean restoreTransform);

    public static native void native_rotate(long nativeCanvas, float degrees);

    /**
     * flags is whatever save(int) received, 0x03 from save() and 0x1F for ALL_SAVE_FLAG.
     */
    public static native int native_save(long nativeCanvas, int flags);

    /**
     * paint is 0 when saveLayer was given no paint.
     */
    public static native int native_saveLayer(long nativeCanvas, float left,
                                              float top, float right, float bottom, long paint,
                                              int layerFlags);

    /**
     * alpha has already been clamped to 0..255 by saveLayerAlpha.
     */
    public static native int native_saveLayerAlpha(long nativeCanvas, float left,
                                                   float top, float right, float bottom, int alpha,
                                                   int layerFlags);

    public static native void native_scale(long nativeCanvas, float sx,
                                           float sy);

    /**
     * A nativeMatrix of 0 comes from setMatrix(null).
     */
    public static native void native_setMatrix(long nativeCanvas, long nativeMatrix);

    public static native void native_skew(long nativeCanvas, float sx, float sy);

    public static native void native_translate(long nativeCanvas, float dx,
                                               float dy);
}
