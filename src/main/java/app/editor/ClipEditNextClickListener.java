/*
 * Handles the clip editor's next button. A clip whose duration reaches the configured maximum is
 * rejected. Otherwise the scenes, draft id, aspect ratio, player size and edit state are packed
 * into an intent. That intent then either opens the video maker or is returned as this editor's
 * result.
 */
package app.editor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dordavia.ClipEdit_Activity;
import com.dordavia.VideoMaker_Activity;
import com.dordavia.model.ShortVideoInfoImp;
import com.valnotec.master.R;

import app.editor.media.AlertDialogHelper;

public class ClipEditNextClickListener implements View.OnClickListener {
    public final ClipEdit_Activity activity;

    public ClipEditNextClickListener(ClipEdit_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Set before the duration check, so isEdited stays true even when the click is rejected.
        activity.isEdited =true;
        int maxDuration = AppManager.getInstance().config.maxDuration;
        // A maxDuration of 0 means no limit; otherwise a duration equal to the limit is also
        // refused.
        if (maxDuration != 0 && activity.videoView.getDuration() >= maxDuration) {
            AlertDialogHelper.showMessage(activity, "", activity.getString(R.string.import_duration_limit, maxDuration), 2500);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("intent_extra_scene", activity.sceneList);
        ShortVideoInfoImp shortVideoInfoImp = activity.shortVideoInfo;
        if (shortVideoInfoImp != null) {
            intent.putExtra("intent_extra_short_id", shortVideoInfoImp.draftId);
        }

        // Maps proportionMode to width over height: 2 gives 16:9 (1.7777778), 1 gives square 1.0,
        // 3 gives 9:16 (0.5625), and any other mode gives 0.0.
        intent.putExtra("extra_media_proportion",
                activity.proportionMode == 2 ? 1.7777778F
                        : (activity.proportionMode == 1 ?
                        1.0F
                        : (activity.proportionMode == 3 ?
                        0.5625F
                        : 0.0F)));
        intent.putExtra("edit_proportion_status", activity.proportionMode);
        intent.putExtra("extra_player_width", activity.videoView.getWordLayout().getWidth());
        intent.putExtra("extra_player_height", activity.videoView.getWordLayout().getHeight());
        intent.putExtra("extra_last_duration", activity.lastDuration);
        intent.putExtra("extra_is_edit_part", activity.isEditPart);
        // In the video maker flow this starts VideoMaker_Activity with REQUEST_VIDEO_MAKER and
        // stays open. Otherwise it returns the intent and finishes.
        if (activity.editConfig.isVideoMaker){
            intent.setClass(activity, VideoMaker_Activity.class);
            activity.startActivityForResult(intent,ClipEdit_Activity.REQUEST_VIDEO_MAKER);
        }
        else {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        // Runs in both branches, turning off the transition for the screen being opened or closed.
        activity.overridePendingTransition(0, 0);

    }
}
