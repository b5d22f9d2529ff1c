/*
 * Resets the crop screen on click: it clears the change flag, empties the crop rectangle, sets
 * crop mode 0, then refreshes the preview with true.
 */
package app.editor;

import android.view.View;

import com.dordavia.CropRotate_Activity;

public class CropResetClickListener implements View.OnClickListener {

    public final CropRotate_Activity activity;

    public CropResetClickListener(CropRotate_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hasChanged = false;
        activity.cropRect.setEmpty();
        activity.setCropMode(0);
        activity.refreshPreview(true);
    }
}
