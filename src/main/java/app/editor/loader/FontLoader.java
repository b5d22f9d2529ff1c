package app.editor.loader;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import app.editor.model.FontItem;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the fonts the text board can use: the .ttf/.otf files of a font directory, or the font
 * server's list.
 */
public class FontLoader {

    /**
     * The fonts of the given directory (the UI configuration's font directory), by name.
     */
    public static ArrayList<FontItem> loadFiltered(String directory) {
        // Null when the directory cannot be listed; every font is marked custom.
        return list(new File(directory), true);
    }

    /**
     * The font server's list (its address in the settings: prefs "videourl", "font_url"), each font
     * local once it is in the app's font folder. Null when the list cannot be had.
     */
    public static ArrayList<FontItem> loadAll(Context context, FontLoadCallback callback) {
        // With no "font_url" setting the address is empty, the request builder rejects it, and the
        // catch returns null.
        String address = context.getSharedPreferences("videourl", Context.MODE_PRIVATE).getString("font_url", "");
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(address).build()).execute();
            JSONArray list = new JSONObject(response.body().string()).getJSONArray("data");
            ArrayList<FontItem> fonts = new ArrayList<FontItem>();
            for (int i = 0; i < list.length(); i++) {
                FontItem item = new FontItem();
                item.code = list.getJSONObject(i).getString("code");
                item.url = list.getJSONObject(i).getString("url");
                File file = fontFile(context, item.code);
                // Empty, not null, when the font is not downloaded.
                item.localName = file.exists() ? file.getAbsolutePath() : "";
                // The index is the position in the server's list, so the stored order follows the
                // server.
                item.index = i;
                // Every font of one fetch gets the same fetch time.
                item.timeUnix = System.currentTimeMillis();
                fonts.add(item);
            }
            return fonts;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Where a downloaded font is kept: the app's font folder (ve/ttf), by its code.
     */
    public static File fontFile(Context context, String code) {
        // getExternalFilesDir gives null when shared storage is not available; internal storage is
        // used then.
        File dir = context.getExternalFilesDir("ve");
        // Always ".ttf": code "abc" gives ve/ttf/abc.ttf.
        return new File(new File(dir == null ? context.getFilesDir() : dir, "ttf"), code + ".ttf");
    }

    public static ArrayList<FontItem> list(File dir, boolean custom) {
        File[] files = dir.listFiles();
        // listFiles gives null for a path that is not a directory or cannot be read.
        if (files == null) {
            return null;
        }
        // Sorted by path so the order is the same on every listing.
        Arrays.sort(files);
        ArrayList<FontItem> fonts = new ArrayList<FontItem>();
        for (File file : files) {
            // Lower-cased only for the extension test, so "A.TTF" counts; code keeps the name as
            // it is.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"))) {
                FontItem item = new FontItem();
                item.url = file.getAbsolutePath();
                item.code = file.getName();
                item.localName = file.getAbsolutePath();
                item.customApi = custom;
                // Only kept fonts are counted, so indexes run 0..n-1 with no gaps.
                item.index = fonts.size();
                item.timeUnix = file.lastModified();
                fonts.add(item);
            }
        }
        return fonts;
    }
}
