/*
 * Back button handler that ends media selection by calling the static
 * SelectMedia_Activity_edit.finishSelection with the owning activity.
 */
package app.editor;

import android.view.View;

import com.dordavia.SelectMedia_Activity_edit;

public class SelectMediaBackClickListener implements View.OnClickListener {
    public final SelectMedia_Activity_edit activity;

    public SelectMediaBackClickListener(SelectMedia_Activity_edit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SelectMedia_Activity_edit.finishSelection(this.activity);
    }
}
