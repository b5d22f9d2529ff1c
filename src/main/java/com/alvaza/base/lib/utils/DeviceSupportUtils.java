package com.alvaza.base.lib.utils;

import android.graphics.ImageFormat;
import android.os.Build;

/**
 * What the device's codecs and image readers support.
 */
public class DeviceSupportUtils {

    /**
     * Whether the encoder can be asked for key frames only (all-intra), which the engine uses from
     * Lollipop on.
     */
    public static boolean checkSupportAllKeyFrame() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getImageReaderFormat() {
        // Always YUV_420_888; the device is not queried.
        return ImageFormat.YUV_420_888;
    }
}
