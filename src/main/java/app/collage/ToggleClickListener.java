package app.collage;

import android.view.View;

/**
 * Cancel button: resets the switch to zoomOutEnabled before applying, so the saved state is what
 * gets applied.
 */
public class ToggleClickListener implements View.OnClickListener {

    public final ZoomOutFragment activity;

    public ToggleClickListener(ZoomOutFragment fragment) {
        activity = fragment;
    }

    @Override
    public void onClick(View v) {
        if (activity.zoomOutEnabled != activity.zoomSwitch.isChecked()) {
            activity.zoomSwitch.setChecked(activity.zoomOutEnabled);//适配恢复
        }
        ZoomOutFragment.applyZoomOut(activity);
        activity.host.onBack();
    }
}
