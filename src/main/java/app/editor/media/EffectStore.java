package app.editor.media;

import android.content.Context;
import android.util.SparseArray;

import com.alvaza.AlvaZa;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.editor.effect.EffectItem;

/**
 * The special effects registered with the engine, by project (one editor screen) and effect
 * archive: an effect is registered once as a custom filter (its unpacked config.json, or the
 * frame a freeze effect was given) and keeps that filter id; used ones are remembered by url.
 */
public class EffectStore {
    public static EffectStore instance;
    public final SparseArray<HashMap<String, Integer>> registered = new SparseArray<>();
    public final HashMap<String, Integer> used = new HashMap<>();

    public static synchronized EffectStore getInstance() {
        if (instance == null) {
            instance = new EffectStore();
        }
        return instance;
    }

    /** Gives the item the engine's filter id of its effect in this project (-1: not registrable). */
    public void applyEffect(Context context, EffectItem item, int projectIndex, String path) {
        // Ids are kept per project, so the same archive in another project is registered again.
        HashMap<String, Integer> ids = registered.get(projectIndex);
        if (ids == null) {
            ids = new HashMap<>();
            registered.put(projectIndex, ids);
        }
        // A given path (a freeze effect's frame) is used in place of the archive's config.json,
        // and it is also the cache key.
        String source = path != null ? path : new File(item.localPath, "config.json").getPath();
        Integer id = ids.get(source);
        if (id == null) {
            // Registered only on the first request for this source. The returned id is cached even
            // when it is -1, so an unregistrable source is not tried again.
            id = AlvaZa.registerCustomFilter(context, source);
            ids.put(source, id);
        }
        item.effectId = id;
    }

    /**
     * Keyed by url, so a later call for the same url replaces the earlier id.
     */
    public void setUsed(String url, int effectId) {
        used.put(url, effectId);
    }

    /** Items of an effect already used take its filter id. */
    public void refresh(List<EffectItem> items) {
        for (EffectItem item : items) {
            // Items whose url was never marked used keep the id they have.
            Integer id = used.get(item.url);
            if (id != null) {
                item.effectId = id;
            }
        }
    }
}
