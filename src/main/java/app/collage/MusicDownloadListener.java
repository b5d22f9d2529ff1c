package app.collage;

import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.lib.utils.CoreUtils;

/**
 * A server song's download for the music panel: its progress (54), its end (56: the row is
 * selected again and the song applied) or its failure (-58), each with the row's index.
 */
public class MusicDownloadListener implements IDownFileListener {
    public final MusicFragment2 fragment;

    public MusicDownloadListener(MusicFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(long index, int progress) {
        if (fragment.handler != null) {
            // The long index is narrowed to int for arg1. Progress is dropped while the fragment
            // has no handler.
            fragment.handler.obtainMessage(54, (int) index, progress).sendToTarget();
        }
    }

    @Override
    public void Finished(long index, String path) {
        if (fragment.handler != null) {
            fragment.handler.obtainMessage(56, (int) index, 0).sendToTarget();
        }
    }

    @Override
    public void Canceled(long index) {
        // Set before the -58 message is sent, so the handler already sees the new value when it
        // handles the failure.
        fragment.showWifiTip = CoreUtils.checkNetworkInfo(fragment.context) == 0;
        if (fragment.handler != null) {
            fragment.handler.obtainMessage(-58, (int) index, 0).sendToTarget();
        }
    }
}
