package app.editor.data;

import android.content.Context;

import java.io.File;

/**
 * Hands an editor data manager the app's context, and its folder for downloaded items.
 */
public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The app's folder of this name (created), for the items a manager downloads. */
    public File dir(String name) {
        // getExternalFilesDir gives null when external storage is unavailable; app-internal files
        // storage is used then.
        File base = context.getExternalFilesDir("ve");
        File dir = new File(base == null ? context.getFilesDir() : base, name);
        // The result is not checked; an existing folder is fine.
        dir.mkdirs();
        return dir;
    }
}
