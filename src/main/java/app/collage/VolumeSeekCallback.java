/*
 * Implements VerticalSeekBar's volume callback for an audio panel; the constructor stores only the
 * panel, so audio stays null until it is set.
 */
package app.collage;

import com.dordavia.fragment.AudioInfo;
import com.dordavia.ui.VerticalSeekBar;

/**
 * Callback for VerticalSeekBar.
 */
public class VolumeSeekCallback implements VerticalSeekBar.VolumeCallback {
    public AudioInfo audio;
    public final AudioPanel host;

    public VolumeSeekCallback(AudioPanel host) {
        this.host = host;
    }

}
