// Stand-in for the device's media store (Android's MediaProvider, authority "media"), which the
// host lacks: it answers MediaStore image, video and audio queries, and delete requests, from the files
// in the device folders.
package media;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every query rescans the external storage folder into an in-memory table per kind (hidden folders,
 * folders holding a .nomedia file and the app-specific ones, Android/ and the app's external cache,
 * are skipped), then runs the caller's projection, selection and sort order on it, so the media
 * store's SQL works as written. Ids stay fixed per path. Videos report the duration written in their
 * MP4 header (MediaFacts). A delete request (MediaStore.createDeleteRequest) is answered with the
 * confirmation's pending intent; delete() removes the files.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Only these extensions count as media here, while the platform's media store recognises many
     * more image, video and audio types.
     */
    public static final String[] IMAGE_TYPES = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png",
            "gif", "image/gif", "webp", "image/webp", "bmp", "image/bmp"};
    public static final String[] VIDEO_TYPES = {"mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp",
            "mkv", "video/x-matroska", "webm", "video/webm", "mov", "video/quicktime"};
    public static final String[] AUDIO_TYPES = {"mp3", "audio/mpeg", "m4a", "audio/mp4", "wav", "audio/x-wav"};
    public static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " mime_type TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, _size INTEGER,"
            + " width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER, artist TEXT, album TEXT,"
            + " tags TEXT, description TEXT, latitude REAL, longitude REAL, resolution TEXT, bucket_id TEXT,"
            + " bucket_display_name TEXT, mini_thumb_magic INTEGER, relative_path TEXT, is_pending INTEGER";

    public static final String DELETE_REQUEST = "create_delete_request";

    public SQLiteDatabase database;
    public final Map<String, Long> ids = new HashMap<>();

    /** Makes the store answer "content://media/..." for the host's content resolver. */
    public static DeviceMediaStore register(Context context) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        info.name = DeviceMediaStore.class.getName();
        info.packageName = context.getPackageName();
        info.exported = true;
        DeviceMediaStore store = new DeviceMediaStore();
        store.attachInfo(context, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        database.execSQL("CREATE TABLE video (" + COLUMNS + ")");
        database.execSQL("CREATE TABLE audio (" + COLUMNS + ")");
        return true;
    }

    /** "images", "video" or "audio" for .../external/{images|video|audio}/media[/id], else null. */
    public static String tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && "media".equals(segments.get(2))) {
            if ("images".equals(segments.get(1))) return "images";
            if ("video".equals(segments.get(1))) return "video";
            if ("audio".equals(segments.get(1))) return "audio";
        }
        return null;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        if (table == null) {
            return null;
        }
        rescan();
        if (uri.getPathSegments().size() > 3) {
            selection = "_id = " + Long.parseLong(uri.getLastPathSegment()) + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        }
        // copied out, so a later rescan cannot change a cursor the caller still reads
        Cursor rows = database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        MatrixCursor result = new MatrixCursor(rows.getColumnNames(), rows.getCount());
        while (rows.moveToNext()) {
            Object[] row = new Object[rows.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                int type = rows.getType(i);
                row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i)
                        : type == Cursor.FIELD_TYPE_FLOAT ? (Object) rows.getDouble(i)
                        : type == Cursor.FIELD_TYPE_NULL ? null : rows.getString(i);
            }
            result.addRow(row);
        }
        rows.close();
        return result;
    }

    public void rescan() {
        database.beginTransaction();
        try {
            database.delete("images", null, null);
            database.delete("video", null, null);
            database.delete("audio", null, null);
            File root = Environment.getExternalStorageDirectory();
            if (root != null) {
                scan(root, root);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void scan(File root, File folder) {
        File[] files = folder.listFiles();
        if (files == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                // Not the app-specific folders: Android/ and, in this host, the app's external cache.
                if (!(folder.equals(root) && file.getName().equals("Android")) && !file.equals(getContext().getExternalCacheDir())) {
                    scan(root, file);
                }
            } else {
                String name = file.getName().toLowerCase(Locale.ROOT);
                String extension = name.substring(name.lastIndexOf('.') + 1);
                String mime = typeOf(IMAGE_TYPES, extension);
                if (mime != null) {
                    insert("images", root, file, mime);
                } else if ((mime = typeOf(VIDEO_TYPES, extension)) != null) {
                    insert("video", root, file, mime);
                } else if ((mime = typeOf(AUDIO_TYPES, extension)) != null) {
                    insert("audio", root, file, mime);
                }
            }
        }
    }

    public static String typeOf(String[] types, String extension) {
        for (int i = 0; i < types.length; i += 2) {
            if (types[i].equals(extension)) return types[i + 1];
        }
        return null;
    }

    public void insert(String table, File root, File file, String mime) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        File folder = file.getParentFile();
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("mime_type", mime);
        // The added date is the file's modification time here, whereas the platform records when
        // the item entered its database.
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("_size", file.length());
        values.put("bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        values.put("bucket_display_name", folder.getName());
        values.put("relative_path", root.toURI().relativize(folder.toURI()).getPath());
        // Orientation is always 0 here, while the platform's media store reads it from the image's
        // EXIF data.
        values.put("orientation", 0);
        values.put("is_pending", 0);
        // Only images get a width and height here; the platform also fills them for videos, and
        // fills artist and album for audio, which stay null in this stub.
        if (table.equals("images")) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            values.put("width", Math.max(bounds.outWidth, 0));
            values.put("height", Math.max(bounds.outHeight, 0));
        } else {
            MediaFacts facts = MediaFacts.of(path);
            // Duration comes only from the MP4 and MP3 files that MediaFacts can read, so other
            // files, such as MKV, WebM or WAV, get 0 here, where the platform reads their real
            // length.
            values.put("duration", facts == null ? 0 : facts.duration);
        }
        database.insert(table, null, values);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            // The mode is ignored and the file always opens read-only, where the platform also
            // grants write modes.
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting adds nothing and gives null, unlike the platform, which creates a row and
        // answers its address.
        return null;
    }

    /** Deletes the files of the rows that the address (and selection) names. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor rows = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        int deleted = 0;
        while (rows != null && rows.moveToNext()) {
            if (new File(rows.getString(0)).delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    /**
     * MediaStore.createDeleteRequest: answers a pending intent for the system's confirmation
     * screen, whose intent carries the items (as the request's clip data). The files go once the
     * user allows, through delete().
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!DELETE_REQUEST.equals(method)) {
            // Any other method gives null here, while the platform's provider answers further
            // calls, such as the one behind MediaStore.getVersion.
            return null;
        }
        Intent confirm = new Intent(DELETE_REQUEST);
        confirm.setClipData((ClipData) extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates change nothing and report 0 rows, unlike the platform's store.
        return 0;
    }
}
