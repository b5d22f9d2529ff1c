/*
 * Configures a VirtualVideo for the VideoFx screen. It adds the activity's scene object as it is,
 * without cloning, and then sets the music filter whose MusicFilterType is looked up by the name
 * stored in editorState.musicFilter.
 */
package editor.effect;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MusicFilterType;
import com.dordavia.demo.VideoFx_Activity;

import app.editor.VideoExporter;

public class VideoSetupCallback implements VideoExporter.VideoConfigurer {

    public final VideoFx_Activity activity;

    public VideoSetupCallback(VideoFx_Activity videoFxActivity) {
        this.activity = videoFxActivity;
    }

    @Override
    public void configure(VirtualVideo virtualVideo) {
        virtualVideo.addScene(activity.scene);
        virtualVideo.setMusicFilter(MusicFilterType.valueOf(activity.editorState.musicFilter));
    }
}
