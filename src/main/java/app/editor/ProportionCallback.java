package app.editor;

/**
 * Implemented by the editor that hosts the proportion panel: the canvas ratio (0 is the first
 * clip's own), the preview shown again, and closing the panel.
 */
public interface ProportionCallback {

    void setProportion(float proportion);

    /**
     * Call after setProportion so that the preview shows the new ratio.
     */
    void notifyChanged();

    void onSure();

    void onBack();
}
