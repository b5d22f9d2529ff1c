/*
 * Copies a compound button's checked state into the SwitchPanel's checked field on every change.
 */
package app.collage;

import android.widget.CompoundButton;

public class CheckChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    public final SwitchPanel owner;

    public CheckChangeForwarder(SwitchPanel l) {
        owner = l;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        owner.checked = isChecked;
    }
}
