/*
 * Handles the clip editor's back button in one of three ways: a confirmation dialog for the video
 * maker flow, a different dialog when editing a part, or otherwise cancelling and closing at once.
 */
package app.editor;

import android.app.Activity;
import android.view.View;

import com.dordavia.ClipEdit_Activity;

public class ClipEditBackClickListener implements View.OnClickListener {
    public final ClipEdit_Activity activity;

    public ClipEditBackClickListener(ClipEdit_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.editConfig.isVideoMaker){
            activity.onCreateDialog(5).show();
        }
        else if (activity.isEditPart) {
            activity.onCreateDialog(1).show();
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            // Passing 0, 0 turns off the closing transition animation.
            activity.overridePendingTransition(0, 0);
        }
    }
}
