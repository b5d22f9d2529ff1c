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
    // Without a watermark the path is emptied. With one, a renderTask already present is exported
    // via exportWithWatermark instead of starting anew. In both cases, stabilization goes through
    // EditorMessenger.
    if (!activity.exportOptions.watermarkEnabled) {
      activity.exportConfig.watermarkPath = "";
      if (activity.exportConfig.enableStabilize) {
        EditorMessenger.getInstance().notifySecondary(activity);
      } else {
        AEPreviewActivity.startExport(activity);
      }
    } else {
      activity.exportConfig.watermarkPath = "asset://watermark2.png";
      if (activity.renderTask != null) {
        activity.exportWithWatermark(true);
      } else if (activity.exportConfig.enableStabilize) {
        EditorMessenger.getInstance().notifySecondary(activity);
      } else {
        AEPreviewActivity.startExport(activity);
      }
    }
  }
}
