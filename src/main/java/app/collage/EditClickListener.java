package app.collage;

import android.view.View;

/**
 * The picture-in-picture editor's done button while a new clip's range is recorded: the clip ends
 * at the current time.
 */
public class EditClickListener implements View.OnClickListener {
    public final BaseEditFragment2 fragment;

    public EditClickListener(BaseEditFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // This is used only while a new clip's range is being recorded.
        fragment.finishAdd();
    }
}
