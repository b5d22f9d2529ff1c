/*
 * Builds a shader-driven transition between two MGroup clips, selected by a built-in filter type
 * plus a marshalled filter configuration. Filter state lives in three places that must agree. The
 * in-memory filterTypes list holds the types. One native long keeps the active type in its low 32
 * bits, and one native byte slot holds the marshalled configs. syncFilterType copies the list's
 * first entry into the long, while applyFilter rewrites the byte slot through a MarshallBuffer.
 * The constructor sets the time, creates and marks the overlaps, records the filter, then sets
 * flags and linear interpolation. onApply re-syncs the type after setting up both overlaps.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.util.MarshallBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * 转场 - 自定义着色器转场
 */
public class TCustomShader extends com.alvaza.internal.editor.modal.T {

    /**
     * filterTypes is not written to the parcel, so a restored object starts with an empty list.
     */
    public static final Parcelable.Creator<TCustomShader> CREATOR = new Parcelable.Creator<TCustomShader>() {

        @Override
        public TCustomShader createFromParcel(final Parcel source) {
            TCustomShader result = new TCustomShader();
            result.readFromParcel(source);
            return result;
        }

        @Override
        public TCustomShader[] newArray(final int size) {
            return new TCustomShader[size];
        }
    };
    public final long flagBits = 1L;
    /**
     * Types set through setFilterType, newest first; index 0 is the one syncFilterType stores.
     * addFilterType never adds to this list.
     */
    public List<Integer> filterTypes = new ArrayList<Integer>();

    private TCustomShader() {

    }

    /**
     * 转场
     *
     * @param previousVideo     前一个视频/图片  (注意：请使用采用复制的VisualM对象)
     * @param nextVideo         后一个视频/图片  (注意：请使用采用复制的VisualM对象)
     * @param builtinShaderType 源映射过滤器类型
     */
    public TCustomShader(MGroup previousVideo, MGroup nextVideo, int builtinShaderType) {
        this(previousVideo, nextVideo, builtinShaderType, null, 0);
    }

    /**
     * 转场
     *
     * @param previousVideo     前一个视频/图片  (注意：请使用采用复制的VisualM对象)
     * @param nextVideo         后一个视频/图片  (注意：请使用采用复制的VisualM对象)
     * @param builtinShaderType 源映射过滤器类型
     * @param durationMs        转场效果的时间
     */
    public TCustomShader(MGroup previousVideo, MGroup nextVideo, int builtinShaderType, int durationMs) {
        this(previousVideo, nextVideo, builtinShaderType, null, durationMs);
    }

    /**
     * 转场
     *
     * @param previousVideo     前一个视频/图片  (注意：请使用采用复制的VisualM对象)
     * @param nextVideo         后一个视频/图片  (注意：请使用采用复制的VisualM对象)
     * @param builtinShaderType 源映射过滤器类型
     * @param filterDir         过滤器配置
     * @param durationMs        转场效果的时间
     */
    public TCustomShader(MGroup previousVideo, MGroup nextVideo, int builtinShaderType, VisualM.FilterConfig filterDir,
                         int durationMs) {
        super(previousVideo, nextVideo);

        setTransitionTime(durationMs);

        createOverlapObjects(previousVideo, nextVideo);

        setTransitionInputObjectsStatus(previousVideo, nextVideo);

        // Runs once the overlaps exist; the null FilterConfig from the shorter constructors is
        // replaced by a default one during marshalling.
        setFilterType(builtinShaderType, filterDir);

        appendFlag(1L);
        setBlendEnabled(true);

        // onApply passes this interpolation to both overlaps' MOVE animation.
        interpolation = VisualM.AnimationInterpolation.LINER;

    }

    @Override
    public void setTransitionTime(int millisecTime) {
        m_nTransitionTime = Math.max(millisecTime, 15);
    }

    @Override
    public synchronized void applyOutputRectangle(int width, int height, EnhanceVideoEditor ve) {
        super.applyOutputRectangle(width, height, ve);
        // After the base class applies the new output size, the show rectangle is reset to cover
        // the full new frame.
        setShowRectangle(new Rect(0, 0, getWidth(), getHeight()), null);
    }

    @Override
    public com.alvaza.internal.editor.modal.T clone(VisualM from, VisualM to) {
        // The casts throw ClassCastException if either clip is not an MGroup; the constructor
        // first stores a default config, which the next line overwrites.
        TCustomShader copy = new TCustomShader((MGroup) from, (MGroup) to, getFilterType(), null, m_nTransitionTime);
        // The filter config lives only in key 201; its bytes are carried over unchanged.
        copy.native_setData(BYTES_INDEX_FILTER_PARAMETERS, native_getByteArray(BYTES_INDEX_FILTER_PARAMETERS));
        return copy;
    }

    @Override
    public boolean onApply(EnhanceVideoEditor ve) {

        getOverlapIn().setAnimationType(VisualM.AnimationType.MOVE, interpolation);
        Rect rect = getOverlapIn(true).getShowRectangleEnd();
        if (rect.isEmpty())
            rect = getOverlapIn(true).getShowRectangleStart();
        if (rect.isEmpty())
            rect.set(0, 0, getWidth(), getHeight());

        getOverlapIn().setFadeInOut(0, 0);

        getOverlapIn().setShowRectangle(rect, null);

		/* Overlap Out */
        getOverlapOut().setAnimationType(VisualM.AnimationType.MOVE, interpolation);
        rect = getOverlapOut(true).getShowRectangleStart();
        if (rect.isEmpty())
            rect.set(0, 0, getWidth(), getHeight());
        getOverlapOut().setShowRectangle(rect, null);

        getOverlapOut().setFadeInOut(0, 0);

        // The transition's duration follows the incoming overlap's, and syncFilterType re-stores
        // filterTypes[0] into the low bits at apply time.
        setIntrinsicDuration(getOverlapIn().getDuration());
        syncFilterType();
        return true;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * 功能:添加源合并过滤器类型
     *
     * @param type 过滤效果类型值
     */
    public void addFilterType(final int type) {
        updateFilterTypes(type, null, false);
    }

    /**
     * 功能:获取过渡效果
     */
    public int getFilterType() {
        // Masks to the low 32 bits before casting; for example 0x0000000200000009 yields 9, and a
        // low half of 0xFFFFFFFF yields -1 after the cast to int.
        return (int) (native_getLong(MO_INDEX_FILTER_TYPE) & 0xFFFFFFFFL);
    }

    /**
     * 功能:设置需要混合
     *
     * @param blend 是否混合
     */
    public void setBlendEnabled(final boolean blend) {
        if (blend)
            appendFlag(512L);
        else
            removeFlag(512L);
    }

    /**
     * 功能:设置源合并过滤器类型
     *
     * @param type 过滤效果类型值
     */
    public void setFilterType(final int type) {
        setFilterType(type, null);
    }

    /**
     * 功能:设置源合并过滤器类型
     *
     * @param type          过滤效果类型值
     * @param optionOfFxStr 源映射过滤器类型效果配置
     */
    public void setFilterType(final int type, VisualM.FilterConfig optionOfFxStr) {
        // Replaces the stored config bytes with this type's config, puts the type at the front of
        // filterTypes, then copies it into the native type value.
        updateFilterTypes(type, optionOfFxStr, true);
        syncFilterType();
    }

    // Keeps the upper 32 bits and stores the first filter type in the lower 32 bits.
    private void syncFilterType() {
        long filterType = native_getLong(MO_INDEX_FILTER_TYPE);
        // Example: a stored value of 0x0000000200000005 with filterTypes[0] = 9 becomes
        // 0x0000000200000009. An empty list keeps the stored low bits.
        filterType = (filterType & ~0xFFFFFFFFL) | (filterTypes.size() > 0 ? filterTypes.get(0) : (filterType & 0xFFFFFFFFL));
        native_setData(MO_INDEX_FILTER_TYPE, filterType);
    }

    private void updateFilterTypes(int type, VisualM.FilterConfig optionOfFxStr, boolean sync) {
        // With sync true the byte slot is cleared and rewritten with only the config, and the type
        // goes to the front of the list. With sync false, as from addFilterType, the type and
        // config are added to the existing bytes and the list is left unchanged.
        int filterType = applyFilter(type, optionOfFxStr, sync);
        if (sync) {
            filterTypes.add(0, filterType);
        }
    }

    private int applyFilter(int type, VisualM.FilterConfig optionOfFxStr, final boolean update) {
        MarshallBuffer parcel = MarshallBuffer.obtain();
        try {
            if (update) {
                // Clearing first means the finally block stores only what this call writes.
                native_setData(BYTES_INDEX_FILTER_PARAMETERS, null);
            } else {
                // Loads the earlier entries so the finally block writes them back together with
                // the new one.
                byte[] bytes = native_getByteArray(BYTES_INDEX_FILTER_PARAMETERS);
                if (bytes != null && bytes.length > 0) {
                    parcel.unmarshall(bytes, 0, bytes.length);
                }
            }
            return marshalFilter(type, optionOfFxStr, parcel, update);
        } finally {
            // Runs even if marshalling throws, so the slot always ends up holding the buffer's
            // current bytes before the buffer is recycled.
            native_setData(BYTES_INDEX_FILTER_PARAMETERS, parcel.marshall());
            parcel.recycle();
        }
    }

    private int marshalFilter(int type, VisualM.FilterConfig optionOfFxStr, final MarshallBuffer parcel,
                              final boolean update) {
        // Only added entries carry a type int, and a negative type is written and returned as 0;
        // for example -3 becomes 0. In update mode the type is neither written nor clamped.
        if (!update) {
            if (type < 0)
                type = 0;

            parcel.writeInt(type);
        }
        if (optionOfFxStr == null) {
            // A null option is replaced by a default FilterConfig, so every entry carries option
            // data.
            optionOfFxStr = new VisualM.FilterConfig();
        }
        optionOfFxStr.writeToParcel(parcel);
        return type;
    }

}
