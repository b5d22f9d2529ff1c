/*
 * Ends the editing screen once the export interstitial has closed or failed to show. Showing the
 * ad sets two AppOpenManager flags, and every ending clears both before the result path is
 * returned under "edit_result".
 */
package app.editor;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.valnotec.master.AppOpenManager;

/**
 * Full-screen callback for the interstitial ad shown around an export.
 * Finishes the activity with the export result once the ad is dismissed.
 */
public class AdCallback extends FullScreenContentCallback {

    public final AdHostContext host;

    public AdCallback(AdHostContext host) {
        this.host = host;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppOpenManager.adPauseOverride = false;
        AppOpenManager.skipAdOnStart = false;

        // Mode 0 is set by onExportEnd, which has already notified StickerPanelBase and saved
        // lastResultPath. Mode 1 comes from showAdOrFinish, so that branch sends notifyShow itself
        // before finishing.
        if (VideoExporter.adResultMode == 0) {
            Intent intent = new Intent();
            intent.putExtra("edit_result", VideoExporter.lastResultPath);
            host.activity.setResult(Activity.RESULT_OK, intent);
            host.activity.finish();
        } else {
            String path = VideoExporter.exportPath;
            StickerPanelBase.getInstance().notifyShow(host.activity, path);
            Intent intent = new Intent();
            intent.putExtra("edit_result", path);
            VideoExporter.activity.setResult(Activity.RESULT_OK, intent);
            VideoExporter.activity.finish();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed ad is dropped so later showAdOrFinish calls finish directly, and the dismissal
        // path still returns the result.
        VideoExporter.interstitialAd = null;
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.adPauseOverride = true;
        AppOpenManager.skipAdOnStart = true;
    }
}
