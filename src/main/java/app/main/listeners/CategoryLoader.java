package app.main.listeners;

import com.dordavia.Splash_activity;
import com.valnotec.master.AppImpl;
import com.valnotec.master.Main_activity;

import app.core.util.helpers.AppUtils;
import app.editor.prefs.AppPrefs;

/**
 * Completion listener for a remote-config fetch. On success it activates the fetched values and
 * marks the activity's config as loaded and no longer loading; on failure nothing changes, so both
 * flags keep their prior values.
 */
public class CategoryLoader implements e.g.b.c.k.c_2<Void> {

    public final Main_activity mainActivity;

    public CategoryLoader(Main_activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void a(e.g.b.c.k.h_2<Void> result) {
        // Only a successful task result activates the config; a failed fetch leaves configLoaded
        // and configLoading untouched.
        if (result.l()) {
            // Activation runs before the flags are set, so code that sees configLoaded already
            // reads the fetched values.
            mainActivity.remoteConfig.a();
            mainActivity.configLoaded = true;
            mainActivity.configLoading = false;


            // Always false: the values below are never applied.
            if (0 == 1) {
                AppImpl.audioUrl = AppUtils.appendConfigString(mainActivity.remoteConfig, "audio_url", AppUtils.newBuilder(""));
                // Inside the dead block, the placement id is replaced only while it still holds
                // the literal default "YOUR_PLACEMENT_ID", and the replacement is also saved to
                // preferences.
                if (Splash_activity.encryptedPlacementId.equals("YOUR_PLACEMENT_ID")) {
                    Splash_activity.encryptedPlacementId = AppUtils.appendConfigString(mainActivity.remoteConfig, "encrypted", AppUtils.newBuilder(""));
                    AppPrefs.saveEncrypt(mainActivity, "encrypt", Splash_activity.encryptedPlacementId);
                }

                // Each URL below is written to its static field and preferences only when the
                // remote value differs from the stored one, which avoids a redundant preference
                // write.
                if (!AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url", AppUtils.newBuilder("")).equals(AppPrefs.getVideoUrl(mainActivity, "vi_url"))) {
                    Splash_activity.videoUrl = AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url", AppUtils.newBuilder(""));
                    AppPrefs.saveVideoUrl(mainActivity, "vi_url", Splash_activity.videoUrl);
                }

                if (!AppUtils.appendConfigString(mainActivity.remoteConfig, "video_urlvideo_search", AppUtils.newBuilder("")).equals(AppPrefs.getVideoSearch(mainActivity, "video_search"))) {
                    Splash_activity.videoSearchUrl = AppUtils.appendConfigString(mainActivity.remoteConfig, "video_urlvideo_search", AppUtils.newBuilder(""));
                    AppPrefs.saveVideoSearch(mainActivity, "video_search", Splash_activity.videoSearchUrl);
                }


                if (!AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url_token", AppUtils.newBuilder("")).equals(AppPrefs.getVideoToken(mainActivity, "video_url_token"))) {
                    Splash_activity.videoTokenUrl = AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url_token", AppUtils.newBuilder(""));
                    AppPrefs.saveVideoToken(mainActivity, "video_url_token", Splash_activity.videoTokenUrl);
                }

                if (!AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url_cat", AppUtils.newBuilder("")).equals(AppPrefs.getVideoCategory(mainActivity, "video_url_cat"))) {
                    Splash_activity.videoCategoryUrl = AppUtils.appendConfigString(mainActivity.remoteConfig, "video_url_cat", AppUtils.newBuilder(""));
                    AppPrefs.saveVideoCategory(mainActivity, "video_url_cat", Splash_activity.videoCategoryUrl);
                }


                // These two keys are read with remoteConfig.d, not appendConfigString like every
                // other key here.
                Splash_activity.versionCode = mainActivity.remoteConfig.d("versionCode");
                Splash_activity.isUpdateDialog = mainActivity.remoteConfig.d("isupdate_dialog");

                Splash_activity.googleHomeNativeId = AppUtils.appendConfigString(mainActivity.remoteConfig, "google_home_native", AppUtils.newBuilder(""));
                Splash_activity.onlineVideoBannerId = AppUtils.appendConfigString(mainActivity.remoteConfig, "onlinevdplay_banner", AppUtils.newBuilder(""));
                Splash_activity.googleAdaptiveBannerId = AppUtils.appendConfigString(mainActivity.remoteConfig, "googal_adeptive_banner", AppUtils.newBuilder(""));
                Splash_activity.googleSmallNativeId = AppUtils.appendConfigString(mainActivity.remoteConfig, "google_small_native", AppUtils.newBuilder(""));
                Splash_activity.googleInterstitialId = AppUtils.appendConfigString(mainActivity.remoteConfig, "google_intrestial", AppUtils.newBuilder(""));

                Splash_activity.appOpenAdId = AppUtils.appendConfigString(mainActivity.remoteConfig, "AppOpen_Ad", AppUtils.newBuilder(""));
                Splash_activity.rewardedInterstitialId = AppUtils.appendConfigString(mainActivity.remoteConfig, "Rewarded_Interstitial", AppUtils.newBuilder(""));

                Splash_activity.fbNativeBannerId = AppUtils.appendConfigString(mainActivity.remoteConfig, "FB_Native_Banner", AppUtils.newBuilder(""));
                Splash_activity.fbInterstitialId = AppUtils.appendConfigString(mainActivity.remoteConfig, "FB_Inter", AppUtils.newBuilder(""));
                Splash_activity.fbBannerId = AppUtils.appendConfigString(mainActivity.remoteConfig, "fb_banner", AppUtils.newBuilder(""));
                Splash_activity.fbAdaptiveBannerId = AppUtils.appendConfigString(mainActivity.remoteConfig, "Facbook_adeptive_banner", AppUtils.newBuilder(""));

            }


        }


    }
}
