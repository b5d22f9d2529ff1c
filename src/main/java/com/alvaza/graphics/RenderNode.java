/*
 * Owns a native render node handle and keeps Java-side state beside it: the layer type, which
 * lives only in Java, and the layer paint, which is also pushed to the native node. valid becomes
 * true after the first completed recording and false after destroy. destroy releases the handle
 * once, and later calls skip the native call.
 */
package com.alvaza.graphics;

import android.view.View;

/**
 * A native display list. start() hands out a recording Canvas sized to the node; end() stores the
 * recording in the node and returns the canvas to the pool.
 */
public class RenderNode {
    public final String name;
    public long nativePtr;
    public int layerType = View.LAYER_TYPE_NONE;
    public Paint layerPaint;
    public boolean valid;

    private RenderNode(String name) {
        this.name = name;
        // The native node is created at construction, so every instance owns a handle until
        // destroy.
        this.nativePtr = nCreate(name);
    }

    public static RenderNode create(String name) {
        return new RenderNode(name);
    }

    public static RenderNode createRootNode() {
        return new RenderNode("RootNode");
    }

    public Canvas start(int width, int height) {
        Canvas canvas = Canvas.obtain(this);
        canvas.setViewport(width, height);
        canvas.onPreDraw(null);
        return canvas;
    }

    public void end(Canvas canvas) {
        canvas.onPostDraw();
        // The display list is taken before recycle because the canvas goes back to the pool and
        // may be reused.
        long displayList = canvas.finishRecording();
        nSetDisplayList(nativePtr, displayList);
        canvas.recycle();
        valid = true;
    }

    public void destroy() {
        // Zeroing nativePtr makes a second destroy skip the native call.
        if (nativePtr != 0) {
            nDestroy(nativePtr);
            nativePtr = 0;
        }
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }

    public long getNativeInstance() {
        return nativePtr;
    }

    public int getLayerType() {
        return layerType;
    }

    public void setLayerType(int layerType) {
        this.layerType = layerType;
    }

    public Paint getLayerPaint() {
        return layerPaint;
    }

    public void setLayerPaint(Paint paint) {
        this.layerPaint = paint;
        // A null paint is sent as handle 0.
        nSetLayerPaint(nativePtr, paint == null ? 0 : paint.getNativeInstance());
    }

    public static native long nCreate(String name);

    public static native void nDestroy(long node);

    public static native void nSetDisplayList(long node, long displayList);

    public static native void nSetLayerPaint(long node, long paint);
}
