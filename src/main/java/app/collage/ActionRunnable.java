package app.collage;

/**
 * Runs the local media scan of the given fragment.
 */
public class ActionRunnable implements Runnable {
    public final LocalMusicFragment resourceList;


    public ActionRunnable(LocalMusicFragment listener) {
        resourceList = listener;
    }

    /**
     * Holds only the fragment and delegates to its static scan.
     */
    @Override
    public void run() {
        LocalMusicFragment.scanLocalMedia(resourceList);
    }
}
