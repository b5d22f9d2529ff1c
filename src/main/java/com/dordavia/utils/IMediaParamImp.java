package com.dordavia.utils;

import com.alvaza.models.VisualFilterConfig;

/**
 * The toning values of a clip: the colour adjustments (NaN = unchanged), the vignette (vignetteStyle -1 = none),
 * the chosen filter id and the filter config it was built into.
 */
public class IMediaParamImp {

    /**
     * NaN never equals itself, so test these with Float.isNaN, not ==.
     */
    public float brightness = Float.NaN;
    public float contrast = Float.NaN;
    public float saturation = Float.NaN;
    public float sharpen = Float.NaN;
    public float temperature = Float.NaN;
    public float vignette;
    public int vignetteStyle = -1;
    public int filterId;
    public VisualFilterConfig filterConfig;
}
