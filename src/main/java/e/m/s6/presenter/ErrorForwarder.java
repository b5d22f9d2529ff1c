/*
 * Passes download failures to the presenter's view while it exists, sending the id with the
 * download_failed string resource in place of the received what code.
 */
package e.m.s6.presenter;

import com.valnotec.master.R;

import app.main.media.CollageProject.DownloadManager.DownloadErrorCallback;
import e.m.s6.listener.DownloadListener;

public class ErrorForwarder implements DownloadErrorCallback {
    public final DownloadPresenter presenter;

    public ErrorForwarder(DownloadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDownloadFailed(int id, int what) {
        if (presenter.isAlive()) {
            ((DownloadListener) presenter.reference.get()).onError(id, R.string.download_failed);
        }
    }
}
