/*
 * Models an audio clip on the timeline whose speed, mix factor, audio type and filter type are
 * kept in native data slots of the base media object. Speed is stored as a whole percentage and
 * scales the reported duration. Effect parameters (tempo, pitch, rate, echo and reverb delays and
 * an optional SoX-style option block) are marshalled into a byte slot by writeEffectParams.
 * readCadenceTimes sends a rate to a native byte slot and parses the reply into millisecond times.
 * A CREATOR restores instances from a Parcel through the private no-arg constructor.
 */
package com.alvaza.internal.editor.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.util.MarshallBuffer;

public class AudioObject extends M {

    public static final int AUDIO_TYPE_MAIN = 0;
    public static final int AUDIO_TYPE_BACKGROUND = 1;
    public static final int AUDIO_TYPE_DUBBING = 2;

    /**
     * 设置渲染速度。
     *
     * @param speed 渲染速度。speed是一个正实数不小于0.25，小于1为慢放，大于1为快放，等于1是正常速度
     */
    public boolean setSpeed(float speed) {
        // Values outside 0.25..4 return false and leave the stored speed unchanged.
        if (speed >= 0.25 && speed <= 4) {
            // Stored as an integer percentage, truncating: 1.5 becomes 150 and 0.333 becomes 33,
            // so getSpeed then returns 0.33.
            native_setData(MO_INDEX_SPEED, (int) (speed * 100));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getDuration(boolean raw) {

        // A stored speed of 0 (never set) falls back to the unscaled duration, which also avoids
        // dividing by zero.
        if (raw || getSpeed() == 0) {
            return super.getDuration(raw);
        } else {
            // Playback length shrinks with speed; 6000 at speed 1.5 gives 4000, and speed 0.5
            // doubles it to 12000.
            return (int) (super.getDuration(raw) / getSpeed());
        }
    }

    // 设置响度
    public void setMixFactor(int factor) {
        native_setData(MO_INDEX_MIX_FACTOR, factor);
    }

    public int getMixFactor() {
        return native_getInteger(MO_INDEX_MIX_FACTOR);
    }

    // 获取渲染速度
    public float getSpeed() {
        // Converts the stored percentage back; 150 becomes 1.5.
        return native_getInteger(MO_INDEX_SPEED) / 100f;
    }

    @Override
    public AudioObject setFadeInOut(int fadeIn, int fadeOut) {
        super.setFadeInOut(fadeIn, fadeOut);
        return this;
    }

    /**
     * @param audioPath 音乐文件路径
     * @param duration  时长
     */
    public AudioObject(String audioPath, int duration) {
        setIntrinsicDuration(duration);
        setMediaFilePath(audioPath);
        // New clips start with mix factor 75 and the dubbing audio type.
        setMixFactor(75);
        setAudioType(AUDIO_TYPE_DUBBING);
    }

    @Override
    public M clone() {
        return new AudioObject(this);
    }

    @Override
    public int getMediaObjectType() {
        setId(hashCode());
        return MO_TYPE_AUDIO;
    }

    public int getAudioType() {
        // Reads the slot named for angle or audio type, which this class fills through
        // setAudioType.
        return (int) native_getLong(MO_INDEX_ANGLE_OR_AUDIO_TYPE);
    }

    public boolean setAudioType(int type) {
        // Only 0, 1 and 2 (main, background, dubbing) are stored; anything else returns false and
        // changes nothing.
        if (type >= AUDIO_TYPE_MAIN && type <= AUDIO_TYPE_DUBBING) {
            native_setData(MO_INDEX_ANGLE_OR_AUDIO_TYPE, type);
            return true;
        } else {
            return false;
        }
    }

    public void setAudioFilterType(int filterType) {
        setAudioFilterType(filterType, null);
    }

    /**
     * Used only by CREATOR, which fills the state from the parcel straight after.
     */
    private AudioObject() {

    }

    @Override
    public void setMediaFilePath(String resName) {
        super.setMediaFilePath(resName);
    }

    public void setAudioFilterType(int audioFilterType, EffectParams av) {
        // Parameters are written before the filter type; passing null clears the stored parameter
        // bytes.
        writeEffectParams(this, av);
        native_setData(MO_INDEX_FILTER_TYPE, (long) audioFilterType);
    }

    public int[] getCadenceTime(float rate) {

        return readCadenceTimes(this, rate);
    }

    public int getAudioFilterType() {
        return native_getInteger(MO_INDEX_FILTER_TYPE);
    }

    public AudioObject(AudioObject x) {
        super(x);
    }

    public static void writeEffectParams(M mediaObject, EffectParams params) {
        // The buffer is recycled after both branches, so its marshalled bytes must be handed to
        // native_setData before that point.
        MarshallBuffer mb = MarshallBuffer.obtain();
        if (params != null) {
            params.writeToBuffer(mb);
            mediaObject.native_setData(BYTES_INDEX_AUDIO_FILTER_PARAMETERS, mb.marshall());
        } else {
            mediaObject.native_setData(BYTES_INDEX_AUDIO_FILTER_PARAMETERS, null);
        }

        mb.recycle();
    }

    public static int[] readCadenceTimes(M mediaObject, float rate) {

        int[] time = null;
        // The rate is sent to native code through byte slot 4096, and the reply is read back from
        // the same slot into the same parcel.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeFloat(rate);
            mediaObject.native_setData(4096, parcel.marshall());
            byte[] data = mediaObject.native_getByteArray(4096);
            if (data != null) {
                // The reply is an int count followed by that many floats in seconds; each is
                // converted to milliseconds, so 1.25 becomes 1250.
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);
                int len = parcel.readInt();

                // Returns null, not an empty array, when there is no reply or the count is zero or
                // negative.
                if (len > 0) {
                    time = new int[len];
                    for (int i = 0; i < len; i++) {
                        time[i] = (int) (parcel.readFloat() * 1000);
                    }
                }
            }
        } finally {
            // Recycled in finally so the pooled parcel goes back even if parsing throws.
            parcel.recycle();
        }
        return time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
    }

    @Override
    public String toString() {
        // Appends the mix factor to the parent's text, e.g. ",factor(75)" for a new clip.
        return String.format("%s,factor(%d)", super.toString(), getMixFactor());
    }

    public static final Parcelable.Creator<AudioObject> CREATOR = new Parcelable.Creator<AudioObject>() {

        @Override
        public AudioObject createFromParcel(Parcel in) {
            AudioObject instance = new AudioObject();
            instance.readFromParcel(in);
            return instance;
        }

        @Override
        public AudioObject[] newArray(int size) {
            return new AudioObject[size];
        }
    };

    /**
     * Audio effect settings serialised by writeToBuffer in a fixed order that the reader of the
     * parameter bytes must follow; tempo, pitch and rate default to 1.0.
     */
    public static final class EffectParams {
        public double tempo = 1.0;
        public double pitch = 1.0;
        public double rate = 1.0;
        public DelayParam[] echoParam;
        public DelayParam[] reverbParams;
        public SoxOption soxOption;

        public EffectParams() {

        }

        public EffectParams(double tempo, double pitch, double rate) {
            this.tempo = tempo;
            this.pitch = pitch;
            this.rate = rate;
        }

        public void writeToBuffer(MarshallBuffer mb) {

            // Layout: tempo, pitch and rate as doubles, then echo count and pairs, then reverb
            // count and pairs, then the SoX option marker and block.
            mb.writeDouble(tempo);
            mb.writeDouble(pitch);
            mb.writeDouble(rate);
            // A null or empty array is written as count 0 with no entries, so both cases read back
            // the same.
            if (echoParam != null && echoParam.length > 0) {
                mb.writeInt(echoParam.length);
                for (DelayParam p : echoParam) {
                    p.writeToBuffer(mb);
                }
            } else {
                mb.writeInt(0);
            }

            if (reverbParams != null && reverbParams.length > 0) {
                mb.writeInt(reverbParams.length);
                for (DelayParam p : reverbParams) {
                    p.writeToBuffer(mb);
                }
            } else {
                mb.writeInt(0);
            }

            if (soxOption != null) {
                // Marker 1 comes before the option fields; without an option, -1 is written
                // through writeValue instead of writeInt.
                mb.writeInt(1);
                soxOption.writeToBuffer(mb);
            } else {
                mb.writeValue(-1);
            }

        }


        public double getTempo() {
            return tempo;
        }

        public EffectParams setTempo(double tempo) {
            this.tempo = tempo;
            return this;
        }

        public double getPitch() {
            return pitch;
        }

        public EffectParams setPitch(double pitch) {
            this.pitch = pitch;
            return this;
        }

        public double getRate() {
            return rate;
        }

        public EffectParams setRate(double rate) {
            this.rate = rate;
            return this;
        }

        public DelayParam[] getEchoParam() {
            return echoParam;
        }

        public EffectParams setEchoParam(DelayParam[] echoParam) {
            this.echoParam = echoParam;
            return this;
        }

        public DelayParam[] getReverbParam() {
            return reverbParams;
        }

        public EffectParams setReverbParam(DelayParam[] reverbParam) {
            this.reverbParams = reverbParam;
            return this;
        }

        public SoxOption getSoxOption() {
            return soxOption;
        }

        public EffectParams setSoxOption(SoxOption soxOption) {
            this.soxOption = soxOption;
            return this;
        }

        /**
         * One delay stage: delay in seconds and an attenuation, written as two floats in that
         * order.
         */
        public static class DelayParam {
            public float delaySecond;
            public float attenuation;

            public DelayParam(float delaySecond, float attenuation) {
                this.delaySecond = delaySecond;
                this.attenuation = attenuation;
            }

            public void writeToBuffer(MarshallBuffer mb) {

                mb.writeFloat(delaySecond);
                mb.writeFloat(attenuation);
            }

            public float getAttenuation() {
                return attenuation;
            }

            public float getDelaySecond() {
                return delaySecond;
            }
        }

        /**
         * Option block for an effect chosen by group and index or by name and parameter string,
         * with six integer reverb settings; every field is always written.
         */
        public static class SoxOption {
            public int effectGroup;
            public int index;
            public String effectName;
            public String effectParam;
            public int reverberance;
            public int hfDamping;
            public int roomScale;
            public int stereoDepth;
            public int preDelay;
            public int wetGain;

            public SoxOption() {

            }

            public SoxOption(int effectGroup, int index) {
                this.effectGroup = effectGroup;
                this.index = index;
            }

            public SoxOption(String effectName, String effectParam) {
                this.effectName = effectName;
                this.effectParam = effectParam;
            }

            public SoxOption(int effectGroup, int index, String effectName, String effectParam, int reverberance, int hfDamping, int roomScale, int stereoDepth, int preDelay, int wetGain) {
                this.effectGroup = effectGroup;
                this.index = index;
                this.effectName = effectName;
                this.effectParam = effectParam;
                this.reverberance = reverberance;
                this.hfDamping = hfDamping;
                this.roomScale = roomScale;
                this.stereoDepth = stereoDepth;
                this.preDelay = preDelay;
                this.wetGain = wetGain;
            }

            public SoxOption(int reverberance, int hfDamping, int roomScale, int stereoDepth, int preDelay, int wetGain) {
                this.reverberance = reverberance;
                this.hfDamping = hfDamping;
                this.roomScale = roomScale;
                this.stereoDepth = stereoDepth;
                this.preDelay = preDelay;
                this.wetGain = wetGain;
            }

            public void writeToBuffer(MarshallBuffer mb) {
                // Order is group, index, name, parameter, then reverberance, HF damping, room
                // scale, stereo depth, pre-delay and wet gain.
                mb.writeInt(effectGroup);
                mb.writeInt(index);
                mb.writeString(effectName);
                mb.writeString(effectParam);
                mb.writeInt(reverberance);
                mb.writeInt(hfDamping);
                mb.writeInt(roomScale);
                mb.writeInt(stereoDepth);
                mb.writeInt(preDelay);
                mb.writeInt(wetGain);

            }


            public int getEffectGroup() {
                return effectGroup;
            }

            public int getIndex() {
                return index;
            }

            public SoxOption setIndex(int index) {
                this.index = index;
                return this;
            }

            public String getEffectName() {
                return effectName;
            }

            public SoxOption setEffectName(String effectName) {
                this.effectName = effectName;
                return this;
            }

            public String getEffectParam() {
                return effectParam;
            }

            public SoxOption setEffectParam(String effectParam) {
                this.effectParam = effectParam;
                return this;
            }

            public SoxOption setEffectGroup(int effectGroup) {
                this.effectGroup = effectGroup;
                return this;
            }

            public int getReverberance() {
                return reverberance;
            }

            public SoxOption setReverberance(int reverberance) {
                this.reverberance = reverberance;
                return this;
            }

            public int getHfDamping() {
                return hfDamping;
            }

            public SoxOption setHfDamping(int hfDamping) {
                this.hfDamping = hfDamping;
                return this;
            }

            public int getRoomScale() {
                return roomScale;
            }

            public SoxOption setRoomScale(int roomScale) {
                this.roomScale = roomScale;
                return this;
            }

            public int getStereoDepth() {
                return stereoDepth;
            }

            public SoxOption setStereoDepth(int stereoDepth) {
                this.stereoDepth = stereoDepth;
                return this;
            }

            public int getPreDelay() {
                return preDelay;
            }

            public SoxOption setPreDelay(int preDelay) {
                this.preDelay = preDelay;
                return this;
            }

            public int getWetGain() {
                return wetGain;
            }

            public SoxOption setWetGain(int wetGain) {
                this.wetGain = wetGain;
                return this;
            }
        }
    }
}
