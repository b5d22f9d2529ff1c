package com.alvaza.stubs;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.alvaza.graphics.BitmapEx;
import com.alvaza.graphics.BlurMaskFilter;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the engine's native canvas (the natives of com.alvaza.graphics.Canvas) for the
 * calls the layer effects make: a raster canvas draws at once into its bitmap through android's
 * canvas; a display-list canvas records the same calls for a render node, which plays them when
 * it is drawn. A draw with an engine paint is drawn into a layer first and composited with the
 * paint's alpha, colour filter and blur; the blurs are plain averages of shifted (normal, motion),
 * scaled (radial zoom) or turned (radial spin) copies. Other drawing calls stay no-ops.
 */
@Implements(Canvas.class)
public class ShadowEngineCanvas {
    public static long nextHandle = 1;
    public static final Map<Long, Target> canvases = new HashMap<>();
    public static final Map<Long, DisplayList> displayLists = new HashMap<>();
    /** How many copies a blur averages. */
    public static final int COPIES = 16;

    /** One recorded or immediate drawing call. */
    public interface Op {
        void play(android.graphics.Canvas canvas);
    }

    public static class DisplayList {
        public final List<Op> ops;

        public DisplayList(List<Op> ops) {
            this.ops = ops;
        }
    }

    /** A raster canvas (canvas set) or a recording one (ops). */
    public static class Target {
        public android.graphics.Canvas canvas;
        public final List<Op> ops = new ArrayList<>();

        public void run(Op op) {
            if (canvas != null) {
                op.play(canvas);
            } else {
                ops.add(op);
            }
        }
    }

    @Implementation
    protected static long initRaster(BitmapEx bitmap) {
        Target target = new Target();
        target.canvas = new android.graphics.Canvas(bitmap.bitmap);
        return put(target);
    }

    @Implementation
    protected static long nCreateDisplayListCanvas() {
        return put(new Target());
    }

    public static long put(Target target) {
        long handle = nextHandle++;
        canvases.put(handle, target);
        return handle;
    }

    @Implementation
    protected static void finalizer(long nativeHandle) {
        canvases.remove(nativeHandle);
    }

    @Implementation
    protected static void nPrepare(long nativeCanvas) {
        canvases.get(nativeCanvas).ops.clear();
    }

    @Implementation
    protected static long nFinishRecording(long renderer) {
        long handle = nextHandle++;
        displayLists.put(handle, new DisplayList(new ArrayList<>(canvases.get(renderer).ops)));
        return handle;
    }

    @Implementation
    protected void native_drawBitmap(long canvasHandle, BitmapEx bitmap, float left, float top, long nativePaint,
                                     int canvasDensity, int screenDensity, int bitmapDensity) {
        final Bitmap image = bitmap.bitmap;
        final float x = left;
        final float y = top;
        draw(canvasHandle, nativePaint, new Op() {
            @Override
            public void play(android.graphics.Canvas canvas) {
                canvas.drawBitmap(image, x, y, null);
            }
        });
    }

    @Implementation
    protected static void nativeDrawBitmapMesh(long nCanvas, BitmapEx bitmap, int meshWidth, int meshHeight,
                                               float[] verts, int vertOffset, int[] colors, int colorOffset,
                                               long nPaint) {
        final Bitmap image = bitmap.bitmap;
        final int w = meshWidth;
        final int h = meshHeight;
        final float[] vertices = verts.clone();
        final int offset = vertOffset;
        draw(nCanvas, nPaint, new Op() {
            @Override
            public void play(android.graphics.Canvas canvas) {
                canvas.drawBitmapMesh(image, w, h, vertices, offset, null, 0, null);
            }
        });
    }

    @Implementation
    protected static void nDrawRenderNode(long renderer, long renderNode) {
        final ShadowRenderNode.Node node = ShadowRenderNode.nodes.get(renderNode);
        if (node == null) return;
        draw(renderer, 0, new Op() {
            @Override
            public void play(android.graphics.Canvas canvas) {
                final DisplayList list = node.displayList;
                if (list == null) return;
                composite(canvas, Look.of(node.layerPaint), new Op() {
                    @Override
                    public void play(android.graphics.Canvas layer) {
                        for (Op op : list.ops) op.play(layer);
                    }
                });
            }
        });
    }

    /** What a draw takes from an engine paint: its alpha, colour filter and blur. */
    public static class Look {
        public final int alpha;
        public final ColorFilter colorFilter;
        public final MaskFilter maskFilter;

        public Look(Paint paint) {
            alpha = paint.getAlpha();
            colorFilter = paint.getColorFilter();
            maskFilter = paint.getMaskFilter();
        }

        /** The look of the paint of a handle, or null without one. */
        public static Look of(long paintHandle) {
            Paint paint = ShadowEnginePaint.find(paintHandle);
            return paint == null ? null : new Look(paint);
        }
    }

    /**
     * Runs or records the call with the look the paint has now, as a display list keeps a copy of
     * its paints; a node's layer paint is read when the node is drawn.
     */
    public static void draw(long canvasHandle, long paintHandle, final Op plain) {
        final Look look = Look.of(paintHandle);
        canvases.get(canvasHandle).run(look == null ? plain : new Op() {
            @Override
            public void play(android.graphics.Canvas canvas) {
                composite(canvas, look, plain);
            }
        });
    }

    /** Draws the call into a layer of the canvas's size, then the layer with the look. */
    public static void composite(android.graphics.Canvas canvas, Look look, Op plain) {
        if (look == null) {
            plain.play(canvas);
            return;
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        plain.play(new android.graphics.Canvas(layer));
        List<Matrix> copies = blurCopies(look.maskFilter, w, h);
        if (!copies.isEmpty()) {
            Bitmap sum = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            android.graphics.Canvas sumCanvas = new android.graphics.Canvas(sum);
            android.graphics.Paint add = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG);
            add.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            add.setAlpha(256 / copies.size());
            for (Matrix m : copies) sumCanvas.drawBitmap(layer, m, add);
            layer = sum;
        }
        android.graphics.Paint through = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG);
        through.setAlpha(look.alpha);
        through.setColorFilter(look.colorFilter);
        canvas.drawBitmap(layer, 0, 0, through);
    }

    /** The copies a blur averages, or none without a blur. */
    public static List<Matrix> blurCopies(MaskFilter filter, int w, int h) {
        List<Matrix> copies = new ArrayList<>();
        if (!(filter instanceof BlurMaskFilter)) return copies;
        BlurMaskFilter blur = (BlurMaskFilter) filter;
        for (int i = 0; i < COPIES; i++) {
            // from -0.5 to 0.5 across the copies
            float f = i / (COPIES - 1f) - 0.5f;
            Matrix m = new Matrix();
            if (blur.kind == BlurMaskFilter.GAUSSIAN) {
                m.setTranslate((i % 4 / 3f - 0.5f) * 2 * blur.amount, (i / 4 / 3f - 0.5f) * 2 * blur.amount);
            } else if (blur.kind == BlurMaskFilter.MOTION) {
                float length = blur.amount * Math.max(w, h);
                double angle = Math.toRadians(blur.angle);
                m.setTranslate((float) Math.cos(angle) * length * f, (float) Math.sin(angle) * length * f);
            } else if (blur.reversed) {
                float scale = 1 + blur.amount * (f + 0.5f);
                m.setScale(scale, scale, blur.centerX * w, blur.centerY * h);
            } else {
                m.setRotate(blur.amount * f, blur.centerX * w, blur.centerY * h);
            }
            copies.add(m);
        }
        return copies;
    }

    @Resetter
    public static void reset() {
        canvases.clear();
        displayLists.clear();
    }
}
