/*
 * Sends a click on the attached view to the activity's onBackPressed, so the button acts the same
 * as the system back key.
 */
package app.editor;

import android.view.View;

import com.dordavia.Online_videoactivity;

/**
 * Listener for back button in Online_videoactivity
 */
public class BackPressListener implements View.OnClickListener {
    public final Online_videoactivity activity;

    public BackPressListener(Online_videoactivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
