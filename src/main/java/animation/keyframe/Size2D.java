/*
 * Holds a mutable float width and height, 1 by 1 by default, and prints them as width x height,
 * e.g. 2.0x3.0.
 */
package animation.keyframe;

/**
 * A width and height pair.
 */
public class Size2D {
    public float width, height;

    public Size2D(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public Size2D() {
        this(1, 1);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
