package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionLiteObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Job 2: a project composed through the SDK: a scene with an image and a video, music, a filter
 * and a caption layer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeTest {

    @Test
    public void aSceneWithAnImageAndAVideoMusicFilterAndCaption() throws Exception {
        EngineFixture.start();
        File image = EngineFixture.png("photo.png", 800, 600);
        File video = EngineFixture.mp4("clip.mp4", 5000, 640, 360);
        File song = EngineFixture.mp4("song.m4a", 12000, 0, 0);

        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        MediaObject photo = scene.addMedia(image.getAbsolutePath());
        MediaObject clip = scene.addMedia(video.getAbsolutePath());
        virtualVideo.addScene(scene);

        assertEquals(MediaType.MEDIA_IMAGE_TYPE, photo.getMediaType());
        assertEquals(800, photo.getWidth());
        assertEquals(MediaType.MEDIA_VIDEO_TYPE, clip.getMediaType());
        assertEquals(5f, clip.getDuration(), 0.001f);
        assertEquals(640, clip.getWidth());
        assertEquals(9f, virtualVideo.getDuration(), 0.001f);

        Music music = VirtualVideo.createMusic(song.getAbsolutePath());
        music.setTimelineRange(0, 9);
        virtualVideo.addMusic(music);
        assertNotNull(music.getAudioObject());
        assertEquals(12f, music.getIntrinsicDuration(), 0.001f);

        virtualVideo.changeFilter(new VisualFilterConfig(VisualFilterConfig.FILTER_ID_GRAY));
        assertEquals(VisualFilterConfig.FILTER_ID_GRAY, photo.getFilterList().get(0).getId());

        CaptionLiteObject caption = new CaptionLiteObject(null, image.getAbsolutePath());
        caption.setTimelineRange(1, 3).setShowRectangle(new RectF(0.1f, 0.8f, 0.9f, 0.95f));
        virtualVideo.addSubtitle(caption);
        assertTrue(virtualVideo.subtitles.contains(caption));
    }
}
