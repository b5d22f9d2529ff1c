package app.collage;

import android.view.View;

import com.dordavia.model.GraffitiInfo;

/**
 * Deletes the selected graffiti item. With no selection and a pending action, it cancels the
 * selection instead.
 */
public class GraffitiDeleteClickListener implements View.OnClickListener {
    public final CancelDialogOwner owner;

    public GraffitiDeleteClickListener(CancelDialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        CancelDialogOwner o = owner;
        int index = o.selection.index;
        if (index >= 0) {
            // The thumbnail, refresh, hiding and listener run only when remove returns a non-null
            // item.
            GraffitiInfo info = o.graffiti.remove(index);
            if (null != info) {
                owner.thumbLine.z(info.e_3);
                owner.refresh();
                owner.infoView.setVisibility(View.GONE);
                if (null != owner.deleteListener) {
                    owner.deleteListener.onDeleted(info.d);
                }
            }
        } else {
            if (o.pending) {
                o.cancelSelection();
                return;
            }
        }
    }
}
