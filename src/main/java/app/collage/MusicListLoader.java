/*
 * Builds the music list on a background thread in two groups. Group 0 holds downloaded tracks from
 * web_music_list, newest first, behind a header; download counts come from a count server when it
 * answers. Group 1 holds the presenter's candidates behind a second header. Each row goes to both
 * the adapter's entries and the presenter's items with a running position, and message 2 is sent
 * once all rows are in.
 */
package app.collage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.net.HttpClient;
import com.alvaza.base.net.JSONObjectEx;

import java.io.File;
import java.util.ArrayList;

import app.gallery.picker.ItemAdapter.ListEntry;
import app.editor.db.MusicDatabase;
import app.editor.model.DownloadTask;
import app.editor.model.MusicItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台从数据库加载歌曲列表
 */
public class MusicListLoader implements Runnable {
    public final MusicListPresenter owner;

    public MusicListLoader(MusicListPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // group and index are reset so that each run numbers positions from 0.
        owner.group = 0;
        owner.index = 0;
        // load downloaded music from the database
        MusicDatabase db = MusicDatabase.getInstance();
        ArrayList<DownloadTask> list = new ArrayList<>();
        SQLiteOpenHelper helper = db.helper;
        if (null != helper) {
            SQLiteDatabase database = helper.getWritableDatabase();
            if (null != database) {
                // Columns are read by index: 0 id, 1 url, 2 path, 3 sid, 4 title, 6 duration;
                // column 5 is not read.
                Cursor cursor = database.query("web_music_list", null, null, null, null, null,
                        "_download_time desc ");
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        DownloadTask task = new DownloadTask();
                        task.id = cursor.getLong(0);
                        task.url = cursor.getString(1);
                        task.path = cursor.getString(2);
                        task.sid = cursor.getString(3);
                        task.title = cursor.getString(4);
                        task.duration = cursor.getLong(6);
                        boolean keep = false;
                        // A track with an empty path is dropped with no database change; a path
                        // whose file is missing is still kept.
                        if (!TextUtils.isEmpty(task.path)) {
                            File file = new File(task.path);
                            if (file.exists() && file.length() == 0) {
                                // an existing but empty file is dropped together with its record
                                file.delete();
                                db.deleteById(task.id);
                            } else {
                                keep = true;
                            }
                        }
                        if (keep) {
                            list.add(task);
                        }
                    }
                    cursor.close();
                }
            }
        }
        int count = list.size();
        // With no downloaded tracks, group 0 gets no header and only the candidate group is built.
        if (count > 0) {
            // type 1 is a header row, type 0 a music row
            ListEntry header = new ListEntry();
            header.type = 1;
            header.item = null;
            header.title = owner.title;
            header.flag = 0;
            header.group = owner.group;
            header.position = owner.index++;
            if (null != owner.adapter.entries) {
                owner.adapter.entries.add(header);
            }
            owner.items.add(header);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                sb.append(list.get(i).id + ",");
            }
            // The ids are joined by commas and the trailing comma is cut, so ids 7 and 3 give
            // "7,3"; count > 0 guarantees a comma exists.
            String idstr = sb.substring(0, sb.lastIndexOf(",")).toString().trim();

            // The count server's address is a setting (prefs "videourl", "musicdowncount_url").
            String resp = HttpClient.post(owner.context.getSharedPreferences("videourl", Context.MODE_PRIVATE).getString("musicdowncount_url", ""),
                    new NameValuePair[]{new NameValuePair("product", String.valueOf(1)),
                            new NameValuePair("idstr", idstr)});

            boolean loaded = false;
            if (!TextUtils.isEmpty(resp)) {
                try {
                    JSONObject object = new JSONObjectEx(resp);
                    int result = object.getInt("result");
                    // Only result 1 is accepted; any other value, an empty reply or a JSON error
                    // leaves loaded false.
                    if (1 == result) {
                        JSONArray array = object.getJSONArray("data");
                        int size = array.length();
                        String[] counts = new String[size];
                        for (int i = 0; i < size; i++) {
                            counts[i] = array.getJSONObject(i).getString("downcount");
                        }
                        // rangeStart and rangeEnd bracket the positions of rows that got counts: a
                        // header at 0 and three tracks give 1 to 3.
                        owner.rangeStart = owner.index;
                        owner.rangeEnd = -1;
                        for (int i = 0; i < size; i++) {
                            object = array.getJSONObject(i);
                            // parse item
                            MusicItem item = new MusicItem();
                            DownloadTask task = list.get(i);
                            // The i-th reply element is matched to the i-th track by order, and a
                            // server sid replaces the stored one when present.
                            task.sid = object.optString("sid", task.sid);
                            item.track = task;
                            // Counts were read before any row was added, so a missing "downcount"
                            // leads to the offline branch instead.
                            item.downCount = counts[i];

                            ListEntry entry = new ListEntry();
                            entry.type = 0;
                            entry.item = item;
                            entry.flag = 0;
                            entry.group = owner.group;
                            entry.position = owner.index++;
                            if (null != owner.adapter.entries) {
                                owner.adapter.entries.add(entry);
                            }
                            owner.items.add(entry);
                        }
                        owner.rangeEnd = owner.index - 1;
                        loaded = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!loaded) {
                // server is unavailable or its reply is unusable
                for (int i = 0; i < count; i++) {
                    MusicItem item = new MusicItem();
                    item.track = list.get(i);

                    ListEntry entry = new ListEntry();
                    entry.type = 0;
                    entry.item = item;
                    entry.flag = 0;
                    entry.group = owner.group;
                    entry.position = owner.index++;
                    if (null != owner.adapter.entries) {
                        owner.adapter.entries.add(entry);
                    }
                    owner.items.add(entry);
                }
            }
        }

        // prepare candidate list
        owner.group++;
        ListEntry header = new ListEntry();
        header.item = null;
        header.type = 1;
        header.title = owner.headerTitle;
        header.flag = 1;
        header.group = owner.group;
        header.position = owner.index++;
        if (null != owner.adapter && null != owner.adapter.entries) {
            owner.adapter.entries.add(header);
        }
        owner.items.add(header);

        for (DownloadTask candidate : owner.candidates) {
            MusicItem item = new MusicItem();
            // Each candidate is copied into a new task with only path, title, sid and duration, so
            // its id and url are not carried over.
            DownloadTask track = new DownloadTask();
            track.path = candidate.path;
            track.title = candidate.title;
            track.sid = candidate.sid;
            track.duration = candidate.duration;
            item.track = track;

            ListEntry entry = new ListEntry();
            entry.item = item;
            entry.type = 0;
            entry.flag = 1;
            entry.group = owner.group;
            entry.position = owner.index++;
            if (null != owner.adapter && null != owner.adapter.entries) {
                owner.adapter.entries.add(entry);
            }
            owner.items.add(entry);
        }
        // Sent after both groups are built, so the handler sees the complete list.
        owner.handler.sendEmptyMessage(2);
    }
}
