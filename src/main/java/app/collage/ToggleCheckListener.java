/*
 * Reacts to the zoom-out switch. It disables the switch, applies the setting, then stops the host,
 * reloads it without a forced rebuild and plays. The switch is re-enabled 800 ms later (500 + 300)
 * through its own postDelayed, so taps made during the reload are ignored.
 */
package app.collage;

import android.widget.CompoundButton;

public class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ZoomOutFragment fragment;

    public ToggleCheckListener(ZoomOutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.zoomSwitch.setEnabled(false);

        ZoomOutFragment.applyZoomOut(fragment);
        fragment.host.stop();
        fragment.host.reload(false);
        fragment.host.play();

        fragment.zoomSwitch.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.zoomSwitch.setEnabled(true);
            }
        }, 500 + 300);
    }
}
