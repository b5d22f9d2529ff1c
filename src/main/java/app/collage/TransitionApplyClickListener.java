/*
 * Clears the mode check box and its flag when set, unchecks apply-to-all, and only then calls
 * transitionCallback.applyTransition, so both boxes are off before it runs.
 */
package app.collage;

import android.view.View;
import android.widget.CheckBox;

import com.valnotec.master.R;

public class TransitionApplyClickListener implements View.OnClickListener {
    public final TransitionPanel owner;

    public TransitionApplyClickListener(TransitionPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.modeCheckBox.isChecked()) {
            owner.modeChecked = false;
            owner.modeCheckBox.setChecked(false);
        }
        // 置应用到全部为false
        ((CheckBox) owner.findView(R.id.cbTransitionApplyToAll)).setChecked(false);
        owner.transitionCallback.applyTransition();
    }
}
