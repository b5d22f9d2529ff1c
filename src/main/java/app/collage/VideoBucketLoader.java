/*
 * Finds the albums worth offering in the video picker. For each bucket id in the panel's current
 * image list, it builds a list limited to that bucket and counts usable videos. A bucket with at
 * least one has its id appended to panel.bucketKeys and its name to a local list, in the same
 * order BucketItemClickListener2 relies on. With exactly one preset path, it also adds the first
 * video path of each kept bucket to selectedPaths. The names are posted to uiHandler as message
 * 11, and the last list opened is closed.
 */
package app.collage;

import android.text.TextUtils;

import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.FileUtils;

import app.core.util.helpers.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Runnable that scans the video buckets, keeps those holding at least one usable
 * video and posts their names to the picker.
 */
public class VideoBucketLoader implements Runnable {
    public final MediaPickerFragment panel;
    public final ImageManager.ImageListParam listParam;

    public VideoBucketLoader(MediaPickerFragment panel, ImageManager.ImageListParam listParam) {
        this.panel = panel;
        this.listParam = listParam;
    }

    @Override
    public void run() {
        IVideo video;
        ArrayList<String> bucketNames = new ArrayList<>();
        // The map is taken before panel.imageList is replaced in the loop; its keys are bucket ids
        // and its values their display names.
        Map<String, String> bucketIds = panel.imageList.getBucketIds();
        Iterator<Map.Entry<String, String>> it = bucketIds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String bucketId = entry.getKey();
            if (bucketId == null) {
                continue;
            }
            // listParam is reused for every bucket, and only its bucket id changes.
            listParam.mBucketId = bucketId;
            if (panel.getContext() == null) {
                continue;
            }
            // Each list is closed before the next one replaces it, so at most one is open at a
            // time.
            if (panel.imageList != null) {
                panel.imageList.close();
            }
            panel.imageList = ImageManager.makeImageList(panel.getContext().getContentResolver(), listParam);
            if (panel.imageList == null) {
                continue;
            }
            int validVideos = 0;
            for (int i = 0; i < panel.imageList.getCount(); i++) {
                video = (IVideo) panel.imageList.getImageAt(i);
                // A video counts when it has a non-empty path, a positive id, a duration of at
                // least 1500 and a file that exists on disk.
                if (video != null
                        && !TextUtils.isEmpty(video.getDataPath())
                        && video.getId() > 0
                        && video.getDuration() >= 1500L
                        && FileUtils.isExist(video.getDataPath())) {
                    validVideos++;
                }
            }
            if (validVideos >= 1) {
                panel.bucketKeys.add(bucketId);
                bucketNames.add(bucketIds.get(bucketId));
            }
        }
        // with exactly one preset path, add the first valid video of every bucket found above
        if (panel.selectedPaths.size() == 1) {
            for (int i = 0; i < panel.bucketKeys.size(); i++) {
                String bucketKey = panel.bucketKeys.get(i);
                synchronized (panel) {
                    if (panel.getActivity() != null) {
                        ImageManager.ImageListParam param = ImageManager.allVideos(true, true);
                        param.mBucketId = bucketKey;
                        if (panel.imageList != null) {
                            panel.imageList.close();
                        }
                        panel.imageList = ImageManager.makeImageList(panel.getActivity()
                                .getContentResolver(), param);
                        if (panel.imageList != null) {
                            IImage image = panel.imageList.getImageAt(0);
                            // A bucket whose first item is invalid still adds an entry, null,
                            // after the preset path.
                            panel.selectedPaths.add(image.isValid() ? image.getDataPath() : null);
                        }
                    }
                }
            }
            // The adapter gets the same list object, not a copy.
            panel.bucketAdapter.selectedList = panel.selectedPaths;
            AppUtils.newBuilder("run: ").append(panel.selectedPaths).toString();
        }
        // bucketNames holds only the buckets kept during this run.
        panel.uiHandler.obtainMessage(11, bucketNames).sendToTarget();
        // The list left in panel.imageList at this point is closed here.
        if (panel.imageList != null) {
            panel.imageList.close();
        }
    }

}
