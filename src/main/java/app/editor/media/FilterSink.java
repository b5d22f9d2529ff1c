package app.editor.media;

import com.alvaza.models.VisualFilterConfig;

/**
 * Where a filter page leaves the filter chosen when it is confirmed (index in its list, config)
 * and how it is to be applied.
 */
public interface FilterSink {

    /**
     * Index in the page's own filter list, kept alongside the config.
     */
    void setFilterIndex(int index);

    int getFilterIndex();

    void setFilterConfig(VisualFilterConfig config);

    VisualFilterConfig getFilterConfig();

    void setApplyType(int type);
}
