/*
 * Back click on the zoom-out panel: when the switch no longer matches zoomOutEnabled, it is set
 * back to that value first, then applyZoomOut runs and the host's onBack is called.
 */
package app.collage;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {

    public final ZoomOutFragment fragment;

    public ToggleClickListener(ZoomOutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.zoomOutEnabled != fragment.zoomSwitch.isChecked()) {
            fragment.zoomSwitch.setChecked(fragment.zoomOutEnabled);//适配恢复
        }
        ZoomOutFragment.applyZoomOut(fragment);
        fragment.host.onBack();
    }
}
