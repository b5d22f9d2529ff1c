package app.editor;

import android.view.View;

import com.dordavia.CropRotateMirrorActivity;

public class CropResetClickListener implements View.OnClickListener {

    public final CropRotateMirrorActivity activity;

    public CropResetClickListener(CropRotateMirrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clears the crop edit, returns to ratio mode 0 and redraws the preview.
        activity.cropEdited = false;
        activity.cropRect.setEmpty();
        activity.setCropRatio(0);
        activity.refreshPreview(true);
    }
}
