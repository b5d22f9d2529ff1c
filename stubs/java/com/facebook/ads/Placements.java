// Stand-in for Facebook Audience Network (not served here): nothing is fetched.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Shared rules of the stand-in: a placement id "<app id>_<placement>" (digits) or a test-ad id
 * "<TEST_TYPE>#<placement>" (IMG_16_9_APP_INSTALL, CAROUSEL_IMG_SQUARE_APP_INSTALL, ...) fills;
 * any other id (one disabled with a leading "_", or empty) answers NO_FILL. Answers come on the
 * main looper, as the SDK's do.
 */
public final class Placements {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placements() {
    }

    public static boolean fills(String placementId) {
        return placementId != null
                && (placementId.matches("\\d+_\\d+") || placementId.matches("(IMG|VID|CAROUSEL|PLAYABLE)_[A-Z0-9_]+#.+"));
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}
