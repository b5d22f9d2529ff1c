// Stand-in for Google Mobile Ads (play-services-ads, not served here): nothing is fetched.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Shared rules of the stand-in: an ad unit id of the form "ca-app-pub-<digits>/<digits>" loads
 * (answered on the main looper, as the SDK does); any other id (empty, or one disabled with a
 * leading "_") fails with ERROR_CODE_INVALID_REQUEST.
 */
public final class Ads {
    public static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Ads() {
    }

    public static boolean isValidUnitId(String adUnitId) {
        return adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
    }

    public static LoadAdError invalidRequest(String adUnitId) {
        return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId, DOMAIN);
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
