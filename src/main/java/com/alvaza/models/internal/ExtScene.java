/*
 * Describes one scene slot, filled by either a solid colour or a MediaObject, and turns it into a
 * timeline object. createObject builds a coloured ImageObject, an image-backed ImageObject or a
 * VideoObject, lays it over startMs..startMs+durationMs and keeps it in imageObject. Videos that
 * have audio and are not muted are appended to the caller's audio list. The Parcelable methods
 * write and read sourceColor, mediaObject, index and speed in the same order. The built
 * imageObject is neither parcelled nor copied.
 */
package com.alvaza.models.internal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.PermutationMode;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.p028do.MediaObjectConverter;

import java.util.List;

public class ExtScene implements Parcelable {
    /**
     * -1 means no colour, and then createObject uses mediaObject instead; any other value takes
     * priority over mediaObject.
     */
    public int sourceColor = -1;
    public MediaObject mediaObject = null;
    public int index = 0;
    public float speed = 0;
    public ImageObject imageObject = null;

    public ExtScene() {
    }

    /**
     * mediaObject is cloned, because createObject changes its rect, fit mode and timing, and those
     * changes must not reach the copy; imageObject is left null in the copy.
     */
    public ExtScene copy() {
        ExtScene scene = new ExtScene();
        scene.sourceColor = sourceColor;
        scene.index = index;
        scene.speed = speed;
        if (null != mediaObject)
            scene.mediaObject = mediaObject.clone();
        return scene;
    }


    public void setSourceColor(int sourceColor) {
        this.sourceColor = sourceColor;
    }

    /**
     * Resetting sourceColor to -1 makes createObject take the media path. setSourceColor does not
     * clear mediaObject, but a colour is checked first.
     */
    public void setMediaObject(MediaObject mediaObject) {
        this.sourceColor = -1;
        this.mediaObject = mediaObject;
    }


    /**
     * Returns null only when there is no colour and no mediaObject. audio must be non-null when an
     * unmuted video with sound is used.
     */
    public ImageObject createObject(boolean isFillBlur, int startMs, int durationMs, final Rect targetRect,
                                    PermutationMode permutationMode, List<VideoObject> audio, MusicReverbSettings musicReverbSettings) {
        // Cleared first so an early null return does not leave an object from an earlier call.
        this.imageObject = null;
        ImageObject imageObject = null;
        if (-1 != sourceColor) {
            imageObject = new ImageObject(durationMs).setMediaSourceColor(sourceColor);
            imageObject.setShowRectangle(targetRect, targetRect);
        } else {
            if (null == mediaObject)
                return null;

            // The media fills the whole unit rect and keeps its aspect ratio while expanding to
            // cover it.
            mediaObject.setShowRectF(new RectF(0, 0, 1f, 1f));
            mediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
            if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                mediaObject.setMixFactor(100);
                int duration = MiscUtils.s2ms(mediaObject.getIntrinsicDuration());
                imageObject = new VideoObject(mediaObject.getMediaPath(), duration,
                        mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), mediaObject.isHasAudio());
                // A clip shorter than its slot loops: a 3000 ms clip in a 5000 ms slot gets repeat
                // on both objects and its media timeline is set to the slot in seconds.
                if (duration < durationMs) {

                    mediaObject.enableRepeat(true);
                    imageObject.enableRepeat(true);
                    mediaObject.setTimelineRange(MiscUtils.ms2s(startMs), MiscUtils.ms2s(startMs + durationMs));
                }

            } else {
                // The image's intrinsic duration is set to the slot length, so the ImageObject
                // lasts exactly as long as the slot.
                mediaObject.setIntrinsicDuration(MiscUtils.ms2s(durationMs));
                int duration = MiscUtils.s2ms(mediaObject.getIntrinsicDuration());
                imageObject = new ImageObject(mediaObject.getMediaPath(), duration, mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
            }

            MediaObjectConverter.applyImageSource(null, imageObject, mediaObject, isFillBlur,
                    targetRect, PermutationMode.COMBINATION_MODE == permutationMode);

            imageObject.setAnimationType(VisualM.AnimationType.STATIC);
            imageObject.setBackgroundVisiable(mediaObject.isBackgroundVisiable());
            imageObject.setSpeed(mediaObject.getSpeed());
            //设置视频音频
            if (imageObject instanceof VideoObject && mediaObject.isHasAudio()) {
                VideoObject videoObject = (VideoObject) imageObject;
                videoObject.setMixFactor(mediaObject.getMixFactor());
                videoObject.enableForceSW(mediaObject.isForceSWDecoder());
                videoObject.setAudioMute(mediaObject.isAudioMute());
                if (!mediaObject.isAudioMute()) {
                    //独立音量
                    videoObject.setAudioType(mediaObject.isIndependentMixFactor() ? 2 : 0);
                    MediaObjectConverter.applyVideoAudioFilter(videoObject, mediaObject, musicReverbSettings);
                    audio.add(videoObject);
                }
            }

        }

        imageObject.setLayoutMode(VisualM.MEDIA_LAYOUT_MODE_NONE);
        imageObject.setTimelineRange(startMs, startMs + durationMs);
        this.imageObject = imageObject;
        return imageObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below, or the values are read
        // into the wrong fields.
        dest.writeInt(this.sourceColor);
        dest.writeParcelable(this.mediaObject, flags);
        dest.writeInt(this.index);
        dest.writeFloat(this.speed);
    }

    public ExtScene(Parcel in) {
        this.sourceColor = in.readInt();
        this.mediaObject = in.readParcelable(MediaObject.class.getClassLoader());
        this.index = in.readInt();
        this.speed = in.readFloat();
    }

    public static final Parcelable.Creator<ExtScene> CREATOR = new Parcelable.Creator<ExtScene>() {
        @Override
        public ExtScene createFromParcel(Parcel source) {
            return new ExtScene(source);
        }

        @Override
        public ExtScene[] newArray(int size) {
            return new ExtScene[size];
        }
    };
}
