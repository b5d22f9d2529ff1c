package app.editor;

import android.view.View;

import com.dordavia.CropRotate_Activity;

/**
 * Click handler for the crop reset control; clears the crop state, then passes 2 to setCropMode and
 * calls refreshPreview(true).
 */
public class CropRotateResetClick implements View.OnClickListener {
    public final CropRotate_Activity activity;

    public CropRotateResetClick(CropRotate_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared and the rectangle emptied before setCropMode runs, so it sees no
        // leftover crop.
        activity.hasChanged = false;
        activity.cropRect.setEmpty();
        this.activity.setCropMode(2);
        this.activity.refreshPreview(true);
    }
}
