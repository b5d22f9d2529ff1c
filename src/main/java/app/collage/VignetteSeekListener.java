package app.collage;

import android.widget.SeekBar;

import com.valnotec.master.R;

public class VignetteSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FilterEditor owner;

    public VignetteSeekListener(FilterEditor filterEditor) {
        owner = filterEditor;
    }

    /**
     * Strength is pos/max; at 0 or any value outside (0, 1] the flag is cleared to all bits set,
     * and it is also set when max is 0.
     */
    public final void updateProgress(int pos, int max) {
        owner.strength = pos * 1f / max;
        if (owner.strength > 0 && owner.strength <= 1f) {
            owner.filterFlag = 65553;
        } else {
            owner.filterFlag = 0xffffffff;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int seekValue, boolean fromUser) {
        // Only changes made by the user are applied; changes made in code are ignored.
        if (fromUser) {
            updateProgress(seekBar.getProgress(), seekBar.getMax());
            FilterEditor.applyVignette(owner, owner.strength);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the bar turns the vignette on and shows its current strength.
        owner.enableBox.setChecked(true);
        owner.seekBar.touching = true;
        owner.seekBar.invalidate();
        owner.overlay.showValue(R.string.filter_config_vignette, owner.strength);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Takes the final value again before committing, because the last progress event may not
        // have been from the user.
        updateProgress(seekBar.getProgress(), seekBar.getMax());
        FilterEditor.commitVignette(owner);
    }
}
