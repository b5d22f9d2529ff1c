/*
 * Keeps the font list in table font of session.db behind a lazily made singleton. init builds the
 * open helper once. After that, loadFontList reads one kind of row in _index order and
 * saveLocalName writes a font's downloaded path onto its row, matched by URL.
 */
package app.editor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.editor.model.FontItem;

import java.util.ArrayList;

/**
 * The editor's stored lists; here the font list kept in the "font" table for offline use.
 */
public class SessionManager {
    public static SessionManager instance;
    public SQLiteOpenHelper dbHelper;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * A second call keeps the existing helper. The application context is used so the helper does
     * not hold on to an activity.
     */
    public synchronized void init(Context context) {
        if (dbHelper == null) {
            dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "session.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Runs only when session.db is first created. _url is the primary key, so each
                    // URL has at most one row.
                    db.execSQL("CREATE TABLE font (_url TEXT PRIMARY KEY, _code TEXT, _icon TEXT, _customApi INTEGER,"
                            + " _index INTEGER, _LOCAL TEXT, _timeunix INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /**
     * Records where a listed font was downloaded to.
     */
    public synchronized void saveLocalName(FontItem item) {
        ContentValues values = new ContentValues();
        values.put("_LOCAL", item.localName);
        // Needs init to have run. When no row has this URL, nothing is written and no row is
        // added.
        dbHelper.getWritableDatabase().update("font", values, "_url = ?", new String[]{item.url});
    }

    /**
     * The stored fonts of the custom directory (filtered) or of the download list, in order.
     */
    public synchronized ArrayList<FontItem> loadFontList(boolean filtered) {
        ArrayList<FontItem> fonts = new ArrayList<FontItem>();
        // Before init there is no database, so the caller gets an empty list.
        if (dbHelper == null) {
            return fonts;
        }
        // filtered true selects rows with _customApi 1 and false those with 0, in ascending _index
        // order.
        Cursor c = dbHelper.getReadableDatabase().query("font", null, "_customApi = ?",
                new String[]{filtered ? "1" : "0"}, null, null, "_index");
        while (c.moveToNext()) {
            FontItem item = new FontItem();
            item.url = c.getString(c.getColumnIndexOrThrow("_url"));
            item.code = c.getString(c.getColumnIndexOrThrow("_code"));
            item.icon = c.getString(c.getColumnIndexOrThrow("_icon"));
            // Exactly 1 reads as true; any other stored value reads as false.
            item.customApi = c.getInt(c.getColumnIndexOrThrow("_customApi")) == 1;
            item.index = c.getInt(c.getColumnIndexOrThrow("_index"));
            item.localName = c.getString(c.getColumnIndexOrThrow("_LOCAL"));
            item.timeUnix = c.getLong(c.getColumnIndexOrThrow("_timeunix"));
            fonts.add(item);
        }
        c.close();
        return fonts;
    }
}
