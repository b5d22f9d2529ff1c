/*
 * Reacts to the completion of a remote-config fetch task. On success it activates the fetched
 * values and marks the activity's config as loaded and no longer loading. The guarded block after
 * that would copy URLs and ad identifiers from remote config into static fields of Splash_activity
 * and save some of them through AppPrefs, but it is never entered, so activation and the two flags
 * are the only effects.
 */
package app.main.listeners;

import com.dordavia.Splash_activity;
import com.valnotec.master.AppImpl;
import com.valnotec.master.Main_activity;

import app.core.util.helpers.AppUtils;
import app.editor.utils.AppPrefs;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class CategoryLoader implements OnCompleteListener<Boolean> {

    public final Main_activity mainActivity;

    public CategoryLoader(Main_activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onComplete(Task<Boolean> result) {
        // On failure neither flag changes, so configLoading keeps whatever value it already had.
        if (result.isSuccessful()) {
            // The result of activate is not waited for; the flags are set right after the call.
            mainActivity.remoteConfig.activate();
            mainActivity.configLoaded = true;
            mainActivity.configLoading = false;


            // Always false: the values below are never applied.
            if (0 == 1) {
                AppImpl.audioStatusKey = AppUtils.appendConfigString(mainActivity.remoteConfig, "audio_url", AppUtils.newBuilder(""));
                // placementId is replaced only while it still holds the placeholder
                // "YOUR_PLACEMENT_ID", and the new value is also saved under "encrypt".
                if (Splash_activity.placementId.equals("YOUR_PLACEMENT_ID")) {
                    Splash_activity.placementId = AppUtils.appendConfigString(mainActivity.remoteConfig, "encrypted", AppUtils.newBuilder(""));
                    AppPrefs.saveEncrypt(mainActivity, "encrypt", Splash_activity.placementId);
                }

                // Each URL follows the same pattern: the remote value is compared with the stored
                // preference, and the static field and the preference are written only when they
                // differ. The remote value is read twice, once to compare and once to assign.
                if (!AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url", AppUtils.newBuilder("")).equals(AppPrefs.loadViUrl(mainActivity, "vi_url"))) {
                    Splash_activity.videoUrl = AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url", AppUtils.newBuilder(""));
                    AppPrefs.storeViUrl(mainActivity, "vi_url", Splash_activity.videoUrl);
                }

                // The remote key "video_urlvideo_search" is used exactly as written, while the
                // preference key is "video_search".
                if (!AppUtils.appendConfigString(mainActivity.remoteConfig, "video_urlvideo_search", AppUtils.newBuilder("")).equals(AppPrefs.loadVideoSearch(mainActivity, "video_search"))) {
                    Splash_activity.searchUrl = AppUtils.appendConfigString(mainActivity.remoteConfig, "video_urlvideo_search", AppUtils.newBuilder(""));
                    AppPrefs.storeVideoSearch(mainActivity, "video_search", Splash_activity.searchUrl);
                }


                if (!AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url_token", AppUtils.newBuilder("")).equals(AppPrefs.loadTokenUrl(mainActivity, "video_url_token"))) {
                    Splash_activity.tokenUrl = AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url_token", AppUtils.newBuilder(""));
                    AppPrefs.storeTokenUrl(mainActivity, "video_url_token", Splash_activity.tokenUrl);
                }

                // This is the static categoryUrl that CategoryLoadCallback uses when it builds its
                // API client.
                if (!AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url_cat", AppUtils.newBuilder("")).equals(AppPrefs.loadCatUrl(mainActivity, "video_url_cat"))) {
                    Splash_activity.categoryUrl = AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url_cat", AppUtils.newBuilder(""));
                    AppPrefs.storeCatUrl(mainActivity, "video_url_cat", Splash_activity.categoryUrl);
                }


                // These two keys are read with remoteConfig.getString, not appendConfigString like every
                // other key here.
                Splash_activity.extraValue = mainActivity.remoteConfig.getString("versionCode");
                Splash_activity.optionFlag = mainActivity.remoteConfig.getString("isupdate_dialog");

                // Ad identifiers are assigned without any comparison and are not saved to
                // preferences here.
                Splash_activity.nativeAdId = AppUtils.appendConfigString(mainActivity.remoteConfig, "google_home_native", AppUtils.newBuilder(""));
                Splash_activity.bannerAdIdAlt = AppUtils.appendConfigString(mainActivity.remoteConfig, "onlinevdplay_banner", AppUtils.newBuilder(""));
                Splash_activity.bannerAdId = AppUtils.appendConfigString(mainActivity.remoteConfig, "googal_adeptive_banner", AppUtils.newBuilder(""));
                Splash_activity.nativeAdIdAlt = AppUtils.appendConfigString(mainActivity.remoteConfig, "google_small_native", AppUtils.newBuilder(""));
                Splash_activity.interstitialAdId = AppUtils.appendConfigString(mainActivity.remoteConfig, "google_intrestial", AppUtils.newBuilder(""));

                Splash_activity.appOpenAdId = AppUtils.appendConfigString(mainActivity.remoteConfig, "AppOpen_Ad", AppUtils.newBuilder(""));
                Splash_activity.rewardedAdId = AppUtils.appendConfigString(mainActivity.remoteConfig, "Rewarded_Interstitial", AppUtils.newBuilder(""));

                Splash_activity.carouselPlacementId = AppUtils.appendConfigString(mainActivity.remoteConfig, "FB_Native_Banner", AppUtils.newBuilder(""));
                Splash_activity.carouselPlacementId2 = AppUtils.appendConfigString(mainActivity.remoteConfig, "FB_Inter", AppUtils.newBuilder(""));
                Splash_activity.wideImagePlacementId = AppUtils.appendConfigString(mainActivity.remoteConfig, "fb_banner", AppUtils.newBuilder(""));
                Splash_activity.carouselPlacementId3 = AppUtils.appendConfigString(mainActivity.remoteConfig, "Facbook_adeptive_banner", AppUtils.newBuilder(""));

            }


        }


    }
}
