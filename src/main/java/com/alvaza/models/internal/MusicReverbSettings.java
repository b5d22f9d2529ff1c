/*
 * Mutable holder for reverb parameters: a mix value, primary and secondary option arrays, and a
 * filter type. set replaces the mix and both arrays but leaves the filter type unchanged. reset
 * restores the mix to 0.5 and clears the arrays and the filter type.
 */
package com.alvaza.models.internal;

import com.alvaza.models.MusicFilterType;

public class MusicReverbSettings {
    public float mix = 0.5f;
    public MusicFilterType.MusicReverbOption[] primary;
    public MusicFilterType.MusicReverbOption[] secondary;
    public MusicFilterType filterType;

    public MusicFilterType.MusicReverbOption[] getSecondary() {
        return secondary;
    }


    /**
     * The arrays are stored by reference, so later changes to the caller's arrays show up here.
     */
    public void set(float mix, MusicFilterType.MusicReverbOption[] primary, MusicFilterType.MusicReverbOption[] secondary) {
        this.mix = mix;
        this.primary = primary;
        this.secondary = secondary;
    }

    public MusicFilterType.MusicReverbOption[] getPrimary() {
        return primary;
    }

    public float getMix() {
        return mix;
    }

    public MusicFilterType getFilterType() {
        return filterType;
    }

    public void reset() {
        primary = null;
        secondary = null;
        this.mix = 0.5f;
        filterType = null;
    }

    public void setFilterType(MusicFilterType filterType) {
        this.filterType = filterType;
    }
}
