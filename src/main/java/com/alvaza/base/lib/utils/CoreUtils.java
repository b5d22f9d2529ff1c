/*
 * Holds process-wide device helpers that are called statically. init stores the application
 * context and swaps in the display metrics of its resources; before init runs, metrics is a fresh
 * DisplayMetrics rather than the device's, so dpToPixel should not be relied on until then. The
 * other methods read the context or activity passed to them rather than the stored one. They
 * report the network type, whether system bars take screen space, the package version and target
 * SDK, and API level thresholds, and they measure an asset or copy it out to a file.
 */
package com.alvaza.base.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Device helpers of the SDK: display metrics (set by init), API level checks, network state,
 * asset copies.
 */
public class CoreUtils {
    /**
     * Application context stored by init; null until init is called.
     */
    public static Context context;
    public static DisplayMetrics metrics = new DisplayMetrics();

    public static void init(Context ctx) {
        // A static field outlives any Activity, so the application context is kept instead of ctx.
        context = ctx.getApplicationContext();
        // Replaces the placeholder with the live metrics object of the resources.
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getMetrics() {
        return metrics;
    }

    public static int dpToPixel(float dp) {
        // Scales dp by metrics.density and truncates: density 2.0 turns 24dp into 48, while
        // density 1.5 turns 3dp into 4.5, which the cast makes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * 0 without a connected network, 1 on wifi, 2 on any other connection.
     */
    public static int checkNetworkInfo(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the result is
        // 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any type other than wifi, such as mobile or ethernet, yields 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * True when the activity's window is shorter than the real display (a navigation bar shows).
     */
    public static boolean checkDeviceVirtualBar(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics includes the space taken by system decorations and getMetrics below does
        // not. A positive difference on either axis therefore returns true; for example, a real
        // height of 2340 against 2214 shown returns true, and in landscape the width carries the
        // difference.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(shown);
        return real.heightPixels - shown.heightPixels > 0 || real.widthPixels - shown.widthPixels > 0;
    }

    public static String getVersionName(Context ctx) {
        try {
            // Returns an empty string when the package manager cannot find this package.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getTargetSdk(Context ctx) {
        return ctx.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Each has* check is true on its API level and on every later one.
     */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJELLY_BEAN_MR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Length of an asset in bytes, -1 when it cannot be opened.
     */
    public static long getAssetResourceLen(AssetManager assets, String name) {
        try {
            // openFd works only for assets stored uncompressed; a compressed asset throws here and
            // falls through to the stream path.
            AssetFileDescriptor fd = assets.openFd(name);
            long len = fd.getLength();
            fd.close();
            return len;
        } catch (IOException e) {
            try {
                InputStream in = assets.open(name);
                // available() on the freshly opened stream is taken as the length.
                long len = in.available();
                in.close();
                return len;
            } catch (IOException e2) {
                // -1 means the asset could not be opened either way.
                return -1;
            }
        }
    }

    public static void assetRes2File(AssetManager assets, String name, String dest) throws IOException {
        InputStream in = assets.open(name);
        // Creates dest or truncates an existing file there.
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read signals the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            // Both streams are closed after the copy, and any IOException from the loop still
            // reaches the caller.
            in.close();
            out.close();
        }
    }
}
