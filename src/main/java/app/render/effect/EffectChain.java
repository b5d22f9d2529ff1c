/*
 * Builds an ordered list of effect nodes from a layer's effect descriptors and draws them as a
 * pipeline. Descriptors are matched on type and subtype, and any that match nothing are dropped.
 * The list is then sorted by zOrder. When drawing, each node renders from the current context. Any
 * render node it returns is wrapped in an IntermediateContext, which becomes the input for the
 * next node, and the last node's output is drawn onto the caller's canvas. A single node with
 * zOrder 0 skips this pipeline and draws directly.
 */
package app.render.effect;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.graphics.RenderNode;

import app.engine.core.model.keyframe.layer.EffectLayerData;
import app.engine.core.model.keyframe.layer.EffectLayerData.EffectDescriptor;
import app.engine.core.model.context.RenderContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EffectChain {
  /**
   * Empty when layer.effects is null; otherwise sorted by ascending zOrder after construction.
   */
  public final List<EffectNode> nodes = new ArrayList<>();

  /** create effect chain */
  public EffectChain(EffectLayerData layer) {
    if (layer.effects != null) {
      for (EffectDescriptor e : layer.effects) {
        switch (e.type) {
          case 5: // 2D effects, told apart by their subtype
            switch (e.subType) {
              case 6:
                nodes.add(new CornerPinEffect(e));
                break;
              case 15:
                nodes.add(new BezierMeshEffect(e));
                break;
              case 7:
                nodes.add(new RadialBlurEffect(e));
                break;
              case 5:
              case 4:
                nodes.add(new MotionBlurEffect(e));
                break;
              default:
                break;
            }
            break;
          case 20:
            nodes.add(new SaturationEffect(e));
            break;
          case 29:
            nodes.add(new GaussianBlurEffect(e));
            break;
          default:
            break;
        }
      }

      // Collections.sort is stable, so nodes with equal zOrder keep their descriptor order, and
      // the zOrder 0 mesh effects come ahead of the zOrder 1 filter effects.
      Collections.sort(
          nodes,
          new Comparator<EffectNode>() {
            @Override
            public int compare(EffectNode lhs, EffectNode rhs) {
              return Float.compare(lhs.zOrder, rhs.zOrder);
            }
          });
    }
  }

  /** draw effect chain */
  public boolean drawChain(Canvas canvas, RenderContext rc, Paint paint) {
    if (nodes.size() < 1) {
      return false;
    } else if (nodes.size() == 1 && nodes.get(0).zOrder == 0) {
      return nodes.get(0).drawChain(canvas, rc, paint);
    }

    RenderNode node;
    RenderContext context = rc;
    // The same flag is passed as useLayer to every node in the chain.
    boolean firstPreLayer = nodes.get(0).zOrder == 0;
    for (int i = 0; i < nodes.size(); i++) {
      boolean isEnd = i == nodes.size() - 1;
      // A null result means the node drew nothing; context is then left unchanged, so the next
      // node reads the same input.
      node = nodes.get(i).render(context, firstPreLayer);
      // Releases the context just used once it is replaced or the chain ends; for the first node
      // that is the caller's rc.
      if (node != null || isEnd) context.release();
      if (isEnd) {
        if (node != null) {
          // Caller's paint goes onto the final node: only its alpha is copied when the node
          // already has a layer paint; otherwise the paint itself becomes the layer paint.
          if (paint != null) {
            if (node.getLayerPaint() != null) {
              node.getLayerPaint().setAlpha(paint.getAlpha());
            } else {
              node.setLayerPaint(paint);
            }
          }
          canvas.drawNode(node);
          return true;
        } else {
          return false;
        }
      }

      // Each wrapper takes the caller's rc as its parent, not the previous intermediate context.
      if (node != null) context = new IntermediateContext(rc, node);
    }
    return false;
  }

  /**
   * Feeds the previous node's output to the next node as its child. valid is false, so mesh
   * effects return null or false on it.
   */
  public static class IntermediateContext extends RenderContext {
    public RenderNode contentNode;
    public RenderNode childNode;

    public IntermediateContext(RenderContext parent, RenderNode child) {
      super(parent);
      contentNode = RenderNode.create("MiddleContent");
      childNode = child;
      valid = false;
    }

    @Override
    public void release() {
      // Destroys only the node this context created; childNode is not touched.
      contentNode.destroy();
    }

    @Override
    public boolean drawChild(Canvas canvas, Paint paint) {
      if (childNode != null) {
        // The child is recorded into contentNode at the context's size and then drawn with paint,
        // so the paint's mask or colour filter applies to the whole child.
        Canvas c = contentNode.start(getWidth(), getHeight());
        try {
          c.drawNode(childNode);
        } finally {
          contentNode.end(c);
        }
        canvas.drawNode(contentNode, paint);
        return true;
      }
      return false;
    }

    @Override
    public boolean drawRegion(
        Canvas canvas, int w, int h, float[] verticesBuffer, Paint paint) {
      // An intermediate context never draws a mesh region.
      return false;
    }
  }

  /** represents effect node */
  public static abstract class EffectNode {
    /** z-order for sorting */
    public final int zOrder;

    public EffectNode(EffectDescriptor e, int _zOrder) {
      // Subclasses pass 0 for the mesh effects and 1 for the blur and saturation effects;
      // EffectChain sorts and branches on this value.
      zOrder = _zOrder;
    }

    /** pre-layer render */
    public RenderNode render(RenderContext rc, boolean useNode) {
      // The default draws nothing, so the chain treats the node as a pass-through.
      return null;
    }

    /** draw effect chain */
    public boolean drawChain(Canvas canvas, RenderContext rc, Paint paint) {
      return false;
    }

    /** update animated properties */
    public abstract void updateProgress(float progress);
  }
}
