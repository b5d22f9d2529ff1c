/*
 * Per-item delete button for the user-video list. It builds a confirmation dialog in the adapter's
 * activity, sets its message and wires the no button to dismiss and the delete button to remove
 * the item at this position.
 */
package app.editor;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.valnotec.master.R;

public class UserVideoDeleteClickListener implements View.OnClickListener {
    public final com.dordavia.UserVideoActivity.VideoAdapter owner;
    public final int position;

    public UserVideoDeleteClickListener(com.dordavia.UserVideoActivity.VideoAdapter owner, int position) {
        this.owner = owner;
        this.position=position;
    }

    @Override
    public void onClick(View v) {

        // A fresh dialog is built on every tap, attached to the adapter's activity.
        final Dialog dialog = new Dialog(owner.activity);
        dialog.setContentView(R.layout.delete_done);
        // The transparent window background means only the delete_done layout itself is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView delete = (TextView) dialog.findViewById(R.id.delete_);
        TextView no = (TextView) dialog.findViewById(R.id.no_);
        TextView textview= (TextView) dialog.findViewById(R.id.txt_acc_delete);
        textview.setText("Are you sure to delete your Video?");
        no.setOnClickListener(new DismissDialogClickListener(owner, dialog));
        // The position was fixed when this listener was created and is passed on unchanged.
        delete.setOnClickListener(new DeleteItemClickListener(owner, dialog, position));

        // Back and outside touches cannot close it, so one of the two buttons has to be pressed.
        dialog.setCancelable(false);

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
