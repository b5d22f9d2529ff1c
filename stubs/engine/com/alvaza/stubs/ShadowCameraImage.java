package com.alvaza.stubs;

import android.media.Image;
import android.media.ImageReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;

/**
 * Stands in for the buffers behind an ImageReader's images (the planes the native side maps), on
 * top of Robolectric's image: a three-plane format (YUV_420_888) gets a full-size Y plane and
 * quarter-size U and V planes of a byte a pixel, others one plane of four bytes a pixel. The
 * buffers hold the frame the GL stand-in drew, which is nothing: they are zero. {@link Reader} is
 * the reader's end of the device's buffer queue.
 */
@Implements(className = "android.media.ImageReader$SurfaceImage")
public class ShadowCameraImage extends ShadowImageReader.ShadowSurfaceImage {
    @RealObject
    public Image image;

    @Implementation
    protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long readerUsage) throws Exception {
        int width = getWidth();
        int height = getHeight();
        Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
        Constructor<?> constructor = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
        constructor.setAccessible(true);
        Object planes = Array.newInstance(planeClass, numPlanes);
        for (int i = 0; i < numPlanes; i++) {
            int pixelStride = numPlanes > 1 ? 1 : 4;
            int planeWidth = i == 0 ? width : width / 2;
            int planeHeight = i == 0 ? height : height / 2;
            ByteBuffer buffer = ByteBuffer.allocateDirect(planeWidth * planeHeight * pixelStride);
            Array.set(planes, i, constructor.newInstance(image, planeWidth * pixelStride, pixelStride, buffer));
        }
        return planes;
    }

    /**
     * The device's buffer queue at the reader's end, in both graphics modes: the device's GPU fills
     * each buffer in the format the reader asked for (YUV_420_888 for the camera previewer), which
     * the host's native queue cannot carry (its canvas fills RGBA_8888 buffers only, and the native
     * reader refuses those). So the reader keeps Robolectric's plain queue in NATIVE mode too: each
     * frame posted on its surface is one image of the reader's size and format.
     */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
    }
}
