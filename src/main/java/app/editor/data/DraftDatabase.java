package app.editor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The video maker's drafts: table draftInfo, one row per draft (_ver, the serialised project in
 * _data, the time of the last save in _ctime).
 */
public class DraftDatabase {
    public static DraftDatabase instance;
    public SQLiteOpenHelper helper;

    public static synchronized DraftDatabase getInstance() {
        if (instance == null) {
            instance = new DraftDatabase();
        }
        return instance;
    }

    /**
     * Only the first call creates the helper; later calls keep it, whatever context they pass. It
     * holds the application context only.
     */
    public synchronized void init(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "draft.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // With AUTOINCREMENT, SQLite never reuses the id of a deleted draft, so ids
                    // only grow.
                    db.execSQL("CREATE TABLE draftInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, _ver INTEGER,"
                            + " _data TEXT, _ctime INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }
}
