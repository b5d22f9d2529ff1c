/*
 * Fills the host's shared items list with the filter choices for host.pageUrl, then sends
 * LIST_LOADED to host.handler. It first adds a "none" entry, then parses the cached config JSON
 * for that URL into one LookupFilterInfo per DataBean. Each of these is merged with its row, if
 * any, in the local filterInfo table keyed by _url. A row whose stored time differs from the
 * server's is stale: its local files and row are deleted, and the item is listed with an empty
 * local path. The list is built only when host.items is empty, so repeated runs add nothing twice.
 */
package app.collage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.editor.ConfigStore;
import app.editor.data.DatabaseHelper;
import app.editor.model.LookupFilterBase;
import app.editor.model.LookupFilterInfo;

import com.alvaza.base.lib.utils.FileUtils;
import com.dordavia.model.bean.AppData;
import com.dordavia.model.bean.DataBean;
import com.google.gson.Gson;
import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;

public class FilterLoadTask implements Runnable {
    public final DownloadBaseFragment host;

    public FilterLoadTask(DownloadBaseFragment host) {
        this.host = host;
    }

    @SuppressWarnings("WrongConstant")
    @Override
    public void run() {
        // Without a page URL nothing is loaded, and LIST_LOADED is sent whatever notifyWhenDone
        // says.
        if (TextUtils.isEmpty(host.pageUrl)) {
            if (host.handler != null) {
                host.handler.obtainMessage(DownloadBaseFragment.LIST_LOADED).sendToTarget();
            }
            return;
        }
        // A list that already holds entries is left as it is, and the run then only decides
        // whether to send LIST_LOADED.
        if (host.items.size() == 0) {
            // The "none" choice is added first, with an empty url, so it sits at index 0 of a
            // freshly built list.
            host.items.add(new LookupFilterInfo(
                    "", "2131230875",
                    host.context.getString(R.string.none), "", 0));
            host.getContext();
            ArrayList<LookupFilterBase> items;
            String key = host.pageUrl;
            String res = ConfigStore.readConfig(key, "filter");
            AppData appData = null;
            // items stays null when the config string is empty, when Gson yields null, or when the
            // parsed data list is null. In those cases only the "none" entry is listed.
            if (!TextUtils.isEmpty(res) && (appData = new Gson()
                    .fromJson(res, AppData.class)) != null && appData.getData() != null) {
                int listlength = appData.getData().size();
                items = new ArrayList<LookupFilterBase>();
                for (int i = 0; i < listlength; i++) {
                    DataBean bean = appData.getData().get(i);
                    String name = bean.getName();
                    String url = bean.getFile();
                    String icon = bean.getCover();
                    long timeUnix = bean.getUpdatetime();
                    // Each bean maps file to url, cover to icon and updatetime to timeUnix, and
                    // the local path starts empty.
                    LookupFilterInfo item = new LookupFilterInfo(url,
                            icon, name, "",
                            timeUnix);
                    items.add(item);
                }
            } else
                items = null;
            if (items != null) {
                for (int i = 0, n = items.size(); i < n; i++) {
                    // The cast holds because every element was built as a LookupFilterInfo just
                    // above.
                    LookupFilterInfo filterInfo = (LookupFilterInfo) items.get(i);
                    String url = filterInfo.url;
                    String iconUrl = filterInfo.icon;
                    String name = filterInfo.name;
                    long timeUnix = filterInfo.timeUnix;
                    // 查询本地记录
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance();
                    LookupFilterBase record = null;
                    // The lookup is synchronized on the singleton helper. When its openHelper is
                    // null, no query runs and the filter is treated as having no record.
                    synchronized (dbHelper) {
                        if (dbHelper.openHelper != null) {
                            SQLiteDatabase db = dbHelper.openHelper.getWritableDatabase();
                            // Only the first row matching the url is used.
                            Cursor cursor = db.query("filterInfo", null, "_url = ? ",
                                    new String[]{url}, null, null, null);
                            try {
                                if (cursor != null && !cursor.isClosed()) {
                                    if (cursor.moveToFirst()) {
                                        record = new LookupFilterInfo(cursor.getString(cursor.getColumnIndex("_url")),
                                                "", cursor.getString(cursor.getColumnIndex("_name")),
                                                cursor.getString(cursor.getColumnIndex("_LOCAL")),
                                                cursor.getLong(cursor.getColumnIndex("_timeunix")));
                                        // A stored path whose file no longer exists is blanked, so
                                        // the item later counts as not downloaded.
                                        if (!TextUtils.isEmpty(record.localPath) && !new File(record.localPath).exists()) {
                                            record.localPath = "";
                                        }
                                    }
                                    cursor.close();
                                }
                                db.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure while reading drops the record, so the filter is
                                // handled as new.
                                record = null;
                            }
                        }
                    }
                    LookupFilterBase item = null;
                    boolean isUpdate = false;
                    if (record != null) {
                        // For example, a server time of 200 against a stored 100 marks the record
                        // stale and deletes its local files, while equal times keep it.
                        if (timeUnix != record.timeUnix) {
                            FileUtils.deleteAll(record.localPath);
                            isUpdate = true;
                        }
                    }

                    // A stale record is listed with the server's name and icon and an empty local
                    // path, and its database row is deleted by url.
                    if (isUpdate) {
                        item = record;
                        item.name = (name);
                        item.icon = (iconUrl);
                        item.localPath = ("");
                        item.timeUnix = (timeUnix);
                        host.items.add(item);
                        DatabaseHelper removeHelper = DatabaseHelper.getInstance();
                        String recordUrl = item.url;
                        synchronized (removeHelper) {
                            SQLiteDatabase db = removeHelper.openHelper.getWritableDatabase();
                            removeHelper.deleteByUrl(db, recordUrl);
                            db.close();
                        }
                    } else {
                        if (record != null) {
                            item = record;
                            item.timeUnix = (timeUnix);
                            String localPath = item.localPath;
                            // With matching times, the record and its local path are reused only
                            // when that file still exists. Otherwise a fresh entry without a local
                            // path is listed.
                            boolean isExist = !TextUtils.isEmpty(localPath)
                                    && FileUtils.isExist(localPath);
                            if (isExist) {
                                item.name = (name);
                                item.icon = (iconUrl);
                                host.items.add(item);
                            } else {
                                host.items.add(new LookupFilterInfo(0, url, name,
                                        iconUrl, "", timeUnix));
                            }
                        } else {
                            // Filters with no local record are listed with an empty local path.
                            item = new LookupFilterInfo(0, url, name, iconUrl, "", timeUnix);
                            host.items.add(item);
                        }
                    }
                }
            }
        }
        // On a normal run, LIST_LOADED is sent only when notifyWhenDone is set.
        if (host.notifyWhenDone) {
            if (host.handler != null)
                host.handler.obtainMessage(DownloadBaseFragment.LIST_LOADED).sendToTarget();
        }

    }
}
