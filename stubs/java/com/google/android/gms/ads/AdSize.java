// Stand-in for Google Mobile Ads (play-services-ads, not served here): nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;

/** Banner size in dp; the adaptive size is the given width with a height of about 15 % of it (50..90 dp). */
public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Ignores the context: 360 dp wide gives 54 dp high; the SDK sizes by device.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = Math.max(50, Math.min(90, Math.round(width * 0.15f)));
        return new AdSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        int dp = height == AUTO_HEIGHT ? 50 : height;
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
