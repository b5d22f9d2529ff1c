package com.alvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.models.VisualFilterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 6 as far as it is in the build: the output size the engine computes for a clip list, and
 * the parcel round trips of the engine objects and the filter config drafts carry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineModelTest {

    @Test
    public void outputSizeFollowsTheClipsAspectRatio() {
        List<M> clips = new ArrayList<>();
        clips.add(new VideoObject("/sdcard/a.mp4", 5000, 1280, 720, true));
        EnhanceVideoEditor.OutputSize size = new EnhanceVideoEditor.OutputSize();
        float ratio = EnhanceVideoEditor.getMediaObjectOutSize(clips, 0f, 720, size, false, true);
        assertEquals(16 / 9f, ratio, 0.01f);
        assertEquals(720, size.width);
        assertEquals(406, size.height);

        clips.set(0, new ImageObject("/sdcard/b.jpg", 3000, 600, 800));
        ratio = EnhanceVideoEditor.getMediaObjectOutSize(clips, 0f, 720, size, false, true);
        assertEquals(0.75f, ratio, 0.01f);
        assertEquals(540, size.width);
        assertEquals(720, size.height);
    }

    @Test
    public void videoObjectAndFilterConfigSurviveAParcel() {
        VideoObject video = new VideoObject("/sdcard/a.mp4", 5000, 1280, 720, true);
        video.setTimeRange(1000, 4000);
        video.setSpeed(2f);
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VideoObject back = VideoObject.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("/sdcard/a.mp4", back.getMediaFilePath());
        assertEquals(1280, back.getWidth());
        assertEquals(4000, back.getTimeEnd());
        assertEquals(2f, back.getSpeed(), 0f);
        assertTrue(back.isHasAudio());

        VisualFilterConfig config = new VisualFilterConfig(VisualFilterConfig.FILTER_ID_GRAY);
        config.setBrightness(0.3f);
        parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VisualFilterConfig configBack = VisualFilterConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(VisualFilterConfig.FILTER_ID_GRAY, configBack.getId());
        assertEquals(0.3f, configBack.getBrightness(), 0f);
    }
}
