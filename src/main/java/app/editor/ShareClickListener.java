/*
 * Closes the dialog and sends a plain-text share intent whose subject is the app name and whose
 * body is a fixed promotional text, the app name and the app's store link.
 */
package app.editor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dordavia.VideoPreviewActivity;
import com.valnotec.master.R;

import app.core.util.helpers.AppUtils;

public class ShareClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final VideoPreviewActivity activity;

    public ShareClickListener(VideoPreviewActivity videoPreviewActivity, Dialog dialog) {
        activity = videoPreviewActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        VideoPreviewActivity videoPreviewActivity = activity;
        if (videoPreviewActivity == null) {
            throw null;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The body is the fixed prefix, then the app name, then closing text ending in spaces, so
        // the link appended below follows those spaces.
        String shareBody = AppUtils.newBuilder("Download ValnoTec and make Own video, check out now.../*")
                .append(videoPreviewActivity.getResources().getString(R.string.app_name))
                .append(" */      ")
                .toString();
        String appPackageName = videoPreviewActivity.getPackageName();
        share.putExtra(Intent.EXTRA_SUBJECT, videoPreviewActivity.getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + appPackageName);
        // Started directly, without Intent.createChooser, so the system's usual resolution for
        // ACTION_SEND applies.
        videoPreviewActivity.startActivity(share);
    }
}
