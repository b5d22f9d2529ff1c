package app.editor;

import android.view.View;

import com.alvaza.PlayerControl;
import com.dordavia.CropRotateMirrorActivity;
import com.valnotec.master.R;

import app.editor.media.AlertDialogHelper;

/**
 * Player lifecycle callback for the crop screen.
 * Handles preparation (aspect-ratio selection), completion (reset), and errors.
 */
public class CropPlayerListener extends PlayerControl.PlayerListener {

    public final CropRotateMirrorActivity activity;

    public CropPlayerListener(CropRotateMirrorActivity activity) {
        this.activity = activity;
    }

    @Override public void onGetCurrentPosition(float currentPosition) {}

    @Override public void onPlayerPrepared() {
        // Playback can be toggled only after the player is prepared.
        activity.playButton.setClickable(true);
        AlertDialogHelper.hideLoading();
        // Without an existing preview, the overlay is shown but does not take touches.
        if (!activity.hasPreview) {
            activity.previewLayout.setVisibility(View.VISIBLE);
            activity.previewLayout.interactive = false;
        }

        // Set initial aspect ratio radio
        int mode = activity.cropParams.mode;
        // Mode 1 maps to free, 2 to 1:1, -1 to 16:9 and -2 to 9:16; any other mode maps to
        // original. The ratio is applied after the radio button is checked.
        if (mode == 1) activity.ratioGroup.check(R.id.rbCropFree);
        else if (mode == 2) activity.ratioGroup.check(R.id.rbProportion1x1);
        else if (mode == -1) activity.ratioGroup.check(R.id.rbProportion169);
        else if (mode == -2) activity.ratioGroup.check(R.id.rbProportion916);
        else activity.ratioGroup.check(R.id.rbCropOriginal);
        activity.setCropRatio(activity.cropParams.mode);
    }

    @Override public void onPlayerCompletion() {
        // Rewinds so the next play starts from the beginning.
        activity.player.seekTo(0f);
        activity.resetPlayback();
    }

    @Override public boolean onPlayerError(int what, int extra) {
        activity.showToastRes(R.string.preview_error);
        // Returning true marks the error as handled.
        return true;
    }
}
