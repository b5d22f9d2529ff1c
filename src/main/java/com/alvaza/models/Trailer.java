package com.alvaza.models;

/**
 * A clip played after the project (e.g. an end card), scaled by its watermark scale and mixed at
 * the given volume.
 */
public class Trailer {
    /**
     * All fields are final, so a trailer cannot change once made.
     */
    public final String path;
    public final float scale;
    public final float volume;

    /**
     * scale and volume are used as given, with no range check.
     */
    public Trailer(String path, float scale, float volume) {
        this.path = path;
        this.scale = scale;
        this.volume = volume;
    }

    public String getPath() {
        return path;
    }

    public float getScale() {
        return scale;
    }

    public float getVolume() {
        return volume;
    }
}
