/*
 * Receives export state changes, duration and elapsed progress, and cancellation.
 */
package e.m.exportui;

public interface ExportCallback {

    void onStateChanged(boolean exporting, int result);

    void onProgress(int duration, int elapsed, int progress);

    void onCancel();
}
