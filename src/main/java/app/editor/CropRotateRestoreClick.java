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
        CropRotate_Activity act = this.activity;
        act.hasChanged = false;
        act.cropRect.setEmpty();
        this.activity.setCropMode(-2);
    }
}
