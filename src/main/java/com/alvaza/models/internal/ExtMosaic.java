/*
 * Applies a blur or pixelate effect over a stretch of the timeline by masking a source layer. The
 * constructor wraps the source in an MGroup and gives it a local timeline that starts at zero.
 * createBlend then builds a mask-type BlendVisualM over that group, places it at the absolute
 * lineFrom..lineTo range and keeps it in blend. release clears the group, recycles the source and
 * recycles and drops the blend.
 */
package com.alvaza.models.internal;

import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.VisualFilterConfig;

public class ExtMosaic {
    public MGroup group;

    public int lineFrom;
    public int lineTo;
    public SEO source;
    public DewatermarkObject.Type type;
    public BlendVisualM blend;
    public float value = 0.5f;

    public SEO getSource() {
        return source;
    }

    /**
     * Each resource is checked for null, so release can run on a mosaic built with the no-arg
     * constructor or called twice; source is recycled but the field is kept.
     */
    public void release() {
        if (null != this.group) {
            this.group.clear();
            this.group = null;
        }
        if (null != source) {
            source.recycle();
        }
        if (null != blend) {
            blend.recycle();
            blend = null;
        }
    }

    public ExtMosaic() {

    }

    /**
     * The source runs on a local range while the blend created later sits on the absolute range:
     * lineFrom 2000 and lineTo 5000 give the source 0..3000 and the blend 2000..5000. The source
     * must be non-null because it is used at once.
     */
    public ExtMosaic(SEO source, int lineFrom, int lineTo, DewatermarkObject.Type type, float value) {
        this.source = source;
        this.source.setTimelineRange(0, lineTo - lineFrom);
        this.group = new MGroup(this.source);
        this.lineFrom = lineFrom;
        this.lineTo = lineTo;
        this.value = value;
        this.type = type;
    }

    /**
     * value becomes the filter's default strength. Each call builds a new blend over the same
     * group and replaces the stored one, so only the last blend is recycled by release.
     */
    public BlendVisualM createBlend() {
        // filter id depends on the mosaic type
        final VisualFilterConfig filterConfig = new VisualFilterConfig(type == DewatermarkObject.Type.blur ?
                VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR :
                VisualFilterConfig.FILTER_ID_PIXELATE);
        filterConfig.setDefaultValue(value);
        blend = new BlendVisualM(BlendVisualM.BLEND_TYPE_MASK, group);
        blend.setTimelineRange(lineFrom, lineTo);
        blend.setBlendSourceFilterType(filterConfig.getId(), filterConfig.build());
        return blend;
    }

    public BlendVisualM getBlend() {
        return blend;
    }

    @Override
    public String toString() {
        return "ExtMosaic{" +
                "hash=" + hashCode() +
                ", mMGroup=" + group +
                ", lineFrom=" + lineFrom +
                ", lineTo=" + lineTo +
                ", value=" + value +
                '}';
    }


}
