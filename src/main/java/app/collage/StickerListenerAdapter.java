package app.collage;

/**
 * The picture-in-picture editor as the receiver of the media pager's picks.
 */
public class StickerListenerAdapter implements PagerState.SelectionCallback {
    /**
     * Holds the editor host; the shown class adds no callback methods.
     */
    public final BaseEditFragment2 host;

    public StickerListenerAdapter(BaseEditFragment2 host) {
        this.host = host;
    }

}
