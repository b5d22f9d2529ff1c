/*
 * Reports one filter download's cancel, progress and finish events to a DownloadBaseFragment. Each
 * event updates the fragment's filter adapter for the task id, which is also used as the adapter
 * position, but only while the fragment is alive and has a handler. On finish, the local path is
 * stored on the LookupFilterInfo and a filterInfo row is written to the database before the host
 * is notified.
 */
package app.collage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alvaza.base.downfile.utils.IDownFileListener;

import app.editor.data.DatabaseHelper;
import app.editor.model.LookupFilterBase;
import app.editor.model.LookupFilterInfo;
import app.core.util.helpers.AppUtils;

public class DownloadFileListener implements IDownFileListener {
    public final LookupFilterInfo taskInfo;
    public final DownloadBaseFragment host;

    public DownloadFileListener(DownloadBaseFragment m, LookupFilterInfo task) {
        host = m;
        taskInfo = task;
    }

    @Override
    public void Canceled(long taskId) {
        // The entry is removed before the alive check, so it goes even if the fragment is gone.
        if (host.downloaders != null)
            host.downloaders.remove((int) taskId);

        if (host.alive) {
            if (host.handler != null) {
                if (null != host.filterAdapter) {
                    // Progress 0 resets the item's indicator.
                    host.filterAdapter.currentId = (int) taskId;
                    host.filterAdapter.progress = 0;
                    host.filterAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onProgress(long taskId, int progress) {
        if (host.alive) {
            if (host.handler != null) {
                if (null != host.filterAdapter) {
                    host.filterAdapter.currentId = (int) taskId;
                    host.filterAdapter.progress = progress;
                    String idesc = AppUtils.join((int) taskId, "");
                    // Only the item at position taskId is redrawn, with the id string as the
                    // payload, so the adapter can do a partial bind.
                    host.filterAdapter.notifyItemRangeChanged((int) taskId, 1, idesc);
                }
            }
        }
    }

    @Override
    public void Finished(long taskId, String path) {
        if (host.downloaders != null) host.downloaders.remove((int) taskId);

        if (host.alive) {
            if (host.handler != null) {
                taskInfo.localPath = path;
                DatabaseHelper helper = DatabaseHelper.getInstance();
                LookupFilterBase info = taskInfo;
                // 保存下载完成的滤镜记录
                synchronized (helper) {
                    if (helper.openHelper != null) {
                        SQLiteDatabase db = helper.openHelper.getWritableDatabase();
                        try {
                            helper.deleteByUrl(db, info.url);
                            ContentValues values = new ContentValues();
                            values.put("_url", info.url);
                            values.put("_LOCAL", info.localPath);
                            values.put("_name", info.name);
                            values.put("_timeunix", Long.valueOf(info.timeUnix));
                            db.replace("filterInfo", "_url =  " + info.url, values);
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (null != host.filterAdapter) {
                    host.filterAdapter.currentId = (int) taskId;
                    // 100 marks the item complete before the host is told the filter is
                    // downloaded.
                    host.filterAdapter.progress = 100;
                    host.filterAdapter.notifyDataSetChanged();

                    host.onFilterDownloaded((int) taskId);
                }
            }
        }

    }

}
