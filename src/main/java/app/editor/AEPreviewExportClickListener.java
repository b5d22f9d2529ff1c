package app.editor;

import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dordavia.AEPreviewActivity;

public class AEPreviewExportClickListener implements View.OnClickListener {
  public final AEPreviewActivity activity;

  public AEPreviewExportClickListener(AEPreviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The event is logged on every click, before any branch.
    activity.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    Bundle params = new Bundle();
    activity.firebaseAnalytics.logEvent("video_maker_ONEXPORTCLICK", params);
    // Without a watermark the path is emptied. With one and a rewarded ad loaded, exportWithWatermark
    // offers the ad that removes it first. In both cases, stabilization goes through
    // StickerPanelBase.
    if (!activity.exportOptions.watermark) {
      activity.exportConfig.watermarkPath = "";
      if (activity.exportConfig.enableStabilize) {
        StickerPanelBase.getInstance().notifySecondary(activity);
      } else {
        AEPreviewActivity.startExport(activity);
      }
    } else {
      activity.exportConfig.watermarkPath = "asset://watermark2.png";
      if (activity.rewardedAd != null) {
        activity.exportWithWatermark(true);
      } else if (activity.exportConfig.enableStabilize) {
        StickerPanelBase.getInstance().notifySecondary(activity);
      } else {
        AEPreviewActivity.startExport(activity);
      }
    }
  }
}
