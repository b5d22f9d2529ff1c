/*
 * Deletes the selected graffiti, or cancels an unsaved one when nothing is selected.
 */
package app.collage;

import android.view.View;

import com.dordavia.model.GraffitiInfo;

public class GraffitiDeleteClickListener implements View.OnClickListener {
    public final CancelDialogOwner owner;

    public GraffitiDeleteClickListener(CancelDialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        CancelDialogOwner o = owner;
        int index = o.graffitiAdapter.selected;
        // An index of 0 or above removes that entry from graffitiList and its mark on the
        // thumbnail line. It also hides the delete button and reports the caption to the listener,
        // if one is set.
        if (index >= 0) {
            GraffitiInfo info = o.graffitiList.remove(index);
            if (null != info) {
                owner.thumbNailLine.removeSub(info.id);
                owner.updateEmptyState();
                owner.deleteButton.setVisibility(View.GONE);
                if (null != owner.graffitiListener) {
                    owner.graffitiListener.onGraffitiRemoved(info.caption);
                }
            }
        } else {
            // With no selection, only a pending unsaved graffiti is cancelled; otherwise the tap
            // has no effect.
            if (o.pendingAdd) {
                o.cancelCurrentGraffiti();
                return;
            }
        }
    }
}
