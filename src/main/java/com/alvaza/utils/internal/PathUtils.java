package com.alvaza.utils.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The SDK's folders under the solution dir given to AlvaZa.initialize: resources, the MV cache,
 * temporary files and the device (recorder) folder. Unzipped cache entries are remembered so a
 * later registration can reuse them.
 */
public class PathUtils {
    public static final String PREFS = "alvaza_paths";

    public static SharedPreferences prefs;
    public static File rootDir;
    public static File resourceDir;
    public static File cacheDir;
    public static File tempDir;
    public static File deviceDir;
    public static File pluginKitDir;

    /**
     * This must run before any getter, because the getters dereference these fields.
     */
    public static void init(Context context, String solutionDir, File pluginKit) {
        rootDir = new File(solutionDir);
        resourceDir = mkdirs(new File(rootDir, "res"));
        cacheDir = mkdirs(new File(rootDir, "cache"));
        tempDir = mkdirs(new File(rootDir, "temp"));
        deviceDir = mkdirs(new File(rootDir, "device"));
        // pluginKit is taken as given and is not created.
        pluginKitDir = pluginKit;
        // Using the application context keeps a passed Activity from being held by this static
        // field.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getResourceDir() {
        return resourceDir.getAbsolutePath();
    }

    public static String getCacheRoot() {
        return cacheDir.getAbsolutePath();
    }

    public static String getDeviceInfo() {
        return deviceDir.getAbsolutePath();
    }

    /**
     * A new file path "&lt;name&gt;.&lt;ext&gt;" in the temporary folder.
     */
    public static String getFilePath(String name, String ext) {
        return new File(tempDir, name + "." + ext).getAbsolutePath();
    }

    /**
     * True when the cache entry key was unzipped completely and not changed since.
     */
    public static boolean isValid(String key, long lastModified) {
        // 0 means the key was never marked. An entry is valid only if the file has not changed
        // after the mark, e.g. lastModified 1000 against a mark of 2000 passes.
        long marked = prefs == null ? 0 : prefs.getLong(key, 0);
        return marked != 0 && lastModified <= marked;
    }

    public static void markUnzipped(String key) {
        if (prefs != null) {
            // apply writes to disk asynchronously, but the mark is readable in memory at once.
            prefs.edit().putLong(key, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Forgets the folders; the next use needs init again.
     */
    public static void clear() {
        // prefs and pluginKitDir are kept.
        rootDir = null;
        resourceDir = null;
        cacheDir = null;
        tempDir = null;
        deviceDir = null;
    }
}
