package app.effect;

import com.alvaza.models.VisualFilterConfig;

/**
 * Implemented by the editor that hosts a lookup-filter page: the chosen filter (index in the
 * page's list, 0 none) shown on the preview, and the preview's player.
 */
public interface VisualFilterListener {

    /**
     * An index of 0 means no filter.
     */
    void applyFilterConfig(VisualFilterConfig config, int index);

    int getCurrentFilterIndex();

    boolean isPlaying();

    void play();
}
