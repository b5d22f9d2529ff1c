/*
 * Forwards a click to ToningPanel.showResetConfirm with the panel it was built for, ignoring the
 * clicked view.
 */
package app.collage;

import android.view.View;

/** The toning panel's reset: asks first (showResetConfirm). */
public class ResetClickListener implements View.OnClickListener {
    public final ToningPanel owner;

    public ResetClickListener(ToningPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ToningPanel.showResetConfirm(owner);
    }
}
