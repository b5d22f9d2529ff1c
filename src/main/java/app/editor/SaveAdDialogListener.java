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
        AEPreviewActivity aEPreviewActivity = this.activity;
        aEPreviewActivity.firebaseAnalytics = FirebaseAnalytics.getInstance(aEPreviewActivity);
        Bundle bundle = new Bundle();
        aEPreviewActivity.firebaseAnalytics.logEvent("video_maker_ONSAVECLICK", bundle);
        AEPreviewActivity aEPreviewActivity3 = this.activity;
        // The watermark asset is set only when flag O is on, otherwise it is cleared to an empty
        // path.
        if (!aEPreviewActivity3.exportOptions.watermark) {
            aEPreviewActivity3.exportConfig.watermarkPath = "";
        } else {
            aEPreviewActivity3.exportConfig.watermarkPath = "asset://watermark2.png";
        }
        AEPreviewActivity aEPreviewActivity4 = this.activity;
        // With stabilization on, the secondary listener takes over; otherwise the export starts.
        if (aEPreviewActivity4.exportConfig.enableStabilize) {
            StickerPanelBase.getInstance().notifySecondary(this.activity);
        } else {
            AEPreviewActivity.startExport(aEPreviewActivity4);
        }
    }
}
