package app.editor;

import com.dordavia.CropRotate_Activity;
import com.dordavia.crop.crop.CropView;

/**
 * Callbacks for crop changes in CropRotate_Activity
 */
public class CropCallbacks implements CropView.CropListener {
    public final CropRotate_Activity activity;

    public CropCallbacks(CropRotate_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropStarted() {
        // If playing, the crop start only pauses. Otherwise the state bitmap is cleared after 500
        // ms.
        if (activity.player.isPlaying()) {
            activity.pausePlayer();
        } else {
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
        // Crop changes are ignored while the reset button is clickable.
        if (activity.resetButton.isClickable()) {
            return;
        }
        // The crop is applied only when it differs from the media view size in width or height.
        if (activity.cropView.getCrop().width() != activity.mediaView.getWidth()
                || activity.cropView.getCrop().height() != activity.mediaView.getHeight()) {
            activity.markChanged(true);
        }
    }
}
