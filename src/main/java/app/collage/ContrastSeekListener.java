/*
 * Turns the contrast seek bar's position into a value from 0 to 4 on the toning panel. The value
 * is reported while the user drags and committed through the host when the touch ends.
 */
package app.collage;

import android.widget.SeekBar;

import com.dordavia.ui.ExtFilterSeekBar;
import com.valnotec.master.R;

public class ContrastSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    public final ToningPanel host;

    public ContrastSeekListener(ToningPanel host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int max = seekBar.getMax();
            // Maps the progress onto the range 0..4
            ToningPanel editor = host;
            // With max 100, progress 25 gives 1.0 and progress 50 gives 2.0.
            float val = (4.0f * progress) / (float) max;
            editor.contrast = val;
            editor.saveToParam();
            editor.host.notifyValue(val);

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ExtFilterSeekBar seek = host.contrastBar;
        seek.active = true;
        seek.invalidate();
        host.contrastCheck.setChecked(true);
        host.host.showValueHint(R.string.filter_config_contrast, host.contrast);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        // Recomputing the value from the bar's final position makes the committed value match
        // where the thumb stopped.
        host.contrast = (4.0f * progress) / max;
        host.saveToParam();
        host.host.commitValue();
    }
}
