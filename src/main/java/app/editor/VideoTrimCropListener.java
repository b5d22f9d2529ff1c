/*
 * Crop listener for the trim screen: a play event toggles playback through the activity, and crop
 * changes are ignored.
 */
package app.editor;

import com.dordavia.VideoTrim_Activity;
import com.dordavia.crop.crop.CropView;

public class VideoTrimCropListener implements CropView.OnCropListener {
    public final VideoTrim_Activity activity;

    public VideoTrimCropListener(VideoTrim_Activity activity) {
        this.activity=activity;
    }

    @Override
    public void onPlay() {
        activity.togglePlay();
    }

    @Override
    public void onCropChanged() {
    }
}
