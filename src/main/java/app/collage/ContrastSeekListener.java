package app.collage;

import android.widget.SeekBar;

import com.dordavia.ui.ExtFilterSeekBar;
import com.valnotec.master.R;

/**
 * Contrast slider listener; values run from 0 to 4.
 */
public class ContrastSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    public final FilterEditor host;

    public ContrastSeekListener(FilterEditor host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int max = seekBar.getMax();
            // Maps the progress onto the range 0..4
            FilterEditor editor = host;
            // Max 100 and progress 25 gives 1.0; max gives 4.0.
            float val = (4.0f * progress) / (float) max;
            editor.contrast = val;
            editor.applyChanges();
            editor.host.previewFilter(val);

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ExtFilterSeekBar seek = host.contrastSeek;
        seek.dragging = true;
        seek.invalidate();
        host.contrastCheck.setChecked(true);
        host.host.showHint(R.string.filter_config_contrast, host.contrast);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        // Recomputed from the final position so the committed contrast matches the slider.
        host.contrast = (4.0f * progress) / max;
        host.applyChanges();
        host.host.commit();
    }
}
