/*
 * Turns user drags of a seek bar into a duration on the owning DurationSettingFragment. The text
 * is updated while dragging, and the value is sent to the editor handler only when the drag ends.
 */
package app.collage;

import android.widget.SeekBar;

import com.valnotec.master.R;

public class DurationSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final DurationSettingFragment owner;

    public DurationSeekListener(DurationSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made by code are ignored.
        if (fromUser) {
            // Maps the seek bar onto 0.1 .. 2.0
            double v = 0.1f + 1.9f * ((progress + 0.0f) / (seekBar.getMax() + 0.0f));
            owner.durationText.setText(owner.getString(R.string.long_s, owner.durationFormat.format(v)));
            owner.duration = (float) v;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        owner.editorHandler.setDuration(owner.duration,owner.selectedIndex);
    }
}
