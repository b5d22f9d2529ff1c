/*
 * Hides the transition widget, clears the mode check box and its flag when set, and unchecks
 * apply-to-all. Only then does it ask transitionCallback to reset the transition, so both boxes
 * are off before that call.
 */
package app.collage;

import android.view.View;
import android.widget.CheckBox;

import com.valnotec.master.R;

public class TransitionResetClickListener implements View.OnClickListener {
    public final TransitionPanel owner;

    public TransitionResetClickListener(TransitionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TransitionPanel.hideTransitionWidget(owner);
        if (owner.modeCheckBox.isChecked()) {
            owner.modeChecked = false;
            owner.modeCheckBox.setChecked(false);
        }
        // 置应用到全部为false
        ((CheckBox) owner.findView(R.id.cbTransitionApplyToAll)).setChecked(false);
        owner.transitionCallback.resetTransition();
    }
}
