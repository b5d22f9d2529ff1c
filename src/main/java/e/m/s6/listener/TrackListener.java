/*
 * Reloadable view callback that receives the loaded tracks.
 */
package e.m.s6.listener;

import app.fragments.Reloadable;
import app.main.model.Track;

import java.util.List;

public interface TrackListener extends Reloadable {

    void onTracksLoaded(List<Track> tracks);
}
