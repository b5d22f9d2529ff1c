package app.collage;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final CaptionEditor owner;

    public BackClickListener(CaptionEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Delegates to the caption editor's onBack.
        owner.onBack();
    }
}
