/*
 * Lists the selectable voice-change and ambience effects for recorded audio, with an int lookup
 * that maps a position back to its constant.
 */
package com.alvaza.recorder.api;

/**
 * 音频滤镜
 *
 */
public enum AudioFilter {
    /**
     * 正常声音， 无变声效果
     */
    AUDIO_FILTER_NORMAL,

    /**
     * 变成小男孩
     */
    AUDIO_FILTER_BOY,

    /**
     * 变成小女孩
     */
    AUDIO_FILTER_GIRL,

    /**
     * 变为怪兽
     */
    AUDIO_FILTER_MONSTER,

    /**
     * 变为卡通
     */
    AUDIO_FILTER_CARTOON,

    /**
     * 混响
     */
    AUDIO_FILTER_REVERB,

    /**
     * 回音1
     */
    AUDIO_FILTER_ECHO,

    /**
     * 回音2
     */
    AUDIO_FILTER_ECHO2,

    /**
     * 回音3
     */
    AUDIO_FILTER_ECHO3,

    /**
     * 回音4
     */
    AUDIO_FILTER_ECHO4,

    /**
     * 房间
     */
    AUDIO_FILTER_ROOM,

    /**
     * 舞厅
     */
    AUDIO_FILTER_DANCE,

    /**
     * KTV
     */
    AUDIO_FILTER_KTV,

    /**
     * 工厂
     */
    AUDIO_FILTER_FACTORY,

    /**
     * 音浪场
     */
    AUDIO_FILTER_ARENA,

    /**
     * 电音
     */
    AUDIO_FILTER_ELECTRI;

    /**
     * Looks the constant up by its declaration position, so reordering the constants changes what
     * each int means. For example, 3 gives AUDIO_FILTER_MONSTER, while -1 or 16 fall back to
     * AUDIO_FILTER_NORMAL instead of throwing, because there are 16 constants at positions 0 to
     * 15.
     */
    public static AudioFilter valueOf(int value) {
        if (value >= 0 && value < values().length)
            return values()[value];
        return AUDIO_FILTER_NORMAL;
    }
}
