/*
 * Dialog button listener with an empty onClick, so the button does nothing beyond whatever default
 * handling the dialog it is attached to provides.
 */
package app.editor;

import android.content.DialogInterface;

import com.dordavia.VideoMaker_Activity;

public class VideoMakerDialogClick implements DialogInterface.OnClickListener {
    public final VideoMaker_Activity activity;

    public VideoMakerDialogClick(VideoMaker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
