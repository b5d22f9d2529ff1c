/*
 * Each constant's ordinal is the code passed around for it. valueOf(int) turns a code back into a
 * constant and falls back to the normal filter. The nested option holds one delay tap, parcels its
 * two floats and converts to the engine's delay parameter.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.modal.AudioObject;

/**
 * Sound filter (voice effect) of a music or clip track; the ordinal is the engine's filter code,
 * the same list as the recorder's AudioFilter.
 */
public enum MusicFilterType {
    MUSIC_FILTER_NORMAL,
    MUSIC_FILTER_BOY,
    MUSIC_FILTER_GIRL,
    MUSIC_FILTER_MONSTER,
    MUSIC_FILTER_CARTOON,
    MUSIC_FILTER_REVERB,
    MUSIC_FILTER_ECHO,
    MUSIC_FILTER_ECHO2,
    MUSIC_FILTER_ECHO3,
    MUSIC_FILTER_ECHO4,
    MUSIC_FILTER_ROOM,
    MUSIC_FILTER_DANCE,
    MUSIC_FILTER_KTV,
    MUSIC_FILTER_FACTORY,
    MUSIC_FILTER_ARENA,
    MUSIC_FILTER_ELECTRI;

    /**
     * Overloads the generated valueOf(String). Any code outside 0..15 gives NORMAL: for example, 3
     * gives MONSTER and 16 or -1 gives NORMAL.
     */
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

        /**
         * Reads the two floats in the order writeToParcel writes them.
         */
        protected MusicReverbOption(Parcel in) {
            delaySecond = in.readFloat();
            attenuation = in.readFloat();
        }

        /**
         * Passes both values unchanged to the engine's delay parameter.
         */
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
