/*
 * Makes a thumbnail for one media item of the preview and records it in an AEMediaInfo.
 * onBackground wraps the media in a one-scene VirtualVideo, draws a snapshot into a bitmap the
 * size of the media, and saves it as a PNG at a new temp path. It then frees the video and the
 * bitmap. onEnd puts the info at snapshotIndex in mediaAdapter and reports completion to the
 * activity.
 */
package app.editor;

import android.graphics.Bitmap;

import app.editor.utils.AppPrefs;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dordavia.AEPreviewActivity;
import com.dordavia.model.AEMediaInfo;

public class SnapshotTask extends ThreadPoolUtils.ThreadPoolRunnable {
    public final AEPreviewActivity activity;
    public final MediaObject media;
    public final AEMediaInfo mediaInfo;

    public SnapshotTask(AEPreviewActivity activity, MediaObject media, AEMediaInfo mediaInfo) {
        this.activity = activity;
        this.media = media;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void onBackground() {
        Bitmap b = Bitmap.createBitmap(media.getWidth(), media.getHeight(), Bitmap.Config.ARGB_8888);
        VirtualVideo vv = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(this.media);
        vv.addScene(scene);
        // The media is stored even when the snapshot fails, so thumbPath is set only on success.
        mediaInfo.media = this.media;
        if (vv.getSnapshot(activity, 1.0f, b, true)) {
            String pa = AppPrefs.getTempPath("Temp", "png");
            BitmapUtils.saveBitmapToFile(b, true, 100, pa);
            mediaInfo.thumbPath = pa;
        }
        // The release and recycle run whether or not the snapshot succeeded.
        vv.release();
        b.recycle();
    }

    @Override
    public void onEnd() {
        this.activity.mediaAdapter.setItem(this.activity.snapshotIndex, this.mediaInfo);
        // true is passed even when no thumbnail was written.
        this.activity.onSnapshotDone(true);
    }
}
