package com.alvaza.models;

/**
 * A registered MV (theme) package.
 */
public interface MVInfo {
    int getId();

    String getName();

    String getIcon();

    /**
     * The lengths of the package's head and last parts.
     */
    float getHeadDuration();

    float getLastDuration();
}
