package com.alvaza;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.utils.AEFragmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

/**
 * Job 6: the output size of a project, an AE (Lottie) template parsed into its layers, and the
 * parcel round trips drafts rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineModelTest {

    @Test
    public void outputSizeFollowsTheScenes() throws Exception {
        EngineFixture.start();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(EngineFixture.mp4("wide.mp4", 3000, 1280, 720).getAbsolutePath());
        VirtualVideo.Size size = new VirtualVideo.Size(0, 0);
        float ratio = VirtualVideo.getMediaObjectOutSize(Collections.singletonList(scene), 0, size);
        assertEquals(16 / 9f, ratio, 0.01f);
        assertEquals(640, size.getWidth());
        assertEquals(360, size.getHeight());
    }

    @Test
    public void aeTemplateLayersAreParsed() throws Exception {
        File json = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "ae.json");
        String layer = "{\"ddd\":0,\"ind\":%d,\"ty\":2,\"nm\":\"%s\",\"refId\":\"%s\",\"sr\":1,\"ks\":{"
                + "\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[360,640,0]},"
                + "\"a\":{\"a\":0,\"k\":[360,640,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}},\"ao\":0,"
                + "\"ip\":%d,\"op\":%d,\"st\":0,\"bm\":0}";
        FileWriter writer = new FileWriter(json);
        writer.write("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":90,\"w\":720,\"h\":1280,\"nm\":\"t\",\"ddd\":0,"
                + "\"assets\":[{\"id\":\"image_0\",\"w\":720,\"h\":1280,\"u\":\"images/\",\"p\":\"img_0.png\",\"e\":0},"
                + "{\"id\":\"image_1\",\"w\":720,\"h\":1280,\"u\":\"images/\",\"p\":\"img_1.png\",\"e\":0}],\"layers\":["
                + String.format(layer, 1, "photo 1", "image_0", 15, 60) + ","
                + String.format(layer, 2, "background", "image_1", 0, 90) + "]}");
        writer.close();

        AEFragmentInfo info = AEFragmentUtils.loadSync(json.getAbsolutePath());
        assertEquals(720, info.getWidth());
        assertEquals(3f, info.getDuration(), 0.001f);
        assertEquals(30f, info.getFPS(), 0.001f);
        assertEquals(2, info.getLayers().size());
        AEFragmentInfo.LayerInfo photo = info.getLayers().get(0);
        assertEquals("image_0", photo.getRefId());
        assertEquals(AEFragmentInfo.LayerType.EDIT, photo.getLayerType());
        assertEquals(0.5f, photo.getStartTime(), 0.001f);
        assertEquals(2f, photo.getEndTime(), 0.001f);
        assertEquals(AEFragmentInfo.LayerType.NONE_EDIT, info.getLayers().get(1).getLayerType());
    }

    @Test
    public void draftObjectsSurviveAParcel() throws Exception {
        EngineFixture.start();
        MediaObject media = new MediaObject(EngineFixture.mp4("draft.mp4", 6000, 640, 480).getAbsolutePath());
        media.setTimeRange(1, 4);
        media.setMusicFilterType(MusicFilterType.MUSIC_FILTER_NORMAL, 0.5f, new MusicFilterType.MusicReverbOption[]{
                new MusicFilterType.MusicReverbOption(0.2f, 0.5f)}, null);
        MediaObject mediaBack = roundTrip(media, MediaObject.CREATOR);
        assertEquals(media.getMediaPath(), mediaBack.getMediaPath());
        assertEquals(3f, mediaBack.getDuration(), 0.001f);
        assertEquals(0.2f, mediaBack.getEchoParam()[0].delaySecond, 0f);

        VisualFilterConfig filter = new VisualFilterConfig(VisualFilterConfig.FILTER_ID_GRAY);
        filter.setBrightness(0.3f);
        VisualFilterConfig filterBack = roundTrip(filter, VisualFilterConfig.CREATOR);
        assertEquals(VisualFilterConfig.FILTER_ID_GRAY, filterBack.getId());
        assertEquals(0.3f, filterBack.getBrightness(), 0f);

        CaptionObject caption = new CaptionObject();
        caption.setText("Happy birthday");
        caption.setTimelineRange(1, 3);
        CaptionObject captionBack = roundTrip(caption, CaptionObject.CREATOR);
        assertEquals("Happy birthday", captionBack.getText());
        assertEquals(3f, captionBack.getTimelineEnd(), 0.001f);
    }

    public static <T extends Parcelable> T roundTrip(T object, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            object.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
