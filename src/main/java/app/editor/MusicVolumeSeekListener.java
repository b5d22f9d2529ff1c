/*
 * Seek bar listener that sets the music volume on the preview screen.
 */
package app.editor;

import android.widget.SeekBar;

public class MusicVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final com.dordavia.AEPreviewActivity activity;

    public MusicVolumeSeekListener(com.dordavia.AEPreviewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count, so setting the bar from code leaves musicFactor alone; a drag to
        // 60 sets musicFactor, the label and, when music exists, its mix factor to 60.
        if (fromUser) {
            activity.musicFactor = progress;
            activity.factorText.setText(Integer.toString(progress));
            if (null != activity.music) {
                activity.music.setMixFactor(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
