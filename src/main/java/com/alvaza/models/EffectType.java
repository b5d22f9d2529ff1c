package com.alvaza.models;

/**
 * Time effects of a clip; the speed effects lie between SLOW and REVERSE (ordinals contiguous).
 */
public enum EffectType {
    /**
     * Ordinals must stay contiguous: add new speed effects between SLOW and REVERSE.
     */
    SLOW,
    REVERSE
}
