/*
 * Loads the chosen media paths into Scenes and inserts them into VideoMaker_Activity's clip
 * adapter and sceneList, which must stay index-aligned. It then rebuilds the preview, starts
 * playback and refreshes clip state. loadingMedia is raised first and is not cleared here. Null
 * paths, paths whose addMedia throws, and null MediaObjects add nothing.
 */
package app.editor;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dordavia.VideoMaker_Activity;
import com.dordavia.model.VideoOb;
import com.valnotec.master.R;

import java.util.ArrayList;

public class LoadMediaRunnable implements Runnable {
    public final VideoMaker_Activity activity;
    public final ArrayList medias;
    public final ArrayList scenes;

    public LoadMediaRunnable(VideoMaker_Activity activity, ArrayList medias, ArrayList scenes) {
        this.activity = activity;
        this.medias = medias;
        this.scenes = scenes;
    }

    @Override
    public void run() {
        activity.loadingMedia = true;

        // 1) Create Scenes for all selected media paths
        for (String path : (ArrayList<String>) medias) {
            if (path == null) {
                continue;
            }

            Scene scene = VirtualVideo.createScene();
            try {
                MediaObject mo = scene.addMedia(path);
                if (mo != null) {
                    mo.setTag(VideoOb.fromPath(mo.getMediaPath()));
                    scenes.add(scene);
                }
            } catch (InvalidArgumentException ex) {
                ex.printStackTrace();
                // A failing path shows a toast, and the loop continues with the rest.
                activity.showToast(activity.getString(R.string.media_exception));
            }
        }

        // With no usable scene, nothing is inserted and the preview is not rebuilt.
        if (scenes.size() == 0) {
            return;
        }

        // 2) Insert all new scenes at the correct position in the list
        int count = scenes.size();
        for (int i = 0; i < count; i++) {
            Scene scene = (Scene) scenes.get(i);
            int insertAt;
            // If insertIndex is -1, append at end; otherwise insert consecutively from insertIndex
            if (activity.insertIndex != -1) {
                // Example: insertIndex 4 with two scenes puts them at 4 and 5, keeping their
                // order.
                insertAt = activity.insertIndex + i;
            } else {
                insertAt = activity.sceneList.size();
            }
            // Both lists get the scene at the same position, so adapter rows match sceneList
            // entries.
            activity.clipAdapter.items.add(insertAt, scene);
            activity.sceneList.add(insertAt, scene);
        }

        // 3) Rebuild and preview, then refresh UI state
        activity.rebuildPreview();
        activity.startPlayback();
        activity.refreshClipState();
    }
}
