package app.editor.loader;

import android.content.Context;

import app.editor.model.FontItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the fonts the text board can use: the .ttf/.otf files of a font directory.
 */
public class FontLoader {

    /**
     * The fonts of the given directory (the UI configuration's font directory), by name.
     */
    public static ArrayList<FontItem> loadFiltered(String directory) {
        return list(new File(directory), true);
    }

    /**
     * The fonts downloaded into the app's own font folder (ve/ttf).
     */
    public static ArrayList<FontItem> loadAll(Context context, FontLoadCallback callback) {
        File dir = context.getExternalFilesDir("ve");
        return list(new File(dir == null ? context.getFilesDir() : dir, "ttf"), false);
    }

    public static ArrayList<FontItem> list(File dir, boolean custom) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        ArrayList<FontItem> fonts = new ArrayList<FontItem>();
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"))) {
                FontItem item = new FontItem();
                item.url = file.getAbsolutePath();
                item.code = file.getName();
                item.localName = file.getAbsolutePath();
                item.customApi = custom;
                item.index = fonts.size();
                item.timeUnix = file.lastModified();
                fonts.add(item);
            }
        }
        return fonts;
    }
}
