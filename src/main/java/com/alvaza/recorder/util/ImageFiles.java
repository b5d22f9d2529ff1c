package com.alvaza.recorder.util;

import java.io.File;

/**
 * Where the recorder writes its shots and clips: numbered files under a root folder.
 */
public class ImageFiles {
    public static String root;

    public static void setRoot(String dir) {
        root = dir;
    }

    public static String createPath(String ext) {
        File dir = new File(root);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current millisecond, so two calls within it with the same ext give the same
        // path.
        return new File(dir, "rec_" + System.currentTimeMillis() + "." + ext).getAbsolutePath();
    }
}
