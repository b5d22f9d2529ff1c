/*
 * Keeps the panel's temperature in step with its bar. A user drag sets temperature to progress /
 * max (30 of 100 gives 0.3), saves it to the param and calls notifyValue. Touching the bar marks
 * it active and shows the white balance hint. Releasing it recomputes from the final progress and
 * commits through applyReset.
 */
package app.collage;

import android.widget.SeekBar;

import com.dordavia.ui.ExtFilterSeekBar;
import com.valnotec.master.R;

/**
 * Progress listener for the white balance (temperature) seekbar.
 */
public class ToningSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ToningPanel toningPanel;

    public ToningSeekBarListener(ToningPanel toningPanel) {
        this.toningPanel = toningPanel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made by code, such as those in updateSeekBars, are ignored.
        if (fromUser) {
            toningPanel.temperature = progress * 1.0f / seekBar.getMax();
            float value = toningPanel.temperature;
            toningPanel.saveToParam();
            toningPanel.host.notifyValue(value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        toningPanel.temperatureCheck.setChecked(true);
        toningPanel.temperatureBar.active = true;
        toningPanel.temperatureBar.invalidate();
        // The hint shows the value from before this drag, which is NaN if it was never set.
        toningPanel.host.showValueHint(R.string.filter_config_white_balance, toningPanel.temperature);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        toningPanel.temperature = seekBar.getProgress() * 1.0f / seekBar.getMax();
        ToningPanel.applyReset(toningPanel);
    }
}
