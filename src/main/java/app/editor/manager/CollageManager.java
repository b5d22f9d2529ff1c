/*
 * Holds the open helper for effects.db behind a lazily created singleton. init builds the helper
 * once with the application context, and the effectinfo table is made when the file is first
 * created.
 */
package app.editor.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The editor's database of downloaded special effects: table effectinfo (_url, _local, _name,
 * _timeunix, _type), one row per effect archive.
 */
public class CollageManager {
    public static CollageManager instance;
    public SQLiteOpenHelper dbHelper;

    public static synchronized CollageManager getInstance() {
        if (instance == null) {
            instance = new CollageManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (dbHelper == null) {
            dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "effects.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // _url is the primary key, so each archive URL has at most one row.
                    db.execSQL("CREATE TABLE effectinfo (_url TEXT PRIMARY KEY, _local TEXT, _name TEXT, _timeunix LONG, _type TEXT)");
                }

                // The version is 1 and this step is empty, so no migration runs.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }
}
