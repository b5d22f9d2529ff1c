/*
 * Discards the crop: clears hasChanged, empties cropRect, sets crop mode 0 and forces a preview
 * refresh. The set-crop listener instead picks mode 1 without refreshing.
 */
package app.editor;

import android.view.View;

import com.dordavia.CropRotate_Activity;

public class CropRotateResetClickListener implements View.OnClickListener {
    public final CropRotate_Activity activity;

    public CropRotateResetClickListener(CropRotate_Activity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.hasChanged = false;
        activity.cropRect.setEmpty();
        activity.setCropMode(0);
        activity.refreshPreview(true);
    }
}
