/*
 * Supplies export content by adding one scene, fixed at construction, to each fresh VirtualVideo
 * that VideoExporter.doExport builds, so repeated exports reuse the same scene.
 */
package app.editor;

import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;
import com.dordavia.VideoSpeed_Activity;

public class AddSceneConfigurer implements VideoExporter.VideoConfigurer {

    public final VideoSpeed_Activity activity;
    public final Scene scene;

    public AddSceneConfigurer(VideoSpeed_Activity activity, Scene scene) {
        this.activity = activity;
        this.scene = scene;
    }

    @Override
    public void configure(VirtualVideo virtualVideo) {
        virtualVideo.addScene(this.scene);
    }
}
