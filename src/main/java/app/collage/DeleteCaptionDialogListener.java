/*
 * Deletes the caption being edited when the dialog is confirmed. It then leaves edit mode, hides
 * the controls, sets the activity mode through the empty callback and refreshes the editor.
 */
package app.collage;

import android.content.DialogInterface;

import com.alvaza.models.caption.CaptionObject;
import com.dordavia.demo.Video_Effect_Filter_Activity;

public class DeleteCaptionDialogListener implements DialogInterface.OnClickListener {
    public final CaptionEditActivity host;

    public DeleteCaptionDialogListener(CaptionEditActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes before any editor state changes.
        dialog.dismiss();
        CaptionEditActivity editor = host;
        // The current item is cleared even when it holds no caption; its word is removed only when
        // the caption exists.
        if (editor.currentItem != null) {
            CaptionObject captionObject = editor.currentItem.caption;
            if (captionObject != null) {
                captionObject.quitEditCaptionMode(false);
                captionObject.removeCaption();
                editor.removeWord(editor.currentItem);
            }
            host.currentItem = null;
        }
        host.setEditing(false);
        host.setControlsVisible(false);
        Video_Effect_Filter_Activity.EmptyCallback callback = host.emptyCallback;
        if (callback != null) {
            ((Video_Effect_Filter_Activity.ModeCallback) callback).activity.mode = 1;
        }
        host.host.refreshEditor();
    }
}
