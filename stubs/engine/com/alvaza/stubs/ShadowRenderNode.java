package com.alvaza.stubs;

import com.alvaza.graphics.RenderNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the engine's native render node (the natives of com.alvaza.graphics.RenderNode):
 * a handle per node holding the display list last recorded for it and its layer paint. A display
 * list that draws the node keeps the node itself, so it still draws after the handle is destroyed.
 */
@Implements(RenderNode.class)
public class ShadowRenderNode {
    public static final Map<Long, Node> nodes = new HashMap<>();

    public static class Node {
        public final String name;
        public ShadowEngineCanvas.DisplayList displayList;
        public long layerPaint;

        public Node(String name) {
            this.name = name;
        }
    }

    @Implementation
    protected static long nCreate(String name) {
        long handle = ShadowEngineCanvas.nextHandle++;
        nodes.put(handle, new Node(name));
        return handle;
    }

    @Implementation
    protected static void nDestroy(long node) {
        nodes.remove(node);
    }

    @Implementation
    protected static void nSetDisplayList(long node, long displayList) {
        Node n = nodes.get(node);
        ShadowEngineCanvas.DisplayList list = ShadowEngineCanvas.displayLists.remove(displayList);
        if (n != null) n.displayList = list;
    }

    @Implementation
    protected static void nSetLayerPaint(long node, long paint) {
        Node n = nodes.get(node);
        if (n != null) n.layerPaint = paint;
    }

    @Resetter
    public static void reset() {
        nodes.clear();
    }
}
