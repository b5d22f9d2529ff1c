package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.AudioObject;

/**
 * Sound filter of a music or clip track; the ordinal is the engine's filter code.
 */
public enum MusicFilterType {
    MUSIC_FILTER_NORMAL;

    public static MusicFilterType valueOf(int index) {
        MusicFilterType[] types = values();
        return index >= 0 && index < types.length ? types[index] : MUSIC_FILTER_NORMAL;
    }

    /**
     * One echo or reverb tap: delay in seconds and its attenuation.
     */
    public static class MusicReverbOption implements Parcelable {
        public float delaySecond;
        public float attenuation;

        public MusicReverbOption(float delaySecond, float attenuation) {
            this.delaySecond = delaySecond;
            this.attenuation = attenuation;
        }

        protected MusicReverbOption(Parcel in) {
            delaySecond = in.readFloat();
            attenuation = in.readFloat();
        }

        public AudioObject.EffectParams.DelayParam toReverOption() {
            return new AudioObject.EffectParams.DelayParam(delaySecond, attenuation);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(delaySecond);
            dest.writeFloat(attenuation);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MusicReverbOption> CREATOR = new Creator<MusicReverbOption>() {
            @Override
            public MusicReverbOption createFromParcel(Parcel in) {
                return new MusicReverbOption(in);
            }

            @Override
            public MusicReverbOption[] newArray(int size) {
                return new MusicReverbOption[size];
            }
        };
    }
}
