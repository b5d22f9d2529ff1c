/*
 * Done button of the trim screen: it returns outputPath as an OK result and finishes the screen.
 */
package app.editor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class VideoTrimDoneClickListener implements View.OnClickListener {
    public final com.dordavia.VideoTrim_Activity activity;

    public VideoTrimDoneClickListener(com.dordavia.VideoTrim_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The extra's key depends on returnVideoPath, and only the trim_media_path branch also
        // tells the sticker panel singleton about the same path.
        if (activity.returnVideoPath) {
            intent = new Intent();
            intent.putExtra("intent_key_video_path", activity.outputPath);
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            intent = new Intent();
            intent.putExtra("trim_media_path", activity.outputPath);
            activity.setResult(Activity.RESULT_OK, intent);
            StickerPanelBase.getInstance().notifyOpen(activity, activity.outputPath);
        }
        activity.finish();
    }
}
