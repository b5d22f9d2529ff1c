package engine.output.config;

/**
 * The size a picture is prepared for: width x height, optionally bounded by maxEdge on the longer
 * side.
 */
public class OutputConfig {
    public int width;
    public int height;
    /**
     * The class stores all three values as given, with no checks.
     */
    public int maxEdge;

    public OutputConfig(int width, int height, int maxEdge) {
        this.width = width;
        this.height = height;
        this.maxEdge = maxEdge;
    }
}
