/*
 * Delivers a finished track load, unchanged, to the presenter's view, and drops it once the view
 * has been collected.
 */
package e.m.s6.presenter;

import app.main.model.Track;
import app.main.media.CollageProject.AsyncLoader.LoadCallback;
import e.m.s6.listener.TrackListener;

import java.util.List;

public class TrackLoadCallback implements LoadCallback {

    public final TrackPresenter presenter;

    public TrackLoadCallback(TrackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(List<Track> result) {
        if (presenter.isAlive()) ((TrackListener) presenter.reference.get()).onTracksLoaded(result);
    }
}
