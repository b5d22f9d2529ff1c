package app.main.model;

import com.alvaza.base.gallery.IImage;

/**
 * One picture or video of the device shown in a picker grid, with its selection state.
 */
public class Clip {
    public IImage media;
    /**
     * selected starts false for every new Clip.
     */
    public boolean selected;

    public Clip(IImage media) {
        this.media = media;
    }
}
