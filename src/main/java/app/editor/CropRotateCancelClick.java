package app.editor;

import android.view.View;

import com.dordavia.CropRotate_Activity;

/**
 * Crop cancel click; clears the flag and rectangle, then passes -1 to setCropMode without
 * refreshing the preview.
 */
public class CropRotateCancelClick implements View.OnClickListener {
    public final CropRotate_Activity activity;

    public CropRotateCancelClick(CropRotate_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hasChanged = false;
        activity.cropRect.setEmpty();
        this.activity.setCropMode(-1);
    }
}
