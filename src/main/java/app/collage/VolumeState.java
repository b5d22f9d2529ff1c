/*
 * Gets the project's settings and the preview host from the hosting activity when attached. It
 * then records the starting level, shows it on the bar and label, and registers itself as the
 * bar's callback. Each bar change goes through onVolumeChanged, which keeps the settings, the
 * label and the preview's mix in step. Cancel sends the recorded level back through the same
 * method.
 */
package app.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.ui.VerticalSeekBar;
import com.valnotec.master.R;

import app.editor.EditorHost;
import app.editor.media.ClipParams;
import app.editor.media.OptionsProvider;

/**
 * The volume panel: how loud the clips' own sound is in the project (ClipParams.voice, 0 to 100);
 * the preview plays it at once, cancel puts back the level the panel opened with.
 */
public class VolumeState extends BaseEditFragment implements VerticalSeekBar.VolumeCallback {
    public VerticalSeekBar volumeBar;
    public TextView volumeText;
    public ClipParams params;
    public EditorHost player;
    public int openedVolume;

    public static VolumeState create() {
        return new VolumeState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement both OptionsProvider and EditorHost, and its settings must
        // be a ClipParams; otherwise these casts throw a ClassCastException.
        params = (ClipParams) ((OptionsProvider) context).getSettings();
        player = (EditorHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_volume, container, false);
        volumeBar = findView(R.id.sbOriginalVolume);
        volumeText = findView(R.id.tvOriginalVolume);
        // Kept here so cancel can restore it. For example, opening at 80 and dragging to 30 leaves
        // voice at 30 until cancel brings it back to 80.
        openedVolume = params.voice;
        volumeBar.setVolume(openedVolume);
        volumeText.setText(openedVolume + "%");
        volumeBar.callback = this;
        bindBottomBar(R.string.volume_original, new Runnable() {
            @Override
            public void run() {
                // Restoring through onVolumeChanged resets the settings, the label and the preview
                // together, not just the stored value.
                onVolumeChanged(openedVolume);
            }
        });
        return rootView;
    }

    @Override
    public void onVolumeChanged(int volume) {
        params.voice = volume;
        volumeText.setText(volume + "%");
        // Applying the level straight to the virtual video lets the preview sound change while
        // dragging, without reloading the project.
        player.getVirtualVideo().setOriginalMixFactor(volume);
    }
}
