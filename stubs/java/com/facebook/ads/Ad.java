// Stand-in for Facebook Audience Network (not served here): nothing is fetched.
package com.facebook.ads;

/** An ad placement. */
public interface Ad {
    String getPlacementId();

    void loadAd();

    boolean isAdInvalidated();

    void destroy();
}
