/*
 * Keeps editor settings in static fields set by initialize, and offers stateless helpers: a
 * display and SDK summary string, a mime lookup from the file extension, a power-of-two sample
 * size for decoding, and API level checks. Until initialize runs, getDebuggable returns false and
 * getFileLogPath returns null.
 */
package com.alvaza.internal.editor.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Editor settings from AlvaZa.initialize (debug flag, resource dir) and small helpers.
 */
public class EditorUtils {
    public static boolean debuggable;
    public static String resourceDir;
    public static String logPath;

    public static void initialize(Context context, boolean debug, String resDir) {
        debuggable = debug;
        resourceDir = resDir;
        // The log path is the "log" child of resDir; for example, /data/res becomes /data/res/log.
        logPath = new File(resDir, "log").getAbsolutePath();
    }

    public static boolean getDebuggable() {
        return debuggable;
    }

    public static String getFileLogPath() {
        return logPath;
    }

    /**
     * "&lt;display width&gt;x&lt;display height&gt;,&lt;sdk&gt;" of the device, for the engine's log.
     */
    public static String getFormatPackageSizeInfo(Context context) {
        return String.format(Locale.US, "%dx%d,%d", context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels, Build.VERSION.SDK_INT);
    }

    /**
     * Mime type from the file extension; "" when unknown.
     */
    public static String getMimeType(String path) {
        // Without a dot, lastIndexOf gives -1 and the whole path becomes the extension; "clip.MP4"
        // yields "mp4".
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(mime)) {
            // Falls back to the JDK's guess from the file name when the platform map has no entry.
            mime = URLConnection.guessContentTypeFromName(path);
        }
        return mime == null ? "" : mime;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A target that is zero or negative means no downsampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles the size while both halved sides stay at least as large as the target. For
        // 4000x3000 with a target of 1000x750 it goes to 2, then to 4, and stops before 8 because
        // 500 < 1000.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasKITKAT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
