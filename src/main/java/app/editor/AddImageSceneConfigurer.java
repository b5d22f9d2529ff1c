/*
 * Supplies export content by adding the image-duration screen's current scene to each fresh
 * VirtualVideo that VideoExporter.doExport builds before exporting.
 */
package app.editor;

import com.alvaza.VirtualVideo;
import com.dordavia.ImageDuration_Activity;

public class AddImageSceneConfigurer implements VideoExporter.VideoConfigurer {

    public final ImageDuration_Activity activity;

    public AddImageSceneConfigurer(ImageDuration_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void configure(VirtualVideo virtualVideo) {
        virtualVideo.addScene(this.activity.scene);
    }
}
