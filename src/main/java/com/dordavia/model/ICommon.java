package com.dordavia.model;

/** Common part of the items shown in the editor's lists: whether the row is checked. */
public class ICommon {

    /**
     * Stays false until set; StickerInfo copies carry it over.
     */
    public boolean checked;
}
