/*
 * On a tap, logs an analytics event and shows a bottom-sheet dialog where the preview activity's
 * music can be reset, picked from local files or picked online, with a close icon that logs an
 * event and dismisses. Resetting dismisses the sheet, restores the default music, relabels the
 * change button, clears selectedMusic and marks the project changed. The local and online entries
 * first dismiss the sheet and then open the matching picker. Every handler reads and writes fields
 * of the one shared preview activity, including the two text views of this dialog stored there.
 */
package app.editor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dordavia.AEPreviewActivity;
import com.valnotec.master.R;

public class AEMusicDialogClickListener implements View.OnClickListener {
    public final com.dordavia.AEPreviewActivity activity;

    public AEMusicDialogClickListener(com.dordavia.AEPreviewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        // The analytics instance is fetched again on each tap and stored on the activity, so the
        // field is set before logEvent uses it.
        activity.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle params = new Bundle();
        activity.firebaseAnalytics.logEvent("video_maker_ONCHANGEMUSICCLICK", params);

        // A new sheet is built on every tap; no dialog is reused between taps.
        final BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.AppBottomSheetDialogTheme);
        dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.dialogof_music, null));
        dialog.setCancelable(true);
        // Back still closes the sheet, but touches outside it do not, so the close icon or back is
        // the way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.findViewById(R.id.btnResetMusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                Bundle params = new Bundle();
                activity.firebaseAnalytics.logEvent("video_maker_ON_DEFAULTMUSIC", params);

                dialog.dismiss();
                activity.resetMusic();
                activity.changeMusicButton.setText(R.string.ae_preview_change_music_btn);
                activity.selectedMusic = null;
                activity.markChanged(true);
            }
        });
        // These fields are overwritten on each open, so they always point at the views of the most
        // recently shown sheet.
        activity.changeMusicText = (TextView) dialog.findViewById(R.id.changeMusic);
        activity.onlineMusicText = (TextView) dialog.findViewById(R.id.onlinemusic);
        ImageView cancle = (ImageView) dialog.findViewById(R.id.cancle);


        activity.changeMusicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AEPreviewActivity.openLocalMusic(activity);
            }
        });
        activity.onlineMusicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AEPreviewActivity.openOnlineMusic(activity);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                Bundle params = new Bundle();
                activity.firebaseAnalytics.logEvent("video_maker_ON_CANCLECLICK", params);

                dialog.dismiss();
            }
        });
    }
}
