package app.collage;

import com.alvaza.models.Scene;

import java.util.List;

/**
 * Hands an editor panel the scenes of the project it edits (the caption editor reads them).
 */
public interface SceneProvider {
    /**
     * The scenes of the project the panel edits.
     */
    List<Scene> getScenes();
}
