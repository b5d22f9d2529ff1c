package app.collage;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final CollagePanelController owner;

    public ModeCheckedListener(CollagePanelController owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        CollagePanelController controller = owner;
        // ignoreChange swallows exactly one callback and is reset here. An id of -1, as sent when
        // a group is cleared, is ignored too.
        if (controller.ignoreChange || checkedId == -1) {
            controller.ignoreChange = false;
            return;
        }
        // Both groups stay disabled until enableRunnable runs 800 ms later, so rapid mode switches
        // are throttled.
        controller.topGroup.setEnabled(false);
        controller.bottomGroup.setEnabled(false);
        RadioButton button = (RadioButton) owner.rootView.findViewById(checkedId);
        if (button.isChecked()) {
            // The top group is cleared so only one group shows a selection.
            owner.topGroup.clearCheck();
            CollagePanelController.applyMode(owner, checkedId);
        }
        controller = owner;
        controller.bottomGroup.postDelayed(controller.enableRunnable, 800);
    }
}
