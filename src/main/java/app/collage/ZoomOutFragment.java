/*
 * Edits the zoom-out animation setting with a switch. onAttach takes the host activity as both
 * action listener and options provider. onCreateView reads the current setting into zoomOutEnabled
 * and the switch, then wires the confirm, cancel and switch listeners. applyZoomOut writes the
 * switch state into the clip settings and into ConfigStore, then saves.
 */
package app.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valnotec.master.R;

import app.editor.ActionListener;
import app.editor.ConfigStore;
import app.editor.media.ClipParams;
import app.editor.media.OptionsProvider;
import app.editor.media.SettingsHolder;

public class ZoomOutFragment extends BaseEditFragment {

    public Switch zoomSwitch;
    public OptionsProvider optionsProvider;
    public ActionListener host;
    public boolean zoomOutEnabled;

    public static void applyZoomOut(ZoomOutFragment fragment) {
        SettingsHolder settings = fragment.optionsProvider.getSettings();
        boolean checked = fragment.zoomSwitch.isChecked();
        ((ClipParams) settings).zoomOutEnabled = checked;
        // The value is read back through getSettings, so ConfigStore receives what was just stored
        // in the settings.
        ConfigStore.params.zoomOut = ((ClipParams) fragment.optionsProvider.getSettings()).zoomOutEnabled;
        ConfigStore.save();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be an ActionListener that also provides options; any other
        // activity makes these casts throw.
        host = (ActionListener) context;
        optionsProvider = (OptionsProvider) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_imganim, container, false);
        zoomSwitch = (Switch) findView(R.id.swAniTypeZoomOut);
        ((TextView) findView(R.id.tvBottomTitle)).setText(R.string.ani_type_zoom_out);
        // Keeps the value as it was when the view was built, before any edits.
        zoomOutEnabled = ((ClipParams) optionsProvider.getSettings()).zoomOutEnabled;

        findView(R.id.ivSure).setOnClickListener(new SaveClickListener2(this));
        // The switch is set before its change listener is attached, so this initial state triggers
        // no listener.
        zoomSwitch.setChecked(((ClipParams) optionsProvider.getSettings()).zoomOutEnabled);
        findView(R.id.ivCancel).setOnClickListener(new ToggleClickListener(this));

        zoomSwitch.setOnCheckedChangeListener(new ToggleCheckListener(this));

        return rootView;
    }
}
