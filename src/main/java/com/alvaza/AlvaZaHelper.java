/*
 * Wraps a native helper library for image geometry work and exposes an M3U8 downloader interface
 * with one shared instance. The static block must load the helper library before the native
 * transform can be called. imageTransform gets pixels and their bounds from native code and builds
 * a Bitmap from them, while mergeBitmap composites two bitmaps in Java.
 */
package com.alvaza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.nio.ByteBuffer;

public class AlvaZaHelper {

    public interface DownloadListener {
        /**
         * Receives an index value from the downloader through setOnDownloadListener.
         */
        void onDownload(int index);
    }

    public interface M3U8Downloader {
        boolean OpenM3U8(String url);

        void CloseM3U8();

        double Duration(int eDurType);

        boolean IsOpened();

        boolean StartDownload(String onlineVideoPath, double startTime, double durTime);

        boolean PlaylistEof();

        void StopDownload();

        void setOnDownloadListener(DownloadListener downloadListener);
    }

    static {
        try {
            // The m3u8downloader library is optional, but AlvaZaHelper is not: if that library
            // fails to load, the class itself fails to initialize.
            System.loadLibrary("m3u8downloader");
        } catch (UnsatisfiedLinkError e) {
            // 可选库，加载失败时忽略
        }
        System.loadLibrary("AlvaZaHelper");
    }

    public static M3U8Downloader downloader;

    /**
     * Creates the M3U8DownloaderImpl on the first call and returns that same instance afterwards,
     * unless the public field is replaced.
     */
    public static M3U8Downloader getDownloader() {
        if (downloader == null) {
            downloader = new M3U8DownloaderImpl();
        }
        return downloader;
    }

    public static Bitmap imageTransform(Bitmap src, Rect vrect, Point lt, Point rt, Point lb, Point rb,
            Rect outbound) {
        // The native call fills this with minX, minY, maxX and maxY of the transformed image.
        float[] bounds = new float[4];
        byte[] data = apiImageTransform(src, vrect.left * 1.0f, vrect.top * 1.0f, vrect.right * 1.0f,
                vrect.bottom * 1.0f, lt.x * 1.0f, lt.y * 1.0f, rt.x * 1.0f, rt.y * 1.0f, lb.x * 1.0f, lb.y * 1.0f,
                rb.x * 1.0f, rb.y * 1.0f, bounds);
        // Bounds are inclusive, so bounds of 10, 20, 109 and 69 give a 100 by 50 bitmap, and
        // outbound becomes left 10, top 20, right 110, bottom 70.
        int width = (int) (bounds[2] - bounds[0] + 1.0f);
        int height = (int) (bounds[3] - bounds[1] + 1.0f);
        if (outbound != null) {
            outbound.left = (int) bounds[0];
            outbound.top = (int) bounds[1];
            outbound.right = (int) bounds[2] + 1;
            outbound.bottom = (int) bounds[3] + 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The returned data is copied as ARGB_8888 pixels, so it must hold at least width times
        // height times 4 bytes.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));

        return bitmap;
    }

    public static Bitmap mergeBitmap(Bitmap srcbmp, Bitmap destbmp, Rect drawRect) {
        if (srcbmp == null || srcbmp.isRecycled() || destbmp == null || destbmp.isRecycled()) {
            return null;
        }
        // The result has the source's size; the source fills it and the second bitmap is scaled
        // into drawRect over it.
        Bitmap bmp = Bitmap.createBitmap(srcbmp.getWidth(), srcbmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Rect rect = new Rect(0, 0, srcbmp.getWidth(), srcbmp.getHeight());
        canvas.drawBitmap(srcbmp, null, rect, null);
        canvas.drawBitmap(destbmp, null, drawRect, null);
        return bmp;
    }

    public static native byte[] apiImageTransform(Bitmap src, float minx, float miny, float maxx, float maxy, float d0x,
            float d0y, float d1x, float d1y, float d2x, float d2y, float d3x, float d3y, float[] outbounds);

}
