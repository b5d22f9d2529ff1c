package com.alvaza;

/**
 * Java side of libm3u8downloader: downloads a span of an HLS (m3u8) stream to a local file and
 * reports the segments it has written.
 */
public class M3U8DownloaderImpl implements AlvaZaHelper.M3U8Downloader {
    public long nativeHandle;
    public AlvaZaHelper.DownloadListener listener;

    public M3U8DownloaderImpl() {
        // The native downloader is created with this object, and its handle is kept in this field.
        nativeHandle = nativeCreate();
    }

    /**
     * Called by the native side for each segment written.
     */
    public void onDownloadFromNative(int index) {
        if (listener != null) {
            listener.onDownload(index);
        }
    }

    @Override
    public void setOnDownloadListener(AlvaZaHelper.DownloadListener downloadListener) {
        // A null listener is accepted, and segment reports are then dropped.
        listener = downloadListener;
    }

    public native long nativeCreate();

    @Override
    public native boolean OpenM3U8(String url);

    @Override
    public native void CloseM3U8();

    @Override
    public native double Duration(int eDurType);

    @Override
    public native boolean IsOpened();

    @Override
    public native boolean StartDownload(String onlineVideoPath, double startTime, double durTime);

    @Override
    public native boolean PlaylistEof();

    @Override
    public native void StopDownload();
}
