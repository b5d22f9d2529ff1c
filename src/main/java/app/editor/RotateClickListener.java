/*
 * Rotates the trim preview by a further 90 degrees: it pauses a playing player, adds 90 to
 * rotateAngle, shows a loading dialog and rebuilds the preview.
 */
package app.editor;

import android.view.View;

import app.editor.media.AlertDialogHelper;
import com.valnotec.master.R;

public class RotateClickListener implements View.OnClickListener {
    public final com.dordavia.VideoTrim_Activity activity;

    public RotateClickListener(com.dordavia.VideoTrim_Activity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.player.isPlaying()){
            activity.player.pause();
        }
        // The angle is not wrapped, so four taps from 0 give 360.
        activity.rotateAngle+=90;
        AlertDialogHelper.showLoading(activity, R.string.isloading);
        activity.reloadPreview();
    }
}
