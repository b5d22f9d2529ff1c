package app.collage;

import android.view.View;

/**
 * Proportion panel's confirm: the chosen ratio is already applied and saved; the panel closes.
 */
public class SureClickListener implements View.OnClickListener {
    public final ProportionFragment owner;

    /**
     * The owner's callback is read at click time, so it may be set after this listener is made.
     */
    public SureClickListener(ProportionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.callback.onSure();
    }
}
