package com.alvaza.listener;

/**
 * Export progress of VirtualVideo / VirtualAudio: returning false from onExporting cancels.
 */
public interface ExportListener {
    void onExportStart();

    /**
     * Progress over max gives the fraction done, e.g. 30 of 120 is a quarter.
     */
    boolean onExporting(int progress, int max);

    void onExportEnd(int result);
}
