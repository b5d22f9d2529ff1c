/*
 * Receives download events for an effect archive started by EffectFilterAdapter.startDownload and
 * mirrors them in that adapter. Progress updates one row. Cancel and failure reset the row and
 * show a network toast. Completion unzips the archive and applies the effect. Each task id is used
 * as an adapter position, both for getItem and as the key into the adapter's downloads map. Every
 * terminal callback removes that key, so the same position can be downloaded again.
 */
package app.gallery.picker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.valnotec.master.R;

import app.editor.effect.EffectItem;
import app.editor.utils.AppPrefs;
import app.editor.media.CollageUtils;


public class DownloadListener implements IDownListener {
    public final EffectFilterAdapter adapter;
    public final View view;
    public final Context context;
    /**
     * True when the download began from a long press; completion then animates the pressed view
     * through playEffectAnimation instead of simply selecting the row.
     */
    public final boolean autoApply;

    public DownloadListener(EffectFilterAdapter adapter, Context context,   boolean palyEffect, View v) {
        this.adapter = adapter;
        this.context = context;
        this.autoApply = palyEffect;
        this.view = v;
    }

    @Override
    public void onProgress(long l, int i) {
        // UI updates run only while the adapter is attached; otherwise progress events are
        // dropped.
        if (adapter.attached) {
            adapter.updateProgress((int) l, i);
        }
    }

    @Override
    public void Canceled(long s) {
        if (adapter.attached) {
            // The cancelled row becomes the selected one with progress 0, so it is redrawn checked
            // but empty.
            adapter.selected = (int) s;
            adapter.progress = 0;
            adapter.notifyDataSetChanged();
            CollageUtils.showToastRes(adapter.mContext, R.string.please_check_network);
        }
        if (adapter.downloads != null) {
            // Removal happens even when detached, so a later tap on this position can start a
            // fresh download.
            adapter.downloads.remove((int) s);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void Finished(final long taskId, String path) {
        // The entry is cleared before unzipping, so a failed unzip still leaves the position free
        // to retry.
        if (adapter.downloads != null) {
            adapter.downloads.remove((int) taskId);
        }
        // adapter.mContext must be an Activity for this cast; if that activity is destroyed, the
        // archive is left zipped and nothing is applied.
        if (adapter.attached && !((Activity) adapter.mContext).isDestroyed()) {
            try {
                // The returned path becomes the item's localPath, so later taps find it with
                // FileUtils.isExist and skip downloading.
                String result = FileUtils.unzip(path, AppPrefs.specialPath);
                final int id = (int) taskId;
                EffectItem svh = adapter.getItem(id);
                if (svh != null) {
                    svh.localPath = result;
                    // 定格 items need an extra step on the thread pool first. The callback rechecks
                    // the activity because time has passed, then posts onEffectChosen to the
                    // adapter's handler.
                    if (TextUtils.equals("定格", svh.type)) {
                        final EffectItem item = svh;
                        EffectFilterAdapter.DownloadCallback callback = new EffectFilterAdapter.DownloadCallback() {
                            @Override
                            public void onPathReady(final String resultPath) {
                                if (!((Activity) adapter.mContext).isDestroyed()) {
                                    adapter.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EffectFilterAdapter.onEffectChosen(adapter, item, autoApply, taskId, view, id, resultPath, true);
                                        }
                                    });
                                }
                            }
                        };
                        ThreadPoolUtils.executeEx(new ExecuteTask(adapter, callback));
                    } else {
                        // Other types are applied at once with a null path; the final true stores
                        // the item in the effectinfo table.
                        EffectFilterAdapter.onEffectChosen(adapter, svh, autoApply, taskId, view, id, null, true);
                    }
                }
            } catch (Exception e) {
                // Any exception from unzipping or applying is printed and swallowed, leaving the
                // row as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed(final long taskId, int errorCode) {
        int id = (int) taskId;
        if (adapter.attached) {
            adapter.selected = id;
            adapter.progress = 0;
            adapter.notifyDataSetChanged();
            CollageUtils.showToastRes(adapter.mContext, R.string.please_check_network);
            // An errorCode of -1 also shows the same toast through the listener's own context.
            if (errorCode == -1) {
                CollageUtils.showToastRes(context, R.string.please_check_network);
            }
        }
        if (adapter.downloads != null) {
            adapter.downloads.remove(id);
        }
    }
}
