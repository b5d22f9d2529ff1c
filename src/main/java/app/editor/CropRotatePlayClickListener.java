/*
 * Play button for the crop-and-rotate screen, doing the same toggle as the crop view's play event:
 * pausing leaves the play icon shown, starting shows the stop icon and clears it 500 ms later.
 */
package app.editor;

import android.graphics.BitmapFactory;
import android.view.View;

import com.valnotec.master.R;

public class CropRotatePlayClickListener implements View.OnClickListener {
    public final com.dordavia.CropRotate_Activity activity;

    public CropRotatePlayClickListener(com.dordavia.CropRotate_Activity activity) {
        this.activity=activity;

    }

    @Override
    public void onClick(View v) {
        if (activity.player.isPlaying()) {
            activity.pausePlayer();
            activity.cropView.setStatebmp(BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_play_c));
        } else {
            activity.player.start();
            activity.cropView.setStatebmp(BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_stop_c));
            // The clearing runnable is posted on the crop view, so it runs on the main thread
            // after the delay.
            activity.cropView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.cropView.setStatebmp(null);
                }
            }, 500);
        }
    }
}
