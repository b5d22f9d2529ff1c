/*
 * Mutable settings holder: each setter stores its arguments unchecked and returns this for
 * chaining, and each getter returns the field as stored. Only getIntrinsicDuration does work,
 * probing the file lazily and caching the result.
 */
package com.alvaza;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.models.MusicFilterType;

/**
 * A music track of a project (times in seconds): the source range, where it plays on the
 * timeline (0..0 = the whole project), volume (mix factor 0..100), speed, fades and sound filter.
 */
public class Music {
    public final String musicPath;
    /**
     * -1 means "not probed yet"; any value of 0 or more is treated as cached.
     */
    public float intrinsicDuration = -1;
    public float trimStart;
    public float trimEnd;
    public float timelineStart;
    public float timelineEnd;
    /**
     * 100 is the default, the top of the 0..100 mix range.
     */
    public int mixFactor = 100;
    /**
     * 1f means normal speed.
     */
    public float speed = 1f;
    public float fadeInTime;
    public float fadeOutTime;
    public MusicFilterType musicFilter;
    public float filterLevel;
    /**
     * The echo and reverb options have no setters here and are assigned directly; both are null by
     * default.
     */
    public MusicFilterType.MusicReverbOption[] echoParam;
    public MusicFilterType.MusicReverbOption[] reverbParam;
    /**
     * Null until setAudioObject is called.
     */
    public AudioObject audioObject;
    public boolean isOriginal;

    public Music(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicPath() {
        return musicPath;
    }

    /**
     * Length of the file, probed once.
     */
    public float getIntrinsicDuration() {
        if (intrinsicDuration < 0) {
            // The probe result is divided by 1000 to get seconds, e.g. 5300 gives 5.3. A negative
            // result is clamped to 0, and that 0 is cached, so a failed probe is not retried.
            intrinsicDuration = Math.max(0, EnhanceVideoEditor.getMediaInfo(musicPath, null, null)) / 1000f;
        }
        return intrinsicDuration;
    }

    /**
     * No check that start ≤ end or that both lie within the intrinsic duration.
     */
    public Music setTimeRange(float start, float end) {
        trimStart = start;
        trimEnd = end;
        return this;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    /**
     * Both ends default to 0, which by the class rule means the music spans the whole project.
     */
    public Music setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
        return this;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    public Music setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
        return this;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public Music setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * The fade lengths are stored as given, with no check against the trimmed length.
     */
    public Music setFadeInOut(float fadeIn, float fadeOut) {
        fadeInTime = fadeIn;
        fadeOutTime = fadeOut;
        return this;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public Music setMusicFilter(MusicFilterType type, float level) {
        musicFilter = type;
        filterLevel = level;
        return this;
    }

    public MusicFilterType getMusicFilter() {
        return musicFilter;
    }

    public float getFilterLevel() {
        return filterLevel;
    }

    public MusicFilterType.MusicReverbOption[] getEchoParam() {
        return echoParam;
    }

    public MusicFilterType.MusicReverbOption[] getReverbParam() {
        return reverbParam;
    }

    public void setAudioObject(AudioObject audioObject) {
        this.audioObject = audioObject;
    }

    public AudioObject getAudioObject() {
        return audioObject;
    }
}
