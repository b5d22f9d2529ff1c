package app.collage;

import android.content.DialogInterface;

import com.dordavia.model.GraffitiInfo;

import app.editor.media.ClipParams;

/**
 * Yes to dropping the graffiti changes: the drawings added since the editor opened leave the
 * preview, those from before are put back, and the editor is left.
 */
public class SureDialogListener implements DialogInterface.OnClickListener {
    public final CancelDialogOwner owner;

    public SureDialogListener(CancelDialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        for (GraffitiInfo info : owner.graffitiList) {
            // A drawing counts as new when there is no list from before the editor opened, or when
            // that list lacks it.
            if (owner.originalList == null || !owner.originalList.contains(info)) {
                owner.graffitiListener.onGraffitiRemoved(info.caption);
            }
        }
        ((ClipParams) owner.graffitiStore).graffitiList = owner.originalList;
        owner.host.cancelEdit();
    }
}
