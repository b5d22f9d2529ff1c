package app.editor;

import android.content.DialogInterface;

import com.dordavia.VideoMaker_Activity;

/**
 * Dialog button that keeps the video maker's project as a draft, then leaves when asked.
 */
public class SaveDraftClickListener implements DialogInterface.OnClickListener {
    public final VideoMaker_Activity activity;
    public final boolean finishAfterSave;

    public SaveDraftClickListener(VideoMaker_Activity activity, boolean finishAfterSave) {
        this.activity = activity;
        this.finishAfterSave = finishAfterSave;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so the listener can sit on any button. finishAfterSave decides whether
        // the activity leaves after saving.
        activity.saveDraft(finishAfterSave);
    }
}
