/*
 * Submits the rating dialog: with no stars chosen it only shows a toast; otherwise it closes the
 * dialog, increments a counter stored under "rating" in the activity's preferences, and opens the
 * app's store page.
 */
package app.editor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.dordavia.VideoPreviewActivity;

public class RatingSubmitListener implements View.OnClickListener {

    public final VideoPreviewActivity activity;
    public final RatingBar ratingBar;
    public final Dialog dialog;

    public RatingSubmitListener(VideoPreviewActivity videoPreviewActivity, RatingBar ratingBar, Dialog dialog) {
        this.activity = videoPreviewActivity;
        this.ratingBar = ratingBar;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (ratingBar.getRating() == 0.0f) {
            Toast.makeText(activity, "Please select rating stars", Toast.LENGTH_SHORT).show();
            return;
        }
        this.dialog.dismiss();
        // The stored value counts submissions, not stars: from a missing key (read as 0) a first
        // submit stores 1 and a second stores 2. The chosen star value itself is never saved.
        activity.sequenceIndex = activity.ratingPrefs.getInt("rating", 0) + 1;
        int i = activity.sequenceIndex;
        activity.prefsEditor = activity.ratingPrefs.edit();
        activity.prefsEditor.putInt("rating", i);
        // commit writes the preference synchronously, unlike apply.
        activity.prefsEditor.commit();
        String packageName = this.activity.getPackageName();
        Toast.makeText(this.activity, "Thanks For Good Rating...", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this.activity, "Not found app ", Toast.LENGTH_LONG).show();
        }
    }
}
