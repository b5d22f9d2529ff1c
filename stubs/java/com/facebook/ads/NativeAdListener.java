// Stand-in for Facebook Audience Network (not served here): nothing is fetched.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
