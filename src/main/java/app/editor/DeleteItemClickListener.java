package app.editor;

import android.app.Dialog;
import android.view.View;

import com.dordavia.UserVideoActivity;

import java.io.File;

public class DeleteItemClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int position;
    public final UserVideoActivity.VideoAdapter owner;

    public DeleteItemClickListener(UserVideoActivity.VideoAdapter owner, Dialog dialog, int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position must still index owner.videos. The file is deleted first, then the entry is
        // removed, and then the adapter redraws.
        dialog.dismiss();
        File file = new File(owner.videos.get(position).path);
        UserVideoActivity.deleteVideoFile(file);
        owner.videos.remove(position);
        owner.refresh();
    }
}
