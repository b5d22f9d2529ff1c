/*
 * Maps a seek bar to the panel's vignette strength. User drags apply the value live, a touch start
 * marks the vignette as active and shows its value, and a release recomputes the value and calls
 * applyReset.
 */
package app.collage;

import android.widget.SeekBar;

import com.valnotec.master.R;

public class VignetteSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ToningPanel owner;

    public VignetteSeekListener(ToningPanel filterEditor) {
        owner = filterEditor;
    }

    public final void updateProgress(int pos, int max) {
        // Progress as a fraction of max: 30 of 100 gives 0.3.
        owner.vignette = pos * 1f / max;
        // Any strength in (0, 1] selects style 65553; zero selects the other style.
        if (owner.vignette > 0 && owner.vignette <= 1f) {
            owner.vignetteStyle = 65553;
        } else {
            owner.vignetteStyle = 0xffffffff;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int seekValue, boolean fromUser) {
        // Changes made by code, not by the user, are ignored.
        if (fromUser) {
            updateProgress(seekBar.getProgress(), seekBar.getMax());
            ToningPanel.applyValue(owner, owner.vignette);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.vignetteCheck.setChecked(true);
        owner.vignetteBar.active = true;
        owner.vignetteBar.invalidate();
        owner.host.showConfigValue(R.string.filter_config_vignette, owner.vignette);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateProgress(seekBar.getProgress(), seekBar.getMax());
        ToningPanel.applyReset(owner);
    }
}
