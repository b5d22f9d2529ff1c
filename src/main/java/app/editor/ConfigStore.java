package app.editor;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordavia.manager.CameraConfiguration;
import com.dordavia.manager.ExportConfiguration;
import com.dordavia.manager.UIConfiguration;
import com.google.gson.Gson;

/**
 * The SDK's current UI, export and camera configurations; each one is also kept as JSON in the
 * preferences named by its prefix.
 */
public class ConfigStore {
    public static Context context;
    /** The editor's own flags (first-use hints and the like). */
    public static SharedPreferences preferences;
    public UIConfiguration uiConfiguration;
    public ExportConfiguration exportConfiguration;
    public CameraConfiguration cameraConfiguration;
    /** Preview aspect ratio the text board falls back to when the clip is not landscape. */
    public static float defaultRatio = 1f;
    /** The video maker's last choices, kept in the editor's preferences (save()). */
    public static Params params = new Params();

    /** The canvas proportion (0 is the first clip's own), zoom-out of photos, background blur. */
    public static class Params {
        public float proportion;
        public boolean zoomOut = true;
        public boolean blurEnabled;
    }

    public static void init(Context context) {
        ConfigStore.context = context.getApplicationContext();
        preferences = ConfigStore.context.getSharedPreferences("editor_config", Context.MODE_PRIVATE);
        String saved = preferences.getString("params", null);
        params = saved == null ? new Params() : new Gson().fromJson(saved, Params.class);
    }

    public static void save() {
        preferences.edit().putString("params", new Gson().toJson(params)).apply();
    }

    public static void save(String prefix, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefix, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, new Gson().toJson(value));
        }
        editor.apply();
    }
}
