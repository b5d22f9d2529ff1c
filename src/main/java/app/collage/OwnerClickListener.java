/*
 * Click handler that commits the edited caption through CaptionEditActivity.commitCaption and only
 * then leaves edit mode, so the commit runs while the activity is still editing.
 */
package app.collage;

import android.view.View;

public class OwnerClickListener implements View.OnClickListener {

    public final CaptionEditActivity activity;

    public OwnerClickListener(CaptionEditActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        CaptionEditActivity.commitCaption(activity);
        activity.exitEditMode();
    }
}
