package app.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvaza.models.TransitionType;
import com.valnotec.master.R;

/**
 * The transition panel: the transition into the next clip for the selected clip (none or one of
 * the engine's), for all clips when "apply to all" is ticked, or a random one for each clip (the
 * mode box). Confirm keeps them (TransitionApplyClickListener); cancel puts back those the panel
 * opened with (TransitionResetClickListener).
 */
public class TransitionPanel extends BaseEditFragment {
    public CheckBox modeCheckBox;
    public boolean modeChecked;
    public CheckBox applyToAllBox;
    public RadioGroup typeGroup;
    public View transitionWidget;
    public TransitionCallback transitionCallback;

    /** Implemented by the editor whose clips take transitions. */
    public interface TransitionCallback {
        /** Closes the panel keeping the transitions. */
        void applyTransition();

        /** Puts back the transitions from before the panel and closes it. */
        void resetTransition();

        /** The type (null: none) goes on the selected clip, or on every clip when all. */
        void setTransition(TransitionType type, boolean all);

        void setRandomTransitions(boolean random);
    }

    /**
     * GONE, not INVISIBLE, so the widget also gives up its layout space.
     */
    public static void hideTransitionWidget(TransitionPanel panel) {
        panel.transitionWidget.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement TransitionCallback, or attaching throws
        // ClassCastException.
        transitionCallback = (TransitionCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_transition, container, false);
        ((TextView) findView(R.id.tvBottomTitle)).setText(R.string.transition_title);
        transitionWidget = findView(R.id.transitionWidget);
        typeGroup = findView(R.id.rgTransition);
        // "None" goes first with a null tag. checkedType then gives null both for it and for no
        // selection.
        addType(null, getString(R.string.transition_none));
        for (TransitionType type : TransitionType.values()) {
            // A gray transition needs its own picture, which no clip here has.
            if (type == TransitionType.TRANSITION_GRAY) {
                continue;
            }
            addType(type, nameOf(type));
        }
        applyToAllBox = findView(R.id.cbTransitionApplyToAll);
        // Ticking pushes the currently checked type to every clip. Unticking leaves the
        // transitions already applied as they are.
        applyToAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyToAllBox.isChecked()) {
                    transitionCallback.setTransition(checkedType(), true);
                }
            }
        });
        modeCheckBox = findView(R.id.cbTransitionRandom);
        modeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box state is kept in a field as well as sent to the callback.
                modeChecked = modeCheckBox.isChecked();
                transitionCallback.setRandomTransitions(modeChecked);
            }
        });
        findView(R.id.ivSure).setOnClickListener(new TransitionApplyClickListener(this));
        findView(R.id.ivCancel).setOnClickListener(new TransitionResetClickListener(this));
        return rootView;
    }

    /** The name a transition shows: TRANSITION_BLINK_BLACK is "blink black". */
    public static String nameOf(TransitionType type) {
        // Every type name must start with "TRANSITION_". A shorter name throws, and any other
        // prefix would lose its own first letters.
        return type.name().substring("TRANSITION_".length()).replace('_', ' ').toLowerCase();
    }

    public void addType(final TransitionType type, String name) {
        RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.item_transition, typeGroup, false);
        // RadioGroup tracks the checked button by id, so each inflated button needs an id of its
        // own.
        button.setId(View.generateViewId());
        // checkedType reads the type back from this tag.
        button.setTag(type);
        button.setText(name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Apply to all" is read at click time, so a later tick changes what the next
                // choice reaches.
                transitionCallback.setTransition(type, applyToAllBox.isChecked());
            }
        });
        typeGroup.addView(button);
    }

    public TransitionType checkedType() {
        // With nothing checked the id is View.NO_ID, and findViewById gives null for it.
        View checked = typeGroup.findViewById(typeGroup.getCheckedRadioButtonId());
        return checked == null ? null : (TransitionType) checked.getTag();
    }
}
