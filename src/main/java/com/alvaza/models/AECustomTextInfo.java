package com.alvaza.models;

/**
 * A text the app puts into an AE template's replaceable text layer, shown until endTime (seconds).
 */
public class AECustomTextInfo {
    public String text;
    /**
     * Seconds on the template's timeline; the text stays shown until then.
     */
    public float endTime;

    /**
     * Nothing is checked here, so text may be null and endTime any value.
     */
    public AECustomTextInfo(String text, float endTime) {
        this.text = text;
        this.endTime = endTime;
    }

    public float getEndTime() {
        return endTime;
    }
}
