/*
 * Confirms the dialog: it dismisses it and sets mode 1 on the activity behind a ConfirmCallback
 * when one is registered, then calls the fragment's exportCallback.onComplete() in every case. A
 * non-null activityCallback must be a ConfirmCallback, or the cast fails.
 */
package app.collage;

import android.content.DialogInterface;

import com.dordavia.demo.Video_Effect_Filter_Activity;

/**
 * Confirms a collage edit action from UI.
 */
public class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final CollageFragment owner;

    public DialogConfirmListener(CollageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Video_Effect_Filter_Activity.EmptyCallback emptyCallback = owner.activityCallback;
        if (emptyCallback != null) {
            Video_Effect_Filter_Activity.ConfirmCallback confirmCallback = (Video_Effect_Filter_Activity.ConfirmCallback) emptyCallback;
            confirmCallback.activity.mode = 1;
        }
        owner.exportCallback.onComplete();
    }
}
