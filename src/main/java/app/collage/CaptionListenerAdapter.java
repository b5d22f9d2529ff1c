package app.collage;

/**
 * The picture-in-picture editor as the media pager's size toggle.
 */
public class CaptionListenerAdapter implements PagerState.ToggleCallback {
    /**
     * Holds the editor host; the shown class adds no callback methods.
     */
    public final BaseEditFragment2 host;

    public CaptionListenerAdapter(BaseEditFragment2 host) {
        this.host = host;
    }

}
