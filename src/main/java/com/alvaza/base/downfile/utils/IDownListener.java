package com.alvaza.base.downfile.utils;

/**
 * A download listener that is also told when the download failed for want of a network.
 */
public interface IDownListener extends IDownFileListener {
    /**
     * Adds a failure callback to the three of IDownFileListener.
     */
    void onFailed(long taskId, int errorCode);
}
