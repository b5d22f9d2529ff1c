/*
 * Saturation slider for ToningPanel. Progress maps linearly to 0..2 as progress × 2 / max, so 50
 * of 100 gives 1.0. Moves made by the user save the value and send it to the host at once. A touch
 * start ticks the saturation check box, highlights the bar and shows the value; a touch end
 * recomputes the value and calls ToningPanel.applyReset.
 */
package app.collage;

import android.widget.SeekBar;

import com.dordavia.ui.ExtFilterSeekBar;
import com.valnotec.master.R;

public class SaturationSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ToningPanel filter;
    public SaturationSeekListener(ToningPanel filter) {
        this.filter = filter;

    }

    @Override
    public void onProgressChanged(
            final SeekBar seekBar,
            final int progress,
            final boolean fromUser) {
        if (fromUser) {
            filter.saturation = progress *
                    2.0f / (seekBar.getMax());

            final float func = filter.saturation;
            filter.saveToParam();
            filter.host.changeSaturation(func);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        filter.saturationCheck.setChecked(true);
        ExtFilterSeekBar saturationBar = filter.saturationBar;
        saturationBar.active = true;
        saturationBar.invalidate();
        filter.host.showConfigValue(R.string.filter_config_saturation, filter.saturation);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        filter.saturation = seekBar.getProgress() *
                2.0f / (seekBar.getMax());
        ToningPanel.applyReset(filter);
    }
}
