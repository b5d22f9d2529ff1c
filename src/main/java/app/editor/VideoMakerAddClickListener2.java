/*
 * Add button of the video maker: with 20 or more clips it shows a limit toast; otherwise it stores
 * the remaining and current counts on the picker and opens it with true.
 */
package app.editor;

import android.view.View;
import android.widget.Toast;

import com.dordavia.SelectMedia_Activity_edit;

public class VideoMakerAddClickListener2 implements View.OnClickListener {
    public final com.dordavia.VideoMaker_Activity activity;

    public VideoMakerAddClickListener2(com.dordavia.VideoMaker_Activity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // While clipAdapter is null a tap does nothing, not even the toast.
        if (activity.clipAdapter != null) {
            if (activity.clipAdapter.getCount()>=20){
                Toast.makeText(activity, "Maximam 20 Items Selected.", Toast.LENGTH_SHORT).show();
            }
            else{
                // With 19 clips, remainingCount is 1 and selectedCount 19; at 20 the toast shows
                // instead.
                SelectMedia_Activity_edit.remainingCount=20-activity.clipAdapter.getCount();
                SelectMedia_Activity_edit.selectedCount=activity.clipAdapter.getCount();
                activity.openMediaPicker(true);
            }

        }
    }
}
