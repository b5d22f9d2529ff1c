package app.editor;

import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.dordavia.AEPreviewActivity;

/**
 * Handles the full screen ad's lifecycle on the preview screen.
 */
public class AEPreviewFullScreenCallback extends FullScreenContentCallback {
    public final AEPreviewActivity activity;
    public final boolean proceedAfterAd;

    public AEPreviewFullScreenCallback(AEPreviewActivity activity, boolean proceedAfterAd) {
        this.activity = activity;
        this.proceedAfterAd = proceedAfterAd;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AEPreviewActivity.onRewardedAdClosed(this.activity);
        // Only when the ad gates an export does dismissal continue the flow.
        if (proceedAfterAd) {
            if (!this.activity.exportOptions.watermark) {
                // The watermark is left empty unless exportOptions.watermark is set, in which case the
                // bundled asset is used.
                this.activity.exportConfig.watermarkPath = "";
            } else {
                this.activity.exportConfig.watermarkPath = "asset://watermark2.png";
            }
            if (this.activity.exportConfig.enableStabilize) {
                StickerPanelBase.getInstance().notifySecondary(this.activity);
            } else {
                AEPreviewActivity.startExport(this.activity);
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Dropping the failed ad stops it being shown again.
        this.activity.rewardedAd = null;
        String str = ("onRewardedAdFailedToShow: ") +
                this.activity.tag;
        // Unless keepWatermarkOnAdFailure is set, the ad path is turned off and its view hidden.
        if (!AEPreviewActivity.keepWatermarkOnAdFailure) {
            this.activity.exportOptions.watermark = false;
            this.activity.watermarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
    }
}
