package app.editor.media;

import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dordavia.model.GraffitiInfo;

import java.util.ArrayList;

/**
 * Edit settings of the clip shown on an editor screen. musicFilter is the index of the
 * MusicFilterType applied to the clip's sound (MusicFilterType.valueOf(int)). The video maker keeps
 * the rest with its drafts: transition, speed and size of the clips, crop, filter, mirror, the
 * graffiti, the cover caption and extra data.
 */
public class ClipParams implements SettingsHolder {

    public int musicFilter;
    public int transitionMode;
    /**
     * 1 is normal speed.
     */
    public float clipSpeed = 1f;
    public boolean clipEnabled;
    public int clipWidth;
    public int clipHeight;
    public boolean clipFlipped;
    public int clipRotation;
    public String sourcePath;
    public int cropX;
    public int cropY;
    public VisualFilterConfig filterConfig;
    public int filterIndex;
    /** The strength of the filter (0 to 1). */
    public float filterValue;
    public boolean mirrored;
    /**
     * Never null to start; empty when there is no graffiti.
     */
    public ArrayList<GraffitiInfo> graffitiList = new ArrayList<GraffitiInfo>();
    public String extraJson;
    public CaptionLiteObject caption;
    public String extraInfo;
    /** The canvas ratio (0: the first clip's own), zoom-out of photos, blurred background. */
    public float proportion;
    public boolean zoomOutEnabled;
    public boolean blur;
    /**
     * The music panel's choice (0 the clips' own sound, 1 none, 2 local, 3 online, from 4 the
     * server's songs), the song's name, its level and the clips' own sound level (0 to 100).
     */
    public int mode;
    public String musicName;
    /**
     * The song starts at half level; the clips' own sound at full.
     */
    public int volume = 50;
    public int voice = 100;
}
