package app.engine.core.model.context;

import com.alvaza.graphics.BitmapEx;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;

/**
 * What a layer's effects draw: the layer's content, whole or through a mesh, at the layer's size.
 * An effect sets useLayer before it draws; valid says there is content to warp.
 */
public class RenderContext {
    public boolean useLayer;
    public boolean valid;
    public int width;
    public int height;
    /** The layer's bitmap, or null in a context that draws something else. */
    public BitmapEx content;

    /** The context of a layer whose content is the given bitmap. */
    public RenderContext(BitmapEx content) {
        this.content = content;
        // content must not be null; its size becomes the context's size.
        width = content.getWidth();
        height = content.getHeight();
        valid = true;
    }

    /** A context of the parent's size; the subclass says what it draws. */
    public RenderContext(RenderContext parent) {
        width = parent.getWidth();
        height = parent.getHeight();
        // valid is inherited, so a child of a context with nothing to warp has nothing either.
        valid = parent.valid;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The layer's bitmap belongs to its layer, so there is nothing to free here. */
    public void release() {
    }

    /** Draws the content with the paint; false when there is none. */
    public boolean drawChild(Canvas canvas, Paint paint) {
        // false tells the caller that nothing was drawn.
        if (content == null) return false;
        // This draws at the origin with no scaling, at the bitmap's own size.
        canvas.drawBitmap(content, 0, 0, paint);
        return true;
    }

    /** Draws the content through a mesh of w by h cells with the given vertices. */
    public boolean drawRegion(Canvas canvas, int w, int h, float[] verticesBuffer, Paint paint) {
        // As in drawChild, nothing is drawn without content.
        if (content == null) return false;
        // The vertices are read from offset 0 of verticesBuffer, with no per-vertex colours.
        canvas.drawBitmapMesh(content, w, h, verticesBuffer, 0, null, 0, paint);
        return true;
    }
}
