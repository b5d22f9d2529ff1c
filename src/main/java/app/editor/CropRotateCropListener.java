/*
 * Reacts to the crop view on the crop-and-rotate screen. A play event toggles the player and
 * flashes a play or stop icon over the crop view. A crop change marks the project edited when the
 * crop's size no longer matches the media view's size.
 */
package app.editor;

import android.graphics.BitmapFactory;

import com.dordavia.crop.crop.CropView;
import com.valnotec.master.R;

public class CropRotateCropListener implements CropView.OnCropListener {
    public final com.dordavia.CropRotate_Activity activity;

    public CropRotateCropListener(com.dordavia.CropRotate_Activity activity) {
        this.activity=activity;
    }

    @Override
    public void onPlay() {

        // On pause the play icon stays shown; on start the stop icon shows and is cleared after
        // 500 ms.
        if (activity.player.isPlaying()) {
            activity.pausePlayer();
            activity.cropView.setStatebmp(BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_play_c));
        } else {
            activity.player.start();
            activity.cropView.setStatebmp(BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_stop_c));
            activity.cropView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.cropView.setStatebmp(null);
                }
            }, 500);
        }
    }

    @Override
    public void onCropChanged() {
        // While the reset button is clickable, crop changes are not checked here.
        if (activity.resetButton.isClickable()) {
            return;
        }
        // Either dimension differing counts: a 400 by 300 crop over a 400 by 400 media view marks
        // a change.
        if (activity.cropView.getCrop().width() != activity.mediaView.getWidth() || activity.cropView.getCrop().height() != activity.mediaView.getHeight()) {
            activity.markChanged(true);
        }
    }
}
