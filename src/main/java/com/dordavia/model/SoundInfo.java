package com.dordavia.model;

import com.alvaza.Music;
import com.alvaza.base.lib.utils.FileUtils;

import java.io.File;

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

    /** Copies the sound's file into the draft folder dir and points the sound at the copy. */
    public void moveToDraft(String dir) {
        // The copy keeps the file name, so two sounds with the same name in one folder share one
        // file.
        File target = new File(dir, new File(path).getName());
        // Skips when the file is already in the folder or no longer exists; path then stays
        // unchanged.
        if (!target.getAbsolutePath().equals(path) && FileUtils.isExist(path)) {
            FileUtils.syncCopyFile(new File(path), target, null);
            path = target.getAbsolutePath();
        }
    }

    /** Drops the Music built for this sound. */
    public void release() {
        music = null;
    }
}
