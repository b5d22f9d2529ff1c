/*
 * Pauses the RecognizePresenter's host if it is playing, then hands the clicked position and item
 * to the presenter's onItemChanged.
 */
package app.collage;

import app.editor.listener.ItemClickCallback;

public class ValueForwarder implements ItemClickCallback {
    public final RecognizePresenter host;

    public ValueForwarder(RecognizePresenter host) {
        this.host = host;
    }

    @Override
    public void onItemClick(int position, Object item) {
        if (host.host.isPlaying())
            host.host.pause();
        host.onItemChanged(position, item);
    }
}
