package app.collage;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final ProportionFragment owner;

    public ModeCheckedListener(ProportionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ProportionFragment controller = owner;
        // ready swallows exactly one callback and is reset here. An id of -1, as sent when
        // a group is cleared, is ignored too.
        if (controller.ready || checkedId == -1) {
            controller.ready = false;
            return;
        }
        // Both groups stay disabled until enableGroupsTask runs 800 ms later, so rapid mode switches
        // are throttled.
        controller.proportionLine1.setEnabled(false);
        controller.proportionLine2.setEnabled(false);
        RadioButton button = (RadioButton) owner.rootView.findViewById(checkedId);
        if (button.isChecked()) {
            // The top group is cleared so only one group shows a selection.
            owner.proportionLine1.clearCheck();
            ProportionFragment.applyProportion(owner, checkedId);
        }
        controller = owner;
        controller.proportionLine2.postDelayed(controller.enableGroupsTask, 800);
    }
}
