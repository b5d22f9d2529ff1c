package app.editor;

import android.view.View;

import com.dordavia.CropRotate_Activity;

/**
 * Click handler for the crop reset control; clears the crop state, then passes 2 to L0 and calls
 * l(true).
 */
public class CropRotateResetClick implements View.OnClickListener {
    public final CropRotate_Activity activity;

    public CropRotateResetClick(CropRotate_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CropRotate_Activity act = this.activity;
        // The flag is cleared and the rectangle emptied before L0 runs, so L0 sees no leftover
        // crop.
        act.i0 = false;
        act.B.setEmpty();
        this.activity.L0(2);
        this.activity.l(true);
    }
}
