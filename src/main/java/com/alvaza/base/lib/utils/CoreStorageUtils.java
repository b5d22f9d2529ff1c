package com.alvaza.base.lib.utils;

import android.os.Environment;

/**
 * State of the shared external storage.
 */
public class CoreStorageUtils {

    /**
     * True when the storage is mounted, or mounted read-only and writing is not needed.
     */
    public static boolean isAvailable(boolean writeable) {
        // A read-only mount counts only when writing is not needed; any other state gives false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || (!writeable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }
}
