/*
 * Wraps a width x height pbuffer surface made from an EglCore, and reads the pixels GL has drawn
 * back into a bitmap. captureBitmap reads whatever surface is current and does not bind this one,
 * so the caller calls eglCore.makeCurrent(eglSurface) and draws first.
 */
package gles.egl.core;

import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An off-screen (pbuffer) EGL surface whose pixels can be read back as a bitmap.
 */
public class OffscreenSurface {
    public EglCore eglCore;
    public EGLSurface eglSurface;
    public int width;
    public int height;

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
        this.width = width;
        this.height = height;
        this.eglSurface = eglCore.createOffscreenSurface(width, height);
    }

    /**
     * Reads the current pixels (bottom-up in GL) into a top-down ARGB bitmap.
     */
    public Bitmap captureBitmap() throws IOException {
        if (width <= 0 || height <= 0) {
            throw new IOException("no surface");
        }
        // Four bytes per RGBA pixel; a 40x40 surface needs 6400 bytes.
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        buf.rewind();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buf);
        android.graphics.Matrix flip = new android.graphics.Matrix();
        // GL row 0 is the bottom row, so scaling y by -1 turns the copy top-down.
        flip.preScale(1f, -1f);
        return Bitmap.createBitmap(bmp, 0, 0, width, height, flip, false);
    }
}
