package com.dordavia.model;

import com.alvaza.Music;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dordavia.fragment.AudioInfo;

import java.util.ArrayList;

/**
 * A saved draft of the video maker: the clips, every timeline track, the canvas and clip settings,
 * and where the draft lives (its folder, cover and database row).
 */
public class ShortVideoInfoImp {

    /** Length in seconds. */
    public float duration;
    /** Time of the last save. */
    public long createTime;

    /**
     * Each list is one timeline track and starts null, not empty, so check for null before
     * iterating.
     */
    public ArrayList<Scene> scenes;
    public ArrayList<WordInfo> words;
    public ArrayList<StickerInfo> stickers;
    public ArrayList<MOInfo> overlays;
    public ArrayList<AudioInfo> audios;
    public ArrayList<SoundInfo> sounds;
    public ArrayList<SoundInfo> extraSounds;
    public ArrayList<CollageInfo> collages;
    public ArrayList<GraffitiInfo> graffitis;
    public Music music;

    public int canvasWidth;
    public int canvasHeight;
    public int canvasMode;
    public int transitionMode;
    public float clipSpeed;
    public boolean clipEnabled;
    public int clipWidth;
    public int clipHeight;
    public boolean flipped;
    public int rotation;
    public String sourcePath;
    public int editMode;
    public float zoom;
    public int cropX;
    public int cropY;
    public VisualFilterConfig filterConfig;
    public int filterIndex;
    public boolean mirrored;
    public String extraJson;
    public CaptionLiteObject captionObject;
    public String extraInfo;

    /** 1 once the draft has its own folder. */
    public int version;
    public String draftDir;
    public String coverPath;
    /** The draft's row id in the draftInfo table. */
    public int draftId;

    /**
     * Only createTime and duration are set. Every list and setting stays null, zero or false until
     * filled.
     */
    public ShortVideoInfoImp(long createTime, float duration) {
        this.createTime = createTime;
        // duration is in seconds, while the sticker, sound and graffiti tracks keep their times in
        // milliseconds.
        this.duration = duration;
    }
}
