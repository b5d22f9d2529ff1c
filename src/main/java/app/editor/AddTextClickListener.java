package app.editor;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dordavia.ClipEdit_Activity;
import com.dordavia.Text_Activity;

/** Button click → start Text_Activity unless 20 items are already present. */
public class AddTextClickListener implements View.OnClickListener {

    public final ClipEdit_Activity activity;

    public AddTextClickListener(ClipEdit_Activity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // The cap counts every item in the media adapter, not only text items. REQUEST_TEXT
        // identifies the returned result.
        if (activity.mediaAdapter.getCount() >= 20) {
            Toast.makeText(activity, "Maximam 20 Items Selected.", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivityForResult(new Intent(activity, Text_Activity.class), ClipEdit_Activity.REQUEST_TEXT);
        }
    }
}
