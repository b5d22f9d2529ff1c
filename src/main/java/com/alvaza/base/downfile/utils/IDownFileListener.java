package com.alvaza.base.downfile.utils;

/**
 * Told of a download's progress (percent), its end with the file's path, or its cancellation.
 */
public interface IDownFileListener {
    void onProgress(long taskId, int progress);

    /**
     * path is where the finished file lies.
     */
    void Finished(long taskId, String path);

    void Canceled(long taskId);
}
