package app.editor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;

/**
 * The app's stored settings: the template API addresses (prefs "videourl") and the placement id
 * (prefs "encyp").
 */
public class AppPrefs {
    public static SharedPreferences videoUrlPrefs;
    public static SharedPreferences encryptPrefs;
    public static SharedPreferences.Editor prefsEditor;
    /** Folder of the downloaded template archives. */
    public static String downloadDir;

    public static void storeViUrl(Context context, String key, String value) {
        store(context, key, value);
    }

    public static void storeVideoSearch(Context context, String key, String value) {
        store(context, key, value);
    }

    public static void storeTokenUrl(Context context, String key, String value) {
        store(context, key, value);
    }

    public static void storeCatUrl(Context context, String key, String value) {
        store(context, key, value);
    }

    public static String loadViUrl(Context context, String key) {
        return load(context, key);
    }

    public static String loadVideoSearch(Context context, String key) {
        return load(context, key);
    }

    public static String loadTokenUrl(Context context, String key) {
        return load(context, key);
    }

    public static String loadCatUrl(Context context, String key) {
        return load(context, key);
    }

    public static void saveEncrypt(Context context, String key, String value) {
        context.getSharedPreferences("encyp", 0).edit().putString(key, value).apply();
    }

    /**
     * The stored placement id's bytes, handed to the recorder; null while none is stored.
     */
    public static byte[] encryptionKey() {
        String key = encryptPrefs == null ? null : encryptPrefs.getString("encrypt", null);
        return key == null ? null : key.getBytes();
    }

    /**
     * Adds a finished video to the device's media store with its duration and size.
     */
    public static void registerVideo(Context context, String path, int duration, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void store(Context context, String key, String value) {
        context.getSharedPreferences("videourl", 0).edit().putString(key, value).apply();
    }

    private static String load(Context context, String key) {
        return context.getSharedPreferences("videourl", 0).getString(key, "");
    }
}
