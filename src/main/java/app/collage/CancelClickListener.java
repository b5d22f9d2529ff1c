package app.collage;

import android.view.View;

/**
 * Proportion panel's cancel: the ratio the panel opened with is checked (and so applied) again,
 * then the panel closes.
 */
public class CancelClickListener implements View.OnClickListener {
    public final ProportionFragment owner;

    public CancelClickListener(ProportionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The opening ratio is checked again before closing, since checking it applies it to the
        // preview.
        owner.restoreCheckedState();
        owner.callback.onBack();
    }
}
