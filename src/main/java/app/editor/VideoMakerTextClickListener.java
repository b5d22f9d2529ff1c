package app.editor;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dordavia.Text_Activity;

public class VideoMakerTextClickListener  implements View.OnClickListener {
    public final com.dordavia.VideoMaker_Activity activity;

    public VideoMakerTextClickListener(com.dordavia.VideoMaker_Activity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // A text item counts toward the same 20-item cap as clips. REQUEST_TEXT identifies the
        // returning result in the activity.
        if (activity.clipAdapter.getCount() >= 20) {
            Toast.makeText(activity, "Maximam 20 Items Selected.", Toast.LENGTH_SHORT).show();
        }
        else{
            activity.startActivityForResult(new Intent(activity, Text_Activity.class), com.dordavia.VideoMaker_Activity.REQUEST_TEXT);
        }
    }
}
