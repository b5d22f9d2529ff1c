/*
 * Passes a finished download list, unchanged, to the presenter's view, and drops it once the view
 * has been collected.
 */
package e.m.s6.presenter;

import app.main.media.CollageProject.DownloadManager.DownloadSuccessCallback;
import e.m.s6.listener.DownloadListener;

import java.util.List;

public class SuccessForwarder implements DownloadSuccessCallback {
    public final DownloadPresenter presenter;

    public SuccessForwarder(DownloadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDownloaded(List effects) {
        if (presenter.isAlive()) {
            ((DownloadListener) presenter.reference.get()).onSuccess(effects);
        }
    }
}
