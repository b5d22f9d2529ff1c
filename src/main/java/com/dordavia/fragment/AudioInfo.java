/*
 * Describes one audio clip placed on an editing timeline: a file path, a start and end time on the
 * timeline, and a mix factor. getMusic() builds the playable Music from these fields on its first
 * call and caches it. Only the plain fields travel through a Parcel or the copy constructor, so
 * each copy builds its own Music the first time it is asked for one.
 */
package com.dordavia.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;

import app.editor.media.CollageUtils;

public class AudioInfo implements Parcelable {

    /**
     * Caller-assigned identifier; equals() does not compare it.
     */
    public int audioInfoId = 0;
    public int startRecordTime; // 音频在时间线上插入的开始时间
    public int endRecordTime; // 音频在时间线上插入的结束时间
    /**
     * Passed to Music.setMixFactor() when the Music is built.
     */
    public int mixFactor = 50;

    /**
     * Cached by getMusic(); null until the first call.
     */
    public Music music;
    public String musicPath;

    /**
     * Leaves the timeline range at 0..0 and the mix factor at 50 until the caller sets them.
     */
    public AudioInfo(int audioInfoId, String musicPath) {
        this.audioInfoId = audioInfoId;
        this.musicPath = musicPath;
    }

    /**
     * Times and the mix factor are read only on the first call, so changes made after that do not
     * reach the cached Music.
     */
    public Music getMusic() {
        if (music == null) {
            music = VirtualVideo.createMusic(musicPath);
            // For example, startRecordTime 1000 and endRecordTime 6000 give a wanted span of 5000.
            int duration = endRecordTime - startRecordTime;
            // The clip's own length is converted with secondsToMs before the comparison. If it
            // converts to 3000 while 5000 was asked for, 3000 is used.
            if (CollageUtils.secondsToMs(music.getIntrinsicDuration()) < duration) {// 音频时长小于选择的插入时长时，按实际时长
                duration = CollageUtils.secondsToMs(music.getIntrinsicDuration());
            }
            // The clip is always read from its own start, for the (possibly shortened) span.
            music.setTimeRange(0, CollageUtils.intMsToSeconds(duration));
            // The timeline range still uses the full start and end, even when the source range
            // above was shortened.
            music.setTimelineRange(CollageUtils.intMsToSeconds(startRecordTime), CollageUtils.intMsToSeconds(endRecordTime));
            music.setMixFactor(mixFactor);
        }
        return music;
    }

    /**
     * Two entries are equal when path, start, end and mix factor all match; audioInfoId and any
     * cached Music are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (!(o instanceof AudioInfo))
            return false;
        AudioInfo audio = (AudioInfo) o;
        return (audio.musicPath.equals(musicPath)
                && audio.startRecordTime == startRecordTime
                && audio.endRecordTime == endRecordTime
                && audio.mixFactor == mixFactor);
    }

    @Override
    public String toString() {
        return "AudioInfo [audioInfoId=" + audioInfoId + ", startRecordTime="
                + startRecordTime + ", endRecordTime=" + endRecordTime + "]";
    }

    /** The Music is not written; it is built again from musicPath on the first getMusic(). */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(audioInfoId);
        dest.writeInt(startRecordTime);
        dest.writeInt(endRecordTime);
        dest.writeInt(mixFactor);
        // The constructor taking a Parcel must read these five values in this same order.
        dest.writeString(musicPath);
    }

    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {

        @Override
        public AudioInfo createFromParcel(Parcel source) {
            return new AudioInfo(source);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    /**
     * Rebuilds the fields written by writeToParcel(), in the same order; the Music stays null.
     */
    public AudioInfo(Parcel in) {
        audioInfoId = in.readInt();
        startRecordTime = in.readInt();
        endRecordTime = in.readInt();
        mixFactor = in.readInt();
        musicPath = in.readString();
    }

    /**
     * Copies the plain fields only, so the new object builds its own Music on its first
     * getMusic().
     */
    public AudioInfo(AudioInfo info) {
        this.audioInfoId = info.audioInfoId;
        this.startRecordTime = info.startRecordTime;
        this.endRecordTime = info.endRecordTime;
        this.mixFactor = info.mixFactor;
        this.musicPath = info.musicPath;

    }
}
