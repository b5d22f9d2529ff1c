/*
 * Describes a visual layer that blends a source with a mix input, which is either a media path or
 * a top-level group. The blend mode and the mask layout are packed into one 64-bit external
 * property. Constructors set size, duration and blend type, then bind the mix input either to
 * source slot 1 or to native bind-data slots. When no source path is given, a placeholder image
 * stands in for the main picture. The mask-type and chroma-colour setters act only under the
 * matching blend type, and parcel writing and reading use the same presence-byte order.
 */
package com.alvaza.internal.editor.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class BlendVisualM extends VisualM {

    /* Blend类型 */
    public static final int BLEND_TYPE_OVERLAY_ALPHA = 1;
    /**
     * Blend types are bit flags, and each REVERSE variant sets bit 0 on its base: SCREEN_REVERSE
     * is 2 | 1 = 3 and MASK_REVERSE is 4 | 1 = 5.
     */
    public static final int BLEND_TYPE_SCREEN = 1 << 1;
    public static final int BLEND_TYPE_SCREEN_REVERSE = 1 << 1 | 1;
    public static final int BLEND_TYPE_MASK = 1 << 2;
    public static final int BLEND_TYPE_MASK_REVERSE = 1 << 2 | 1;
    public static final int BLEND_TYPE_CHROMA_KEY = 1 << 3;
    public static final int BLEND_TYPE_ACV_FILTER = 1 << 16;

    /* 蒙版类型 */
    public static final int BLEND_MASK_TYPE_NONE = 0;
    public static final int BLEND_MASK_TYPE_LR = 1;
    public static final int BLEND_MASK_TYPE_TB = 2;
    /**
     * Set only by the group constructor, which binds it to native bind-data slot 2.
     */
    public MGroup mixGroup;
    /**
     * Placeholder image created when no source path is given; the group constructor binds it to
     * native slot 1, and setBlendSourceFilterType applies filters to it.
     */
    public ImageObject sourceImage;

    public BlendVisualM(String sourcePath, int duration, int width, int height) {
        this(sourcePath, duration, width, height, BLEND_TYPE_SCREEN);
    }

    public BlendVisualM(String sourcePath, int duration, int width, int height, int blendType) {
        this(sourcePath, duration, width, height, blendType, null);
    }

    /**
     * The blend type must be set before the mask type, because setBlendMaskType only writes when
     * the current type is a mask blend.
     */
    public BlendVisualM(String sourcePath, int duration, int width, int height, int blendType,
                           String mixPath) {
        setIntrinsicDuration(duration);
        setWidth(width);
        setHeight(height);
        setBlendType(blendType);
        setBlendMaskType(BLEND_MASK_TYPE_NONE);
        setMediaFilePath(sourcePath);
        // A null source path means the main picture is the source, so a placeholder ImageObject
        // with the path Main_Picture stands in for it.
        if (sourcePath == null) {
            sourceImage = new ImageObject();
            sourceImage.setMediaFilePath("Main_Picture");
        }
        // Mask blends need a mix input. mixPath wins; otherwise the source itself is reused as the
        // mask with a left-right layout; with neither path the call throws.
        if (blendType == BLEND_TYPE_MASK || blendType == BLEND_TYPE_MASK_REVERSE) {
            if (mixPath != null) {
                setMediaSourcePath(1, 0L, mixPath);
            } else if (sourcePath != null) {
                setMediaSourcePath(1, 0L, sourcePath);
                setBlendMaskType(BLEND_MASK_TYPE_LR);
            } else {
                throw new IllegalArgumentException("Mix media path invalid.");
            }
        } else if (sourcePath == null && mixPath == null) {
            throw new IllegalArgumentException("Mix media path invalid.");
        } else if (mixPath != null) {
            setMediaSourcePath(1, 0L, mixPath);
        }
    }

    public BlendVisualM(int blendType, String mixPath) {
        this(null, 0, 0, 0, blendType, mixPath);
    }

    public BlendVisualM(int blendType, MGroup mixGroup) {
        // Only a top-level group may be the mix input, so a group that has a parent is rejected.
        if (mixGroup == null) {
            throw new NullPointerException("Blend mix group  is null");
        } else if (mixGroup.getParentGroup() != null) {
            throw new IllegalArgumentException("Blend mix group can`t be child group.");
        }
        setIntrinsicDuration(0);
        setWidth(0);
        setHeight(0);
        setBlendType(blendType);
        setBlendMaskType(BLEND_MASK_TYPE_NONE);
        setMediaFilePath(null);

        sourceImage = new ImageObject();
        sourceImage.setMediaFilePath("Main_Picture");

        this.mixGroup = mixGroup;
        mixGroup.setTimelineRange(0, 0);

        // Bind-data slot 1 takes the placeholder image and slot 2 the mix group, each by its
        // native handle.
        native_setArrayData(MO_ARRAY_INDEX_BIND_DATA, 1, sourceImage == null ? 0L : sourceImage.m_lNativeHandle);
        native_setArrayData(MO_ARRAY_INDEX_BIND_DATA, 2, mixGroup != null ? mixGroup.m_lNativeHandle : 0L);
    }

    public BlendVisualM(int format, int blendType) {
        setImageFormat(format, null);
        setBlendType(blendType);
        setBlendMaskType(BLEND_MASK_TYPE_NONE);

    }

    private BlendVisualM() {
    }

    @Override
    public M clone() {
        return new BlendVisualM(this);
    }

    public BlendVisualM(BlendVisualM item) {
        super(item);
    }

    /**
     * 根据源文件进行混色
     *
     * @param filterType 基础滤镜类型
     * @return true 设置成功
     */
    public boolean setBlendSourceFilterType(int filterType) {
        return setBlendSourceFilterType(filterType, null);
    }

    @Override
    public void recycle() {
        sourceImage = null;
        mixGroup = null;
        // Clears both native bind slots, as well as the Java references above, before the parent's
        // recycle runs.
        native_setArrayData(MO_ARRAY_INDEX_BIND_DATA, 1, 0L);
        native_setArrayData(MO_ARRAY_INDEX_BIND_DATA, 2, 0L);
        super.recycle();
    }

    /**
     * set blend type
     */
    private void setBlendType(int blendType) {
        // & binds tighter than |, so the high 32 bits holding the mask type are kept and the low
        // 32 bits are replaced by blendType. For example, property 0x1_00000004 with blendType 8
        // gives 0x1_00000008.
        long nProperty = getExternalProperty(6) & ~0xFFFFFFFFL | blendType;
        setExternalProperty(6, nProperty);
    }

    public int getBlendType() {
        // The int cast keeps only the low 32 bits, which drops the mask type.
        return (int) getExternalProperty(6);
    }

    /**
     * 设置绿幕色值
     */
    public void setChromaColor(int color) {
        // Ignored unless the blend type is exactly CHROMA_KEY; the colour goes to filter 0, both
        // as the config value and under the key colorKey.
        if (getBlendType() == BLEND_TYPE_CHROMA_KEY) {
            setFilterType(0, new FilterConfig(color).put("colorKey", color));
        }
    }

    /**
     * 设置蒙版类型
     */
    public void setBlendMaskType(int maskType) {
        if (getBlendType() == BLEND_TYPE_MASK || getBlendType() == BLEND_TYPE_MASK_REVERSE) {
            // Keeps the low 32 bits and writes maskType into the high 32 bits; a blend type of 4
            // with the LR mask (1) gives 0x1_00000004.
            long nProperty = (getExternalProperty(6) & 0xFFFFFFFFL) | (((long) maskType) << 32);
            setExternalProperty(6, nProperty);
        }
    }

    public boolean setBlendSourceFilterType(int type, FilterConfig value) {
        // Returns false when there is no placeholder image, for example when the object was built
        // with a source path or has been recycled.
        if (sourceImage != null) {
            sourceImage.setNeedAppendNormalFilter(false);
            sourceImage.setFilterType(type, value);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setTimelineRange(int start, int end) {
        // Rejects only a reversed range where both ends are positive; a zero or negative value
        // passes through to the parent.
        if (end > 0 && start > 0 && (end - start < 0)) {
            throw new IllegalArgumentException("Timeline range invalid!");
        }
        return super.setTimelineRange(start, end);
    }

    @Override
    public boolean setTimeRange(int start, int end) {
        // ACV filter blends reject any time range.
        if (getBlendType() == BLEND_TYPE_ACV_FILTER) {
            throw new IllegalArgumentException("Not supported!");
        }
        return super.setTimeRange(start, end);
    }

    @Override
    public void setIntrinsicDuration(int duration) {
        super.setIntrinsicDuration(duration);
    }

    @Override
    public int getMediaObjectType() {
        // As a side effect, the id is reset to hashCode() every time the type is queried.
        setId(hashCode());
        return MO_TYPE_BLEND_VISUAL_OBJECT;
    }

    @Override
    public void addFilterType(int filterType, FilterConfig value, boolean reset) {
        super.addFilterType(filterType, value, reset);
    }

    public MGroup getMixGroup() {
        return mixGroup;
    }

    public void enableForceSW(boolean enable) {
        if (enable) {
            appendFlag(EP_FLAG_FORCE_SW);
        } else {
            removeFlag(EP_FLAG_FORCE_SW);
        }
    }

    public boolean forceSWEnabled() {
        return existsFlag(EP_FLAG_FORCE_SW);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // A presence byte precedes each optional child so that readFromParcel can tell null from a
        // value; both methods must keep the same order.
        if (sourceImage != null) {
            dest.writeByte((byte) 1);
            dest.writeParcelable(sourceImage, flags);
        } else {
            dest.writeByte((byte) 0);
        }
        if (mixGroup != null) {
            dest.writeByte((byte) 1);
            dest.writeParcelable(mixGroup, flags);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // A field whose byte is 0 is left as it was, which is null for an object made by CREATOR.
        if (in.readByte() == 1) {
            sourceImage = in.readParcelable(ImageObject.class.getClassLoader());
        }
        if (in.readByte() == 1) {
            mixGroup = in.readParcelable(MGroup.class.getClassLoader());
        }
    }

    public static final Parcelable.Creator<BlendVisualM> CREATOR = new Parcelable.Creator<BlendVisualM>() {
        @Override
        public BlendVisualM createFromParcel(Parcel in) {
            // Uses the private no-argument constructor, so no blend-type or path checks run before
            // the parcel data is read.
            BlendVisualM item = new BlendVisualM();
            item.readFromParcel(in);
            return item;
        }

        @Override
        public BlendVisualM[] newArray(int size) {
            return new BlendVisualM[size];
        }
    };
}
