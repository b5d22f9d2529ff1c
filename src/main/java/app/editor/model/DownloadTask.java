package app.editor.model;

import android.text.TextUtils;

import java.io.File;

import app.editor.db.MusicDatabase;

/**
 * A song of the music lists: its id (the server's, for an online song), address, local file,
 * artist (sid), title and length in ms. An online song is downloaded to targetPath first.
 */
public class DownloadTask {
    public long id;
    public String url;
    public String path;
    public String sid;
    public String title;
    public long duration;
    public boolean valid;
    public String targetPath;

    /** A song is usable when its file is there. */
    public void validate() {
        // An empty path, a missing file or a directory counts as not usable.
        valid = !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** The download has reached targetPath: the song is kept among the downloaded ones. */
    public void complete() {
        // Order matters: path must point at the download before validate and the database insert.
        path = targetPath;
        validate();
        // Inserted even when validate found no file.
        MusicDatabase.getInstance().insert(this);
    }
}
