package app.editor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.valnotec.master.AppImpl;
import com.valnotec.master.R;

import java.io.File;

import app.editor.AppManager;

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
    /** The SDK's folders, made by CollageUtils.initStorage. */
    public static String rootPath, logPath, privateLogPath, tempPath, assetPath, specialPath, subtitlePath,
            fontPath, aePath, filterPath, transitionPath, musicPath, draftPath;

    /** Makes the folder if it is missing; with noMedia it also gets a .nomedia file. */
    public static void ensureDir(File dir, boolean noMedia) {
        // The mkdirs result is not checked.
        dir.mkdirs();
        if (noMedia) {
            try {
                // A failure to create .nomedia is ignored; the folder is still used.
                new File(dir, ".nomedia").createNewFile();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    public static void storeViUrl(Context context, String key, String value) {
        // All four store and load pairs share one prefs file and one key space, so the same key
        // written through two of them overwrites.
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
        // Mode 0 is Context.MODE_PRIVATE. apply() writes to disk asynchronously.
        context.getSharedPreferences("encyp", 0).edit().putString(key, value).apply();
    }

    /**
     * The stored placement id's bytes, handed to the recorder; null while none is stored.
     */
    public static byte[] encryptionKey() {
        // This reads key "encrypt" through the static encryptPrefs. It is null until that field
        // has been set.
        String key = encryptPrefs == null ? null : encryptPrefs.getString("encrypt", null);
        // The bytes use the platform's default charset.
        return key == null ? null : key.getBytes();
    }

    /**
     * Adds a finished video to the device's media store with its duration and size.
     */
    public static void registerVideo(Context context, String path, int duration, int width, int height) {
        ContentValues values = new ContentValues();
        // The file is located by its path in the DATA column; duration is in the media store's
        // units, ms.
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** A new file in the SDK's temp folder: prefix, the current time and the extension. */
    public static String getTempPath(String prefix, String ext) {
        File dir = new File(AppManager.storagePath, "temp");
        dir.mkdirs();
        // A null prefix becomes empty. Names are unique only to the millisecond, so two calls with
        // the same prefix in one ms give the same path.
        return new File(dir, (prefix == null ? "" : prefix) + System.currentTimeMillis() + "." + ext).getAbsolutePath();
    }

    /** Whether the shared storage can be read and written. */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** A new mp4 in dir, or in the creations folder (DCIM/app name) when no dir is given. */
    public static String buildExportPath(String dir) {
        // A null or empty dir both fall back to DCIM/<app name>.
        File folder = dir == null || dir.isEmpty()
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppImpl.appName)
                : new File(dir);
        // The mkdirs result is not checked; the path is returned even when the folder could not be
        // made.
        folder.mkdirs();
        return new File(folder, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /** The file name.ext in dir. */
    public static String buildFilePath(String dir, String name, String ext) {
        // No folder is created here.
        return new File(dir, name + "." + ext).getAbsolutePath();
    }

    /** Tints a control's icon with the app's accent colour. */
    public static void tintIcon(Context context, ImageView icon) {
        icon.setColorFilter(ContextCompat.getColor(context, R.color.main_orange));
    }

    private static void store(Context context, String key, String value) {
        context.getSharedPreferences("videourl", 0).edit().putString(key, value).apply();
    }

    private static String load(Context context, String key) {
        // A missing key gives "" rather than null.
        return context.getSharedPreferences("videourl", 0).getString(key, "");
    }
}
