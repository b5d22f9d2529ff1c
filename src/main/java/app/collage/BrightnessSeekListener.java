/*
 * Turns the brightness seek bar's position into a value from -1 to 1 on the toning panel. The
 * value is saved to the parameters and reported to the panel's host while the user drags, and
 * committed when the touch ends.
 */
package app.collage;

import android.widget.SeekBar;

import com.dordavia.ui.ExtFilterSeekBar;
import com.valnotec.master.R;

public class BrightnessSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    public final ToningPanel host;

    public BrightnessSeekListener(ToningPanel host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are written back, so setting the progress from code does
        // not save the value again.
        if (fromUser) {
            int max = seekBar.getMax();
            // Maps the progress onto the range -1..1
            ToningPanel editor = host;
            // With max 100, progress 75 gives 1.5 - 1 = 0.5; progress 0 gives -1 and progress 100
            // gives 1.
            float val = (progress * 2.0f / (float) max) - 1.0f;
            editor.brightness = val;
            editor.saveToParam();
            editor.host.notifyValue(val);

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        host.brightnessCheck.setChecked(true);
        host.host.showValueHint(R.string.filter_config_brightness, host.brightness);
        ExtFilterSeekBar seek = host.brightnessBar;
        seek.active = true;
        seek.invalidate();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        host.brightness = (2.0f * progress / max) - 1.0f;
        host.saveToParam();
        host.host.commitValue();
    }
}
