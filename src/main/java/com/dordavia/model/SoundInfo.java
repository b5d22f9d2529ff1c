package com.dordavia.model;

import com.alvaza.Music;

/** A sound effect placed on the timeline between start and end (milliseconds). */
public class SoundInfo {

    public String path;
    public int start;
    public int end;
    public Music music;

    public SoundInfo(String path, int start, int end) {
        this.path = path;
        this.start = start;
        this.end = end;
    }

    /** The copy builds its own Music, so cutting the copy leaves the original whole. */
    public SoundInfo(SoundInfo source) {
        this(source.path, source.start, source.end);
    }

    /** Drops the Music built for this sound. */
    public void release() {
        music = null;
    }
}
