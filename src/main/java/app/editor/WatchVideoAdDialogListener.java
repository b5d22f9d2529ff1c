/*
 * Handles the watch-video choice: closes the dialog, logs an analytics event, and shows the
 * rewarded ad if one is loaded, otherwise a toast asking to try again. The fullScreenAd flag is
 * only passed on to the full-screen callback.
 */
package app.editor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dordavia.AEPreviewActivity;

public class WatchVideoAdDialogListener implements DialogInterface.OnClickListener {

    public final AEPreviewActivity activity;
    public final boolean fullScreenAd;

    public WatchVideoAdDialogListener(AEPreviewActivity aePreviewActivity, boolean z) {
        this.activity = aePreviewActivity;
        this.fullScreenAd = z;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        activity.firebaseAnalytics.logEvent("video_maker_ON_WATCHVIDEO_CLICK", bundle);
        // The full-screen callback is set before show so it receives the ad's events, and the
        // activity itself is passed as the reward listener.
        if (activity.rewardedAd != null) {
            activity.beforeRewardedAd();
            activity.rewardedAd.setFullScreenContentCallback(new AEPreviewFullScreenCallback(activity, fullScreenAd));
            activity.rewardedAd.show(activity, activity);
            return;
        }
        Toast.makeText(activity, "The Video ad wasn't loaded yet Try again!!", Toast.LENGTH_SHORT).show();
    }
}
