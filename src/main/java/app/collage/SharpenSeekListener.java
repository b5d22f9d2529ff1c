/*
 * Maps the slider onto owner.sharpen as progress over the bar's max, previewing through applyValue
 * while dragged and committing through applyReset on release.
 */
package app.collage;

import android.widget.SeekBar;

import com.valnotec.master.R;

/**
 * Sharpen slider: the bar onto 0..1, shown on the preview while dragged and kept when let go.
 */
public class SharpenSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ToningPanel owner;

    public SharpenSeekListener(ToningPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // For example, progress 30 on a max of 100 gives 0.3; the 1.0f forces float division,
            // since int division would give 0.
            owner.sharpen = progress * 1.0f / seekBar.getMax();
            ToningPanel.applyValue(owner, owner.sharpen);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.sharpenCheck.setChecked(true);
        owner.sharpenBar.active = true;
        owner.sharpenBar.invalidate();
        owner.host.showValueHint(R.string.filter_config_sharpen, owner.sharpen);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Read again from the bar so the kept value matches its final position, even if no change
        // was reported.
        owner.sharpen = seekBar.getProgress() * 1.0f / seekBar.getMax();
        ToningPanel.applyReset(owner);
    }
}
