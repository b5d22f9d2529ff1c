package com.alvaza.base.downfile.utils;

/**
 * A download listener that is also told when the task fails.
 */
public interface IDownListener extends IDownFileListener {
    void onFailed(long taskId, int errorCode);
}
