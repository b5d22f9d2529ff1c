/*
 * A lazily created singleton that holds one SQLiteOpenHelper for filters.db. init must run before
 * openHelper is used, and deleteByUrl works on a database its caller has already opened.
 */
package app.editor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The editor's database of downloaded lookup filters: table filterInfo (_url, _LOCAL, _name,
 * _timeunix), one row per filter file.
 */
public class DatabaseHelper {
    public static DatabaseHelper instance;
    public SQLiteOpenHelper openHelper;

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Later init calls keep the first helper, so the application context from the first call
        // is the one used.
        if (openHelper == null) {
            openHelper = new SQLiteOpenHelper(context.getApplicationContext(), "filters.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // _url is the primary key, so each filter URL has at most one row, which
                    // deleteByUrl removes by that key.
                    db.execSQL("CREATE TABLE filterInfo (_url TEXT PRIMARY KEY, _LOCAL TEXT, _name TEXT, _timeunix LONG)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public void deleteByUrl(SQLiteDatabase db, String url) {
        db.delete("filterInfo", "_url = ?", new String[]{url});
    }
}
