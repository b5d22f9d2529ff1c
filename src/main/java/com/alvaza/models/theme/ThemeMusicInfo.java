/*
 * Describes a theme's background music by path, start time and length, and turns it into a timed
 * audio object for the editor. toAudioObject first probes the file for its real length. It then
 * places the whole track on the timeline starting at beginTime, and duration decides where the
 * timeline range ends.
 */
package com.alvaza.models.theme;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.VideoEncodeConfig;

/**
 * 主题音乐信息
 */
public class ThemeMusicInfo {
    /**
     * 设置路径
     *
     * @param path 音乐路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 设置时长
     *
     * @param duration 设置时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String path;// 音乐
    public int beginTime;
    /**
     * -1 is the only special value. toAudioObject shows how zero and positive values are used.
     */
    public int duration;// -1取音乐全长

    @Override
    public String toString() {
        return "ThemeMusicInfo [path=" + path + ", begintime=" + beginTime
                + ", duration=" + duration + "]";
    }

    /**
     * 设置开始时间
     *
     * @param beginTime 设置开始时间
     */
    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * 对象音频
     *
     * @param theme 主题信息
     * @return 对象
     */
    public M toAudioObject(ThemeInfo theme) {
        VideoEncodeConfig config = new VideoEncodeConfig();
        // A result of zero or less is treated as unusable, and the method returns null.
        int musicDuration = EnhanceVideoEditor.getMediaInfo(path, config, null);
        if (musicDuration > 0) {
            AudioObject audioObject = new AudioObject(path, musicDuration);
            // The source range always spans the full track. Only the timeline end depends on
            // duration.
            audioObject.setTimeRange(0, musicDuration);
            if (this.duration == -1) {
                // Example: beginTime 1000, duration -1 and a track length of 5000 give a timeline
                // of 1000 to 6000.
                audioObject.setTimelineRange(beginTime, beginTime
                        + musicDuration);
            } else {
                // Example: beginTime 1000 and duration 3000 give 1000 to 4000. A duration of 0 or
                // below (other than -1) passes an end of 0.
                audioObject.setTimelineRange(beginTime,
                        this.duration > 0 ? this.beginTime + this.duration : 0);
            }
            audioObject.setMixFactor(100);
            return audioObject;
        }
        return null;
    }
}
