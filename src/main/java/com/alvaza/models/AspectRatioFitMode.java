package com.alvaza.models;

/**
 * Ordinals are the layout modes 0/1/2 of the engine (none, keep, expanding) and are parcelled.
 */
public enum AspectRatioFitMode {
    /**
     * Parcelled by ordinal, so new modes go at the end only.
     */
    IGNORE_ASPECTRATIO,
    KEEP_ASPECTRATIO,
    KEEP_ASPECTRATIO_EXPANDING
}
