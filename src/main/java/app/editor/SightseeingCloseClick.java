/*
 * Click handler that closes the file browser by calling finish directly, without going through
 * onBackPressed.
 */
package app.editor;

import android.view.View;

import com.dordavia.SightseeingFileActivity;

public class SightseeingCloseClick implements View.OnClickListener {
    public final SightseeingFileActivity activity;

    public SightseeingCloseClick(SightseeingFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
