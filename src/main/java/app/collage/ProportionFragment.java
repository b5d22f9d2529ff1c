/*
 * Lets the user pick an aspect ratio from two radio groups and reports each choice to the host
 * activity. When the view is built, the stored ratio decides which button starts checked.
 * applyProportion turns a button id back into a ratio, passes it to the callback and saves it in
 * ConfigStore.
 */
package app.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnotec.master.R;

import app.editor.ProportionCallback;
import app.editor.ConfigStore;
import app.editor.media.ClipParams;
import app.editor.media.OptionsProvider;

public class ProportionFragment extends BaseEditFragment {

    public RadioGroup proportionLine1;
    public RadioGroup proportionLine2;
    public boolean ready;
    public ProportionCallback callback;

    /**
     * Id of the button checked when the view opened; restoreCheckedState checks it again.
     */
    public int selectedId = R.id.rbProportionOri;
    public OptionsProvider provider;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement both ProportionCallback and OptionsProvider; a host lacking
        // either fails here with a ClassCastException.
        callback = (ProportionCallback) context;
        provider = (OptionsProvider) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_proportion, container, false);
        ready = true;
        proportionLine1 = (RadioGroup) findView(R.id.rgProportionLine1);
        proportionLine2 = (RadioGroup) findView(R.id.rgProportionLine2);

        ((TextView) findView(R.id.tvBottomTitle)).setText(R.string.more_orientation);
        findView(R.id.ivSure).setOnClickListener(new SureClickListener(this));
        findView(R.id.ivCancel).setOnClickListener(new CancelClickListener(this));

        proportionLine1.setOnCheckedChangeListener(new RadioCheckListener(this));
        proportionLine2.setOnCheckedChangeListener(new ModeCheckedListener(this));

        // The options are cast to ClipParams, so the host activity must return that type.
        float p = ((ClipParams) provider.getSettings()).proportion;
        // Exact float comparison: a stored 0.75 equals 3 / 4f and selects rbProportion34, while a
        // ratio not in the list, such as 2.0, falls back to the original-ratio button.
        selectedId = p == 0 ? R.id.rbProportionOri
                : p == 1 ? R.id.rbProportion1x1
                : p == 16 / 9f ? R.id.rbProportion169
                : p == 9 / 16f ? R.id.rbProportion916
                : p == 3 / 4f ? R.id.rbProportion34
                : p == 4 / 3f ? R.id.rbProportion43 : R.id.rbProportionOri;
        ((RadioButton) findView(selectedId)).setChecked(true);
        return rootView;
    }

    public void restoreCheckedState() {
        ((RadioButton) findView(selectedId)).setChecked(true);
        // After the opening button is checked again, the callback is told that the state changed.
        callback.notifyChanged();
    }

    /**
     * Static helper taking the fragment and a checked button id; an unknown id gives 0, the same
     * ratio as the original-ratio button.
     */
    public static void applyProportion(ProportionFragment fragment, int checkedId) {
        float proportion;
        if (checkedId == R.id.rbProportionOri) {
            proportion = 0f;
        } else if (checkedId == R.id.rbProportion1x1) {
            proportion = 1f;
        } else if (checkedId == R.id.rbProportion169) {
            // 16 / 9.0f is the same float as the 16 / 9f tested in onCreateView, so both mappings
            // agree.
            proportion = 16 / 9.0f;
        } else if (checkedId == R.id.rbProportion916) {
            proportion = 9 / 16.0f;
        } else if (checkedId == R.id.rbProportion34) {
            proportion = 3 / 4.0f;
        } else if (checkedId == R.id.rbProportion43) {
            proportion = 4 / 3f;
        } else {
            proportion = 0f;
        }
        // The callback is told first, then the ratio is written to the shared params and
        // persisted.
        fragment.callback.setProportion(proportion);
        ConfigStore.params.proportion = proportion;
        ConfigStore.save();
    }

    /**
     * Turns both radio groups back on when run.
     */
    public Runnable enableGroupsTask = new Runnable() {

        @Override
        public void run() {
            proportionLine1.setEnabled(true);
            proportionLine2.setEnabled(true);

        }
    };
}
