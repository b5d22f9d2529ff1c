package com.dordavia.model;

import com.alvaza.models.MediaObject;

/**
 * One medium of an AE template preview: the picked media object and the picture its list item
 * shows (the file itself for a picture, a snapshot for a video).
 */
public class AEMediaInfo {
    public MediaObject media;
    public String thumbPath;

    /**
     * Both values are kept as given; nothing here derives the thumbnail from the media.
     */
    public AEMediaInfo(MediaObject media, String thumbPath) {
        this.media = media;
        this.thumbPath = thumbPath;
    }
}
