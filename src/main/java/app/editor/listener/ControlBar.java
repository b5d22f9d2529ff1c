package app.editor.listener;

/**
 * Implemented by an editor activity: lets its fragments enable the activity's controls and show
 * or hide its title bar.
 */
public interface ControlBar {

    /**
     * The controls are the activity's, not the calling fragment's.
     */
    void setControlsEnabled(boolean enable);

    void setTitleBarVisible(boolean visible);
}
