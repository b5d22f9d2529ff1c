/*
 * Guards the clip editor's add-media button with a 20-item cap before opening the media picker
 * with false as its argument.
 */
package app.editor;

import android.view.View;
import android.widget.Toast;

import com.dordavia.SelectMedia_Activity_edit;

public class ClipEditAddMediaClickListener implements View.OnClickListener {
    public final com.dordavia.ClipEdit_Activity activity ;

    public ClipEditAddMediaClickListener(com.dordavia.ClipEdit_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While the adapter is null a tap does nothing, not even the toast.
        if (activity.mediaAdapter != null) {
            if (activity.mediaAdapter.getCount()>=20){
                Toast.makeText(activity, "Maximam 20 Items Selected.", Toast.LENGTH_SHORT).show();
            }
            else{
                // The picker's static counts are set before it opens; with 7 items, remainingCount
                // becomes 13 and selectedCount 7.
                SelectMedia_Activity_edit.remainingCount=20-activity.mediaAdapter.getCount();
                SelectMedia_Activity_edit.selectedCount=activity.mediaAdapter.getCount();
                activity.openMediaPicker(false);
            }
        }
    }
}
