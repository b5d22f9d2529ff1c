/*
 * Fills a VirtualVideo for export with the host activity's current edit. configure always adds a
 * clone of the scene first. It then adds only the content that belongs to editType: captions,
 * sticker subtitles, a filter, effects, dewatermark regions, collages or graffiti subtitles. Any
 * other editType gets the scene alone. onCancel calls rebuildVideo(false) only in Collage mode.
 */
package editor.effect;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.dordavia.demo.Video_Effect_Filter_Activity;
import com.dordavia.model.GraffitiInfo;
import com.dordavia.model.StickerInfo;

import app.editor.Timeline;
import app.editor.VideoExporter;
import app.editor.media.CollageStore;
import app.editor.media.CollageUtils;
import com.alvaza.utils.p028do.EffectUtils;

import java.util.ArrayList;

public class VideoEffectApplier implements VideoExporter.CancelAwareConfigurer {

    public final Video_Effect_Filter_Activity activity;

    public VideoEffectApplier(Video_Effect_Filter_Activity videoEffectFilterActivity) {
        this.activity = videoEffectFilterActivity;
    }

    @Override
    public void onCancel() {
        if ("Collage".equals(this.activity.editType)) {
            this.activity.rebuildVideo(false);
        }
    }

    @Override
    public void configure(VirtualVideo virtualVideo) {
        Video_Effect_Filter_Activity host = this.activity;
        // A clone of the scene is added here, not the activity's own scene object.
        virtualVideo.addScene(host.scene.clone());
        if ("Subtitle".equals(host.editType)) {
            // Captions come from the shared Timeline.instance, not from the activity.
            for (CaptionObject captionObject : Timeline.instance.getCaptionsAtTime()) {
                virtualVideo.addCaption(captionObject);
            }
        } else if ("Sticker".equals(host.editType)) {
            for (StickerInfo stickerInfo : Timeline.instance.getStickersUpTo()) {
                for (CaptionLiteObject subtitle : stickerInfo.captions) {
                    virtualVideo.addSubtitle(subtitle);
                }
            }
        } else if ("Filter".equals(host.editType)) {
            // A stored filter config takes priority, and filterIndex is used only when the config
            // is null. If changeFilter rejects the config, the stack trace is printed and
            // configure carries on.
            VisualFilterConfig visualFilterConfig = host.editorState.filterConfig;
            if (visualFilterConfig != null) {
                try {
                    virtualVideo.changeFilter(visualFilterConfig);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                virtualVideo.changeFilter(host.editorState.filterIndex);
            }
        } else if ("Effect".equals(host.editType)) {
            ArrayList<EffectInfo> effects = host.effectList;
            // Effects are applied only when the list is non-null and holds at least one entry.
            if (effects != null && effects.size() > 0) {
                EffectUtils.applyEffects(virtualVideo, host.effectList);
            }
        } else if ("OSD".equals(host.editType)) {
            ArrayList<DewatermarkObject> watermarkObjects = Timeline.instance.getWatermarkObjects();
            int size = watermarkObjects.size();
            for (int i = 0; i < size; i++) {
                virtualVideo.addDewatermark(watermarkObjects.get(i));
            }
        } else if ("Collage".equals(host.editType)) {
            // The duration passed in is the scene duration converted by CollageUtils.secondsToMs.
            CollageStore.addCollages(virtualVideo, host.collageList, CollageUtils.secondsToMs(host.scene.getDuration()));
        } else if ("Graffiti".equals(host.editType)) {
            ArrayList<GraffitiInfo> graffitiList = host.editorState.graffitiList;
            // A null graffiti list adds nothing; otherwise each entry adds its caption as a
            // subtitle.
            if (graffitiList != null) {
                for (GraffitiInfo info : graffitiList) {
                    virtualVideo.addSubtitle(info.caption);
                }
            }
        }
    }
}
