package com.dordavia.model;

import com.alvaza.models.MediaObject;

/**
 * Extra media carried by a clip's VideoOb tag. When a draft is saved, moveOnSave moves the clip's
 * own media into the draft folder; otherwise only this pack's media is moved.
 */
public class VideoObjectPack {

    /**
     * Starts false, so by default only this pack's media is moved.
     */
    public boolean moveOnSave;
    public MediaObject media;
}
