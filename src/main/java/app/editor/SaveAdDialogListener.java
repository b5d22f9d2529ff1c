package app.editor;

import android.content.DialogInterface;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dordavia.AEPreviewActivity;

public class SaveAdDialogListener implements DialogInterface.OnClickListener {

    public final AEPreviewActivity activity;

    public SaveAdDialogListener(AEPreviewActivity aePreviewActivity) {
        this.activity = aePreviewActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        activity.firebaseAnalytics.logEvent("video_maker_ONSAVECLICK", bundle);
        // The watermark asset is set only when exportOptions.watermark is on, otherwise it is
        // cleared to an empty path.
        if (!activity.exportOptions.watermark) {
            activity.exportConfig.watermarkPath = "";
        } else {
            activity.exportConfig.watermarkPath = "asset://watermark2.png";
        }
        // With stabilization on, the secondary listener takes over; otherwise the export starts.
        if (activity.exportConfig.enableStabilize) {
            StickerPanelBase.getInstance().notifySecondary(this.activity);
        } else {
            AEPreviewActivity.startExport(activity);
        }
    }
}
