package app.editor.model;

/**
 * The two ends of a recording that can fade.
 */
public enum FadeEdge {
    /**
     * Lower-case names; valueOf and name() use them exactly as written.
     */
    header, end
}
