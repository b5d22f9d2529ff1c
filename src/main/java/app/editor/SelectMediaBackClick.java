/*
 * Click handler that sends a tap to the activity's onBackPressed, so it takes the same route as
 * the system back key.
 */
package app.editor;

import android.view.View;

import com.dordavia.SelectMedia_Activity_edit;

public class SelectMediaBackClick implements View.OnClickListener {
    public final SelectMedia_Activity_edit activity;

    public SelectMediaBackClick(SelectMedia_Activity_edit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
