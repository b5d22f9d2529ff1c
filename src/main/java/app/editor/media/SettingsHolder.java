package app.editor.media;

/**
 * Marker for the edit settings an OptionsProvider hands to its fragments (ClipParams).
 */
public interface SettingsHolder {
}
