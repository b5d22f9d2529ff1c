/*
 * Handles player events on the crop-and-rotate screen. When the player is prepared it enables the
 * done button, closes the loading dialog, shows and unlocks the crop view unless hideCropView is
 * set, checks the radio button for cropInfo.cropMode and applies that mode. At the end of playback
 * it rewinds and pauses.
 */
package app.editor;

import android.view.View;

import com.alvaza.PlayerControl;
import com.valnotec.master.R;

import app.editor.media.AlertDialogHelper;

public class CropRotatePlayerListener extends PlayerControl.PlayerListener {
    public final com.dordavia.CropRotate_Activity activity;

    public CropRotatePlayerListener(com.dordavia.CropRotate_Activity activity) {
        this.activity=activity;
    }

    @Override
    public void onPlayerPrepared() {
        activity.doneButton.setClickable(true);
        AlertDialogHelper.dismissLoading();
        if (!activity.hideCropView) {
            activity.cropView.setVisibility(View.VISIBLE);
            activity.cropView.locked = false;
        }
        // Mode 1 checks rbCropFree, 2 rbProportion1x1, -1 rbProportion169, -2 rbProportion916, and
        // any other value, such as 0, rbCropOriginal.
        if (activity.cropInfo.cropMode == 1) {
            activity.ratioGroup.check(R.id.rbCropFree);
        } else if (activity.cropInfo.cropMode == 2) {
            activity.ratioGroup.check(R.id.rbProportion1x1);
        } else if (activity.cropInfo.cropMode == -1) {
            activity.ratioGroup.check(R.id.rbProportion169);
        } else if (activity.cropInfo.cropMode == -2) {
            activity.ratioGroup.check(R.id.rbProportion916);
        } else {
            activity.ratioGroup.check(R.id.rbCropOriginal);
        }
        // The raw mode is passed on, not the checked button, so an unmatched mode reaches
        // setCropMode unchanged.
        activity.setCropMode(activity.cropInfo.cropMode);
    }

    @Override
    public void onPlayerCompletion() {
        // Seeking to 0 before pausing leaves the player ready to start again from the beginning.
        activity.player.seekTo(0.0F);
        activity.pausePlayer();
    }

    @Override
    public boolean onPlayerError(int what, int extra) {
        activity.showToastRes(R.string.preview_error);
        return true;
    }

    @Override
    public void onGetCurrentPosition(float progress) {

    }
}
