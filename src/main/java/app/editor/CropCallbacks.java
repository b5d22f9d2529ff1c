package app.editor;

import com.dordavia.CropRotateMirrorActivity;
import com.dordavia.crop.crop.CropView;

/**
 * Callbacks for crop changes in CropRotateMirrorActivity
 */
public class CropCallbacks implements CropView.CropListener {
    public final CropRotateMirrorActivity activity;

    public CropCallbacks(CropRotateMirrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropStarted() {
        // If playing, the crop start only pauses. Otherwise the state bitmap is cleared after 500
        // ms.
        if (activity.player.isPlaying()) {
            activity.pausePlayback();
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
        // Crop changes are ignored while the apply button is clickable.
        if (activity.applyButton.isClickable()) {
            return;
        }
        // The crop is applied only when it differs from the image view size in width or height.
        if (activity.cropView.getCrop().width() != activity.imageView.getWidth()
                || activity.cropView.getCrop().height() != activity.imageView.getHeight()) {
            activity.applyCrop(true);
        }
    }
}
