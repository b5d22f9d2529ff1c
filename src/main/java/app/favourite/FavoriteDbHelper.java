/*
 * Stores favourite templates in a local SQLite table named Favorite and rebuilds them as
 * AETemplateInfo objects. insertFavourite and removeFavourite write rows keyed by wall_id,
 * getFavourites reads every row back into the shared list, and isFavourite checks whether any row
 * has a given wall_id. Nothing makes wall_id unique, so inserting the same template twice gives
 * two rows, and both are reported and deleted together. The table is created through onCreate the
 * first time the database is opened.
 */
package app.favourite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordavia.ae.model.AETemplateInfo;

import java.util.ArrayList;

public class FavoriteDbHelper extends SQLiteOpenHelper {

    /**
     * This list lives as long as the helper; each getFavourites call refills it from the table.
     */
    public ArrayList<AETemplateInfo> list = new ArrayList<>();


    public FavoriteDbHelper(Context context) {
        // Opens the database file BSWALLPAPERV2 at schema version 1 with the default cursor
        // factory; raising the version runs onUpgrade, which discards all stored favourites.
        super(context, "BSWALLPAPERV2", null, 1);
    }


    public void insertFavourite(AETemplateInfo model) {
        SQLiteDatabase database = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // Integer.valueOf throws NumberFormatException if the template ID is not a decimal
        // integer, so only numeric IDs can be stored.
        contentValues.put("wall_id", Integer.valueOf(model.getID()));
        contentValues.put("Title", model.getTitle());
        contentValues.put("wallpaper_image_thumb", model.getThumbnail());
        contentValues.put("Category", model.getCategory());
        contentValues.put("KEY_assets", model.getAssets());
        contentValues.put("KEY_updatetime", model.getUpdateTime());
        contentValues.put("KEY_width", model.getWidth());
        contentValues.put("KEY_height", model.getHeight());
        contentValues.put("KEY_video", model.getVideoUrl());
        contentValues.put("videoby", model.getVideoBy());
        // parseBoolean gives true only for the text true in any letter case, and SQLite keeps the
        // boolean as 1 or 0; getFavourites turns it back by comparing with 1.
        contentValues.put("Maximage", Boolean.parseBoolean(model.getmximage()));
        contentValues.put("Picture", model.getImageCount());
        contentValues.put("Videomeed", model.getVideoCount());
        contentValues.put("txtmeed", model.getTextCount());

        // The id column is an INTEGER PRIMARY KEY and is left out, so SQLite assigns it; this is a
        // plain insert, not a replace.
        database.insert("Favorite", null, contentValues);
        database.close();
    }

    public void removeFavourite(int videoId) {
        SQLiteDatabase database = getWritableDatabase();
        // Deletes every row carrying this wall_id, so duplicates left by repeated inserts all go
        // at once; the ID is bound as a parameter.
        database.delete("Favorite", "wall_id = ?", new String[]{String.valueOf(videoId)});
        database.close();
    }

    // Refills the shared list with every stored favourite and returns it
    public ArrayList<AETemplateInfo> getFavourites() {
        this.list.clear();
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT  * FROM Favorite", new String[0]);
        // An empty table skips the loop and returns the cleared list, so callers get an empty list
        // rather than null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Steps through the rows by count after moveToFirst; each pass reads the current row
            // and then advances.
            for (int i = 0; i < cursor.getCount(); ++i) {

                AETemplateInfo container = new AETemplateInfo();

                container.setAsset(cursor.getString(cursor.getColumnIndex("KEY_assets")));
                container.setID(String.valueOf(cursor.getInt(cursor.getColumnIndex("wall_id"))));
                container.setCategory(cursor.getString(cursor.getColumnIndex("Category")));
                container.setThumb(cursor.getString(cursor.getColumnIndex("wallpaper_image_thumb")));
                container.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
                container.setUpdateTime(cursor.getString(cursor.getColumnIndex("KEY_updatetime")));
                // The ratio is a float division, for example 1080 by 1920 gives 0.5625.
                container.setSize((float) cursor.getInt(cursor.getColumnIndex("KEY_width")) / cursor.getInt(cursor.getColumnIndex("KEY_height")),
                        cursor.getInt(cursor.getColumnIndex("KEY_width")), cursor.getInt(cursor.getColumnIndex("KEY_height")));
                container.setVideoUrl(cursor.getString(cursor.getColumnIndex("KEY_video")));
                container.setmaximage(cursor.getInt(cursor.getColumnIndex("Maximage")) == 1);
                container.setVideoBy(cursor.getString(cursor.getColumnIndex("videoby")));
                // Reads the Picture, txtmeed and Videomeed columns into setMediaCounts as image,
                // text and video counts, matching the columns insertFavourite wrote them to.
                container.setMediaCounts(cursor.getInt(cursor.getColumnIndex("Picture")),
                        cursor.getInt(cursor.getColumnIndex("txtmeed")),
                        cursor.getInt(cursor.getColumnIndex("Videomeed")));

                this.list.add(container);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Returns the field itself, not a copy, so a later call clears and refills the same object
        // the caller holds.
        return this.list;
    }

    public Boolean isFavourite(int videoId) {
        SQLiteDatabase database = getWritableDatabase();
        // Any row with the given wall_id makes this true; the ID is an int, so the built query
        // holds only digits and an optional sign.
        Cursor cursor = database.rawQuery("SELECT  * FROM Favorite WHERE wall_id = " + videoId, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created; onUpgrade repeats the same schema, so
        // the two must change together.
        sqLiteDatabase.execSQL("CREATE TABLE Favorite(id INTEGER PRIMARY KEY,wall_id INTEGER,Title TEXT,wallpaper_image_thumb TEXT" +
                ",Category TEXT,KEY_assets TEXT,KEY_updatetime TEXT,KEY_width INTEGER,KEY_height INTEGER,KEY_video TEXT,videoby TEXT" +
                ",Maximage INTEGER DEFAULT 0,Picture INTEGER,Videomeed INTEGER,txtmeed INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Drops the table before recreating it, so a version change clears all favourites instead
        // of migrating them.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Favorite");
        sqLiteDatabase.execSQL("CREATE TABLE Favorite(id INTEGER PRIMARY KEY,wall_id INTEGER,Title TEXT,wallpaper_image_thumb TEXT" +
                ",Category TEXT,KEY_assets TEXT,KEY_updatetime TEXT,KEY_width INTEGER,KEY_height INTEGER,KEY_video TEXT,videoby TEXT" +
                ",Maximage INTEGER DEFAULT 0,Picture INTEGER,Videomeed INTEGER,txtmeed INTEGER)");
    }

}
