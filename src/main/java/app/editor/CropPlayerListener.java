package app.editor;

import android.view.View;

import com.alvaza.PlayerControl;
import com.dordavia.CropRotate_Activity;
import com.valnotec.master.R;

import app.editor.media.AlertDialogHelper;

/**
 * Player lifecycle callback for the crop screen.
 * Handles preparation (aspect-ratio selection), completion (reset), and errors.
 */
public class CropPlayerListener extends PlayerControl.PlayerListener {

    public final CropRotate_Activity activity;

    public CropPlayerListener(CropRotate_Activity activity) {
        this.activity = activity;
    }

    @Override public void onGetCurrentPosition(float currentPosition) {}

    @Override public void onPlayerPrepared() {
        // Done can be used only after the player is prepared.
        activity.doneButton.setClickable(true);
        AlertDialogHelper.dismissLoading();
        // Unless the crop view is hidden, it is shown and takes touches from now on.
        if (!activity.hideCropView) {
            activity.cropView.setVisibility(View.VISIBLE);
            activity.cropView.locked = false;
        }

        // Set initial aspect ratio radio
        int mode = activity.cropInfo.cropMode;
        // Mode 1 maps to free, 2 to 1:1, -1 to 16:9 and -2 to 9:16; any other mode maps to
        // original. The ratio is applied after the radio button is checked.
        if (mode == 1) activity.ratioGroup.check(R.id.rbCropFree);
        else if (mode == 2) activity.ratioGroup.check(R.id.rbProportion1x1);
        else if (mode == -1) activity.ratioGroup.check(R.id.rbProportion169);
        else if (mode == -2) activity.ratioGroup.check(R.id.rbProportion916);
        else activity.ratioGroup.check(R.id.rbCropOriginal);
        activity.setCropMode(activity.cropInfo.cropMode);
    }

    @Override public void onPlayerCompletion() {
        // Rewinds so the next play starts from the beginning.
        activity.player.seekTo(0f);
        activity.pausePlayer();
    }

    @Override public boolean onPlayerError(int what, int extra) {
        activity.showToastRes(R.string.preview_error);
        // Returning true marks the error as handled.
        return true;
    }
}
