package com.alvaza.base.downfile.utils;

/**
 * Progress of one download task.
 */
public interface IDownFileListener {
    void onProgress(long taskId, int progress);

    void Finished(long taskId, String path);

    void Canceled(long taskId);
}
