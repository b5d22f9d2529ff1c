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
        aEPreviewActivity.d0 = FirebaseAnalytics.getInstance(aEPreviewActivity);
        Bundle bundle = new Bundle();
        aEPreviewActivity.d0.logEvent("video_maker_ONSAVECLICK", bundle);
        AEPreviewActivity aEPreviewActivity3 = this.activity;
        // The watermark asset is set only when flag O is on, otherwise it is cleared to an empty
        // path.
        if (!aEPreviewActivity3.f0.O) {
            aEPreviewActivity3.T.f = "";
        } else {
            aEPreviewActivity3.T.f = "asset://watermark2.png";
        }
        AEPreviewActivity aEPreviewActivity4 = this.activity;
        // When flag x is set the sticker panel starts, otherwise the activity's static step I0
        // runs.
        if (aEPreviewActivity4.T.x) {
            StickerPanelBase.getInstance().start(this.activity);
        } else {
            AEPreviewActivity.I0(aEPreviewActivity4);
        }
    }
}
