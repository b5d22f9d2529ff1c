/*
 * Builds an exported video from the single media object given at construction: configure adds one
 * new scene holding only that media to the video it receives.
 */
package app.editor;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

public class CropRotateSceneCallback implements VideoExporter.VideoConfigurer {
    public final com.dordavia.CropRotate_Activity activity;
    public final MediaObject media;

    public CropRotateSceneCallback(com.dordavia.CropRotate_Activity activity, MediaObject media) {
        this.activity = activity;
        this.media=media;
    }

    @Override
    public void configure(VirtualVideo video) {
        Scene node = VirtualVideo.createScene();
        node.addMedia(media);
        video.addScene(node);
    }
}
