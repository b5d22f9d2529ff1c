package app.editor.store;

import java.util.HashMap;

/** Objects built for the project being edited, kept by key until the project is closed. */
public class ModelCache {

    private static ModelCache instance;

    /**
     * These are held until clear() is called.
     */
    private final HashMap<String, Object> models = new HashMap<>();

    public static synchronized ModelCache getInstance() {
        if (instance == null) {
            instance = new ModelCache();
        }
        return instance;
    }

    /**
     * This empties the map; the singleton instance itself stays.
     */
    public void clear() {
        models.clear();
    }
}
