/*
 * Builds one radio button per MusicFilterType value and writes the checked button's index into the
 * host's ClipParams.musicFilter, then asks the host to apply it through Callback.applyMusicFilter.
 * onAttach must run before onCreateView, because it fills settings and initialFilter, which the
 * view building and handleBack rely on. handleBack compares the current index with the one
 * captured at attach to choose between closing at once and asking first. The fragment is hidden,
 * not removed, when dismissed, so its fields survive.
 */
package app.collage;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.alvaza.models.MusicFilterType;
import com.valnotec.master.R;

import app.editor.media.AlertDialogHelper;
import app.editor.media.ClipParams;
import app.editor.media.OptionsProvider;

/**
 * Sound-effect options of VideoFx_Activity: one choice per MusicFilterType, applied at once
 * through the host's Callback. Back after a change asks before the screen closes; the dialog's
 * cancel button is ConfirmDialogListener. The host must implement Callback and OptionsProvider.
 */
public class ConfirmDialogOwner extends Fragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, DialogInterface.OnClickListener {

    public interface Callback {

        boolean isLocked();

        void setLoading(boolean loading);

        void applyMusicFilter();

        void closeActivity();

        void showAspectRatio();

        void hideFragment();
    }

    /**
     * Set from the host context in onAttach; a host that does not implement Callback makes the
     * cast throw ClassCastException.
     */
    public Callback callback;
    public ClipParams settings;
    public boolean showProportion;
    /**
     * The musicFilter index seen when the fragment attached; handleBack treats any other value as
     * an unsaved change.
     */
    public int initialFilter;

    /**
     * The flag travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment; onAttach reads it back.
     */
    public static ConfirmDialogOwner create(boolean showProportion) {
        ConfirmDialogOwner fragment = new ConfirmDialogOwner();
        Bundle args = new Bundle();
        args.putBoolean("show_proportion", showProportion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (Callback) context;
        settings = (ClipParams) ((OptionsProvider) context).getSettings();
        initialFilter = settings.musicFilter;
        // With no arguments the proportion button stays hidden.
        showProportion = getArguments() != null && getArguments().getBoolean("show_proportion");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_fx_options, container, false);
        RadioGroup group = view.findViewById(R.id.rgMusicFilter);
        MusicFilterType[] types = MusicFilterType.values();
        // Each button's tag is its index in values(), so musicFilter holds an index: picking the
        // third constant stores 2.
        for (int i = 0; i < types.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // RadioGroup keeps one button checked by id, so each added button needs its own id.
            button.setId(View.generateViewId());
            button.setTag(i);
            button.setText(types[i].name());
            button.setTextColor(Color.WHITE);
            group.addView(button);
            // The initial check happens before the listener is set, so opening the screen does not
            // call applyMusicFilter.
            if (i == settings.musicFilter) {
                button.setChecked(true);
            }
        }
        group.setOnCheckedChangeListener(this);
        View proportion = view.findViewById(R.id.btnProportion);
        proportion.setVisibility(showProportion ? View.VISIBLE : View.GONE);
        proportion.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View button = group.findViewById(checkedId);
        // While the host is locked, settings keep the old index and nothing is applied.
        if (button == null || callback.isLocked()) {
            return;
        }
        settings.musicFilter = (Integer) button.getTag();
        callback.applyMusicFilter();
    }

    @Override
    public void onClick(View view) {
        callback.showAspectRatio();
    }

    /** Back: closes at once when nothing changed, otherwise asks first. */
    public void handleBack() {
        // Only the final value counts: opening on 0, picking 2 and then 0 again closes without
        // asking.
        if (settings.musicFilter == initialFilter) {
            callback.closeActivity();
            return;
        }
        // The exit button uses this fragment as its listener, so it reaches
        // onClick(DialogInterface, int) and closes the activity.
        AlertDialogHelper.showConfirm(getContext(), null, getString(R.string.sound_effect_exit_confirm),
                getString(R.string.sound_effect_cancel), new ConfirmDialogListener(this),
                getString(R.string.sound_effect_exit), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.closeActivity();
    }

    public void dismiss() {
        // getParentFragmentManager throws when the fragment is not added, hence the guard; hide
        // keeps the fragment and its state.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().hide(this).commit();
        }
    }
}
