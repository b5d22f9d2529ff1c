package app.editor.media;

/**
 * Implemented by an editor activity: gives its fragments the settings they edit.
 */
public interface OptionsProvider {

    SettingsHolder getSettings();
}
