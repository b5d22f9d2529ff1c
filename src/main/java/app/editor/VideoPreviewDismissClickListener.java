/*
 * Click handler that closes the dialog given to it and leaves VideoPreviewActivity itself open and
 * unchanged.
 */
package app.editor;

import android.app.Dialog;
import android.view.View;

import com.dordavia.VideoPreviewActivity;

public class VideoPreviewDismissClickListener implements View.OnClickListener {
    public final VideoPreviewActivity activity;
    public final Dialog dialog;

    public VideoPreviewDismissClickListener(VideoPreviewActivity act, Dialog d) {
        this.activity=act;
        this.dialog=d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
