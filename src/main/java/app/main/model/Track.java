package app.main.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A device folder (media store bucket) and its pictures or videos, newest first.
 */
public class Track {
    public String id;
    public String name;
    /**
     * getMediaList returns this same list, so callers change the track's contents directly.
     */
    public List<Clip> mediaList = new ArrayList<>();

    public Track(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public List<Clip> getMediaList() {
        return mediaList;
    }

    /**
     * Path of the newest item, shown as the folder's cover.
     */
    public String getCoverPath() {
        // Returns null for an empty track. loadTracks creates a track only together with its first
        // item, so its tracks are never empty.
        return mediaList.isEmpty() ? null : mediaList.get(0).media.getDataPath();
    }
}
