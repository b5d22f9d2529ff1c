package app.editor.listener;

/** Told when the project's effects were updated, so the draft can be refreshed. */
public interface IUpdateFxDraft {

    /**
     * Called after the project's effects change.
     */
    void onUpdate();
}
