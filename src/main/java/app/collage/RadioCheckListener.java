/*
 * Applies a proportion when a button in the fragment's first radio row is chosen. It clears the
 * second row and disables both rows for 800, after which enableGroupsTask re-enables them.
 */
package app.collage;

import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final ProportionFragment owner;

    public RadioCheckListener(ProportionFragment k) {
        owner = k;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A set ready flag swallows exactly one change and then clears itself. An id of -1 is what
        // a group reports when its check is cleared.
        if (owner.ready || checkedId == -1) {
            owner.ready = false;
            return;
        }

        owner.proportionLine1.setEnabled(false);
        owner.proportionLine2.setEnabled(false);

        // 第一行/列选择选项生效, 之后执行
        if (((RadioButton) owner.proportionLine1.findViewById(checkedId)).isChecked()) {
            // 第二行失效清除
            owner.proportionLine2.clearCheck();

            ProportionFragment.applyProportion(owner, checkedId);
        }
        owner.proportionLine1.postDelayed(owner.enableGroupsTask, 800);
    }
}
