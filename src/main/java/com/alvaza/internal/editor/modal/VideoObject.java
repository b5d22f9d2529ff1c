/*
 * Extends ImageObject with a hasAudio flag and audio controls that write into native slots: the
 * mix factor, the audio type, and the audio filter type with its effect parameters. A new clip
 * starts with mix factor 100 and the main audio type, whereas a copy gets only what super(src)
 * copies plus hasAudio. Repeat and forced-software decoding are toggled as bit flags. Parceling
 * appends hasAudio after the parent's fields, so writeToParcel and readFromParcel must keep the
 * same order.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video clip on the timeline (type 3): an image source whose frames come from a video file,
 * with the clip's own audio track (mix factor slot 18, audio type slot 20, audio filter slot 4).
 */
public class VideoObject extends ImageObject {
    /**
     * Bit values for appendFlag and removeFlag; as distinct powers of two, both can be set at
     * once.
     */
    public static final long FLAG_REPEAT = 8;
    public static final long FLAG_FORCE_SW = 16;

    public boolean hasAudio;

    public VideoObject(String path, int duration, int width, int height, boolean hasAudio) {
        super(path, duration, width, height);
        this.hasAudio = hasAudio;
        // The defaults go into native storage right after the parent constructor has run.
        setMixFactor(100);
        setAudioType(AudioObject.AUDIO_TYPE_MAIN);
    }

    public VideoObject(VideoObject src) {
        super(src);
        this.hasAudio = src.hasAudio;
    }

    private VideoObject() {
    }

    @Override
    public int getMediaObjectType() {
        // Every type query also sets the id to hashCode().
        setId(hashCode());
        return MO_TYPE_VIDEO;
    }

    @Override
    public M clone() {
        // Goes through the copy constructor, so the copy is a VideoObject.
        return new VideoObject(this);
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setMixFactor(int factor) {
        native_setData(MO_INDEX_MIX_FACTOR, factor);
    }

    public int getMixFactor() {
        return native_getInteger(MO_INDEX_MIX_FACTOR);
    }

    /**
     * A muted clip keeps its track but mixes it at 0.
     */
    public void setAudioMute(boolean mute) {
        if (mute) {
            // Unmuting does nothing, so restoring the sound needs an explicit setMixFactor call.
            setMixFactor(0);
        }
    }

    public boolean setAudioType(int type) {
        // Accepts only the AudioObject range from AUDIO_TYPE_MAIN to AUDIO_TYPE_DUBBING inclusive;
        // an out-of-range value is not written, and the method returns false.
        if (type >= AudioObject.AUDIO_TYPE_MAIN && type <= AudioObject.AUDIO_TYPE_DUBBING) {
            native_setData(MO_INDEX_ANGLE_OR_AUDIO_TYPE, type);
            return true;
        }
        return false;
    }

    public void setAudioFilterType(int filterType) {
        setAudioFilterType(filterType, null);
    }

    public void setAudioFilterType(int filterType, AudioObject.EffectParams params) {
        // The effect parameters are written before the filter type, and null params are passed on
        // to writeEffectParams unchanged.
        AudioObject.writeEffectParams(this, params);
        native_setData(MO_INDEX_FILTER_TYPE, (long) filterType);
    }

    public void enableRepeat(boolean repeat) {
        if (repeat) {
            appendFlag(FLAG_REPEAT);
        } else {
            removeFlag(FLAG_REPEAT);
        }
    }

    public void enableForceSW(boolean forceSW) {
        if (forceSW) {
            appendFlag(FLAG_FORCE_SW);
        } else {
            removeFlag(FLAG_FORCE_SW);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // hasAudio is one byte after the parent's data, and readFromParcel reads it back at the
        // same position.
        dest.writeByte((byte) (hasAudio ? 1 : 0));
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        hasAudio = in.readByte() != 0;
    }

    public static final Parcelable.Creator<VideoObject> CREATOR = new Parcelable.Creator<VideoObject>() {
        @Override
        public VideoObject createFromParcel(Parcel in) {
            // The private no-arg constructor skips the default mix factor and audio type, leaving
            // the state to readFromParcel.
            VideoObject object = new VideoObject();
            object.readFromParcel(in);
            return object;
        }

        @Override
        public VideoObject[] newArray(int size) {
            return new VideoObject[size];
        }
    };

    /**
     * A clip rectangle (normalised) that applies from clipTime (ms) on.
     */
    public static class ClipPoint implements Parcelable {
        public RectF rectClip;
        public int clipTime;

        public ClipPoint(RectF rectClip, int clipTime) {
            this.rectClip = rectClip;
            this.clipTime = clipTime;
        }

        protected ClipPoint(Parcel in) {
            // Reads in the order writeToParcel writes: the rectangle first, then the time.
            rectClip = in.readParcelable(RectF.class.getClassLoader());
            clipTime = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(rectClip, flags);
            dest.writeInt(clipTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClipPoint> CREATOR = new Creator<ClipPoint>() {
            @Override
            public ClipPoint createFromParcel(Parcel in) {
                return new ClipPoint(in);
            }

            @Override
            public ClipPoint[] newArray(int size) {
                return new ClipPoint[size];
            }
        };
    }
}
