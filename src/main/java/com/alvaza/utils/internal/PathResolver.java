package com.alvaza.utils.internal;

import android.text.TextUtils;

import java.io.File;

/**
 * Where a file named by a relative path (e.g. an asset) is kept locally: under dir, or under the
 * SDK's resource folder when dir is empty. The parent folders are created.
 */
public class PathResolver {

    /**
     * name may contain subfolders. They are created so the caller can write straight away, and a
     * failed mkdirs is not reported.
     */
    public static String resolve(String dir, String name) {
        File file = new File(TextUtils.isEmpty(dir) ? PathUtils.getResourceDir() : dir, name);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
