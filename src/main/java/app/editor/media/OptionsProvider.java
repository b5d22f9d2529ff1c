package app.editor.media;

/**
 * Implemented by an editor activity: gives its fragments the settings they edit.
 */
public interface OptionsProvider {

    /**
     * A marker type; callers need the concrete settings class to read it.
     */
    SettingsHolder getSettings();

    /** Where a filter page leaves its choice; null for an editor that keeps none. */
    default FilterSink getFilterSink() {
        return null;
    }
}
