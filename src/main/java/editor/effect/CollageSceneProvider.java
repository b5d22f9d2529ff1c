/*
 * Supplies scenes to the caption editor. Each getScenes call builds a new one-element list that
 * holds a clone of the activity's current scene, read at the moment of the call.
 */
package editor.effect;

import com.alvaza.models.Scene;
import com.dordavia.demo.Video_Effect_Filter_Activity;

import app.collage.SceneProvider;

import java.util.ArrayList;
import java.util.List;

public class CollageSceneProvider implements SceneProvider {

    public final Video_Effect_Filter_Activity activity;

    public CollageSceneProvider(Video_Effect_Filter_Activity activity) {
        this.activity = activity;
    }

    @Override
    public List<Scene> getScenes() {
        ArrayList<Scene> scenes = new ArrayList<>();
        scenes.add(activity.scene.clone());
        return scenes;
    }
}
