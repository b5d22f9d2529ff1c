/*
 * Click handler that calls BackgroundState.reload() on the state it was built with.
 */
package app.collage;

import android.view.View;

public class LoadingClickListener implements View.OnClickListener {
    public final BackgroundState owner;

    public LoadingClickListener(BackgroundState owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.reload();
    }
}
