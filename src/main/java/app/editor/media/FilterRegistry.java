package app.editor.media;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The names under which the editor's filters are registered, with their engine filter ids.
 */
public class FilterRegistry {
    public static FilterRegistry instance;
    /**
     * A linked map, so names keep the order they were registered in.
     */
    public final Map<String, Integer> filterIds = new LinkedHashMap<String, Integer>();

    public static synchronized FilterRegistry getInstance() {
        if (instance == null) {
            instance = new FilterRegistry();
        }
        return instance;
    }
}
