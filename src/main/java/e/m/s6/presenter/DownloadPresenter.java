/*
 * Keeps the view weakly, plus a DownloadTaskManager whose downloads map holds DownLoadUtils
 * entries keyed by Long, which cancelAll stops.
 */
package e.m.s6.presenter;

import android.content.Context;

import com.alvaza.base.downfile.utils.DownLoadUtils;

import app.main.media.CollageProject.DownloadManager;
import app.main.media.CollageProject.DownloadTaskManager;
import e.m.s6.listener.DownloadListener;

import java.util.Map;
import java.util.Set;

public class DownloadPresenter<E> extends WeakHolder<DownloadListener> {

    public DownloadManager loader;

    public DownloadPresenter(Context context) {
        loader = new DownloadTaskManager(context);
    }

    /**
     * 功能描述：停止所有下载任务
     */
    public void cancelAll() {
        // Runs only while the view exists. Each entry is told to cancel, then the map is emptied,
        // so a later call finds nothing to stop.
        if (isAlive()) {
            DownloadTaskManager manager = (DownloadTaskManager) loader;
            if (manager.downloads != null && manager.downloads.size() > 0) {
                Set<Map.Entry<Long, DownLoadUtils>> entries = manager.downloads.entrySet();
                if (entries != null) {
                    for (Map.Entry<Long, DownLoadUtils> entry : entries) {
                        entry.getValue().setCancel();
                    }
                }
                manager.downloads.clear();
            }
        }
    }

}
