package app.collage;

import android.widget.CompoundButton;

/**
 * Disables the switch while the zoom change is applied and the player is stopped, reloaded and
 * restarted.
 */
public class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ZoomOutFragment activity;

    public ToggleCheckListener(ZoomOutFragment fragment) {
        activity = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.zoomSwitch.setEnabled(false);

        ZoomOutFragment.applyZoomOut(activity);
        activity.host.stop();
        activity.host.reload(false);
        activity.host.play();

        // The switch is re-enabled after 800 ms, so quick toggles can't start overlapping reloads.
        activity.zoomSwitch.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.zoomSwitch.setEnabled(true);
            }
        }, 500 + 300);
    }
}
