/*
 * Reacts to the blur switch on the background panel, where an unchecked switch turns Gaussian blur
 * on and a checked one turns it off. It stores the choice in the clip settings and in the shared
 * ConfigStore, saves, and updates the editor host and the overlay. It then locks the switch for
 * 800 ms.
 */
package app.collage;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.alvaza.models.VisualFilterConfig;
import com.valnotec.master.R;

import app.editor.ConfigStore;
import app.editor.media.ClipParams;

public class BlurSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final BackgroundState owner;
    public final RadioGroup group;

    public BlurSwitchListener(BackgroundState owner, RadioGroup group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Disabled before any work so that taps during the update are ignored; the delayed
        // runnable below turns it back on.
        owner.blurSwitch.setEnabled(false);
        ClipParams params = (ClipParams) owner.configStore.getSettings();
        params.blur = !isChecked;
        ClipParams settings = (ClipParams) owner.configStore.getSettings();
        // Copies the value just written into the global config, so save() persists the same
        // choice.
        ConfigStore.params.blurEnabled = settings.blur;
        ConfigStore.save();
        if (isChecked) {
            owner.editHost.setBlur(!isChecked);

        } else {
            // Unchecked: selects the blur radio button, then applies the Gaussian blur filter both
            // to the editor host and through BackgroundState.applyMode.
            group.check(R.id.rbBgBlur);
            owner.editHost.setMode(VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR);
            BackgroundState.applyMode(owner, VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR);
        }
        // The overlay is visible only while blur is on.
        owner.overlay.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
        owner.blurSwitch.postDelayed(new Runnable() {
            @Override
            public void run() {
                owner.blurSwitch.setEnabled(true);
            }
        }, 800);
    }
}
