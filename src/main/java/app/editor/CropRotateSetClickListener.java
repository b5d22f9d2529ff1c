/*
 * Starts a fresh crop in mode 1 by clearing hasChanged and emptying cropRect first. The preview is
 * not refreshed here.
 */
package app.editor;

import android.view.View;

import com.dordavia.CropRotate_Activity;

public class CropRotateSetClickListener implements View.OnClickListener {
    public final CropRotate_Activity activity;

    public CropRotateSetClickListener(CropRotate_Activity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.hasChanged = false;
        activity.cropRect.setEmpty();
        activity.setCropMode(1);
    }
}
