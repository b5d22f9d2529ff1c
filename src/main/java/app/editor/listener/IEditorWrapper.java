package app.editor.listener;

/** A panel shown in place of the editor content; its Callback is told when the panel is closed. */
public interface IEditorWrapper {

    interface Callback {
        /**
         * Called when the panel is closed.
         */
        void onComplete();
    }
}
