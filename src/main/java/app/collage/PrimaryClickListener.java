/*
 * Click handler that only calls toggleMode() on the RecognizePresenter given at construction.
 */
package app.collage;

import android.view.View;

public class PrimaryClickListener implements View.OnClickListener {
    public final RecognizePresenter owner;

    public PrimaryClickListener(RecognizePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.toggleMode();
    }
}
