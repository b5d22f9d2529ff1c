/*
 * Turns a list of media paths into Scenes, splices them into ClipEdit_Activity's clip list, then
 * rebuilds and refreshes the editor. Each non-null path gets its own Scene, and paths that fail or
 * yield no MediaObject are skipped. The resulting scenes go into both the adapter's items and
 * sceneList at the same index, so those two lists must stay parallel.
 */
package app.editor;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dordavia.ClipEdit_Activity;
import com.dordavia.model.VideoOb;
import com.valnotec.master.R;

import java.util.ArrayList;

public class ClipEditLoadMediaRunnable implements Runnable {
    public final ClipEdit_Activity activity;
    public final ArrayList medias;
    public final ArrayList scenes;

    public ClipEditLoadMediaRunnable(ClipEdit_Activity activity, ArrayList medias, ArrayList scenes) {
        this.activity = activity;
        this.medias = medias;
        this.scenes = scenes;
    }

    @Override
    public void run() {
        activity.loading = true;
        for (String path : (ArrayList<String>) medias) {
            if (path != null) {
                Scene scene = VirtualVideo.createScene();
                try {
                    MediaObject mediaObject = scene.addMedia(path);
                    if (mediaObject != null) {
                        mediaObject.setTag(VideoOb.fromPath(mediaObject.getMediaPath()));
                        scenes.add(scene);
                    }
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                    // A bad path only shows a toast, and the loop goes on with the remaining
                    // paths.
                    activity.showToast(activity.getString(R.string.media_exception));
                }

            }
        }
        if (scenes.size() == 0) {
            String tip = activity.getString(R.string.select_medias);
        } else {
            int size = scenes.size();
            for (int i = 0; i < size; i++) {
                Scene scene = (Scene) scenes.get(i);
                // With insertPosition 2 and three scenes, they land at 2, 3 and 4 in order. With
                // -1, each goes to the current end, which grows after every add.
                int index = activity.insertPosition != -1 ? activity.insertPosition + i : activity.sceneList.size();
                activity.mediaAdapter.items.add(index, scene);
                activity. sceneList.add(index, scene);
            }
            activity.rebuildClips();
            activity.refreshPreview();
            activity.refreshScenes(activity.selectedIndex);
        }
    }
}
