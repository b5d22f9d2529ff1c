/*
 * Stores downloaded songs in table web_music_list of music.db behind a lazily made singleton whose
 * init builds the open helper once. insert adds or overwrites a song's row, deleteById removes
 * one, and getAll reads every row back as DownloadTask objects.
 */
package app.editor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.editor.model.DownloadTask;

/**
 * The downloaded songs: table web_music_list, read by column index (0 _id, 1 _url, 2 _path, 3 _sid,
 * 4 _title, 5 _download_time, 6 _duration), newest download first.
 */
public class MusicDatabase {
    public static MusicDatabase instance;
    public SQLiteOpenHelper helper;

    public static synchronized MusicDatabase getInstance() {
        if (instance == null) {
            instance = new MusicDatabase();
        }
        return instance;
    }

    /**
     * Must run before insert, deleteById or getAll, which use the helper without checking it. A
     * later call keeps the first helper.
     */
    public synchronized void init(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "music.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // getAll reads columns by position, so it depends on this column order.
                    // Reordering or adding a column here shifts every index it uses.
                    db.execSQL("CREATE TABLE web_music_list (_id INTEGER PRIMARY KEY, _url TEXT, _path TEXT,"
                            + " _sid TEXT, _title TEXT, _download_time INTEGER, _duration INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** Keeps a downloaded song; a song downloaded again takes its row anew. */
    public void insert(DownloadTask task) {
        // _id is the primary key, so replace drops any row with the same id and writes this one.
        // Its new _download_time then puts the song first in getAll.
        ContentValues values = new ContentValues();
        values.put("_id", task.id);
        values.put("_url", task.url);
        values.put("_path", task.path);
        values.put("_sid", task.sid);
        values.put("_title", task.title);
        values.put("_download_time", System.currentTimeMillis());
        values.put("_duration", task.duration);
        helper.getWritableDatabase().replace("web_music_list", null, values);
    }

    public void deleteById(long id) {
        // An id with no row changes nothing.
        helper.getWritableDatabase().delete("web_music_list", "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Every downloaded song, newest first. */
    public ArrayList<DownloadTask> getAll() {
        ArrayList<DownloadTask> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("web_music_list", null, null, null, null, null,
                "_download_time desc");
        while (cursor.moveToNext()) {
            DownloadTask task = new DownloadTask();
            task.id = cursor.getLong(0);
            task.url = cursor.getString(1);
            task.path = cursor.getString(2);
            task.sid = cursor.getString(3);
            task.title = cursor.getString(4);
            // Index 5, the download time, only sorts the rows and is not copied onto the task.
            task.duration = cursor.getLong(6);
            list.add(task);
        }
        cursor.close();
        return list;
    }
}
