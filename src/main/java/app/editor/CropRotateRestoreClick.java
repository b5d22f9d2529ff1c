/*
 * Click handler that drops the pending crop by clearing hasChanged and emptying cropRect, then
 * passes -2 to setCropMode; it does not refresh the preview itself.
 */
package app.editor;

import android.view.View;

import com.dordavia.CropRotate_Activity;

public class CropRotateRestoreClick implements View.OnClickListener {
    public final CropRotate_Activity activity;

    public CropRotateRestoreClick(CropRotate_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hasChanged = false;
        activity.cropRect.setEmpty();
        this.activity.setCropMode(-2);
    }
}
