/*
 * Holds the editing state of one visual media item: filters, transitions, rotation and flip, clip
 * and show rectangles, show angle with anchor, animation, visibility and blend flags, and a gray
 * or APNG companion source. Many setters pack their values into native slots of the base class
 * through native_setData and setExternalProperty, often splitting one long into a high and a low
 * 32-bit half, and most geometry setters then queue rebuildOpList.addOp(1L). Filters are built in
 * two steps. One or more addFilterType calls append entries to a marshalled byte buffer and to
 * filterTypeList. Then addFilterTypeFinished, which applyOutputRectangle and setFilterType also
 * reach, may append a closing filter and copies the first listed type into the filter-type slot.
 * The nested FilterConfig and ConfigValue types hold keyed filter parameters that can be animated,
 * and write them into a MarshallBuffer.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.util.MarshallBuffer;
import com.alvaza.models.AnimationParameters;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  视频资源类 {@link VisualM}
 */
public abstract class VisualM extends M implements AspectRatioProvider , OutputRectangleHandler {

    /*---------------------------------
     * 		filter type
     *--------------------------------*/

    /**
     * filter type --->无
     */
    public final static int FILTER_TYPE_NORMAL = 0;

    /**
     * filter type --->黑白
     */
    public final static int FILTER_TYPE_GRAY = 1;

    public final static int FILTER_TYPE_SEPIA = 2;

    public final static int FILTER_TYPE_COLD = 3;

    public final static int FILTER_TYPE_WARM = 4;

    /**
     * Extended filter ids are FILTER_ID_EXTRA_BASE (65536) plus an offset. They are all far above
     * FILTER_TYPE_CUSTOM_START, so addFilterParametersData treats every one of them like a custom
     * filter: a normal entry may be placed before it, its basic values are stripped, and no
     * sharpen entry follows it.
     */
    public final static int FILTER_TYPE_LOOKUP = 256 * 256 + 1;

    public final static int FILTER_TYPE_BEAUTIFY = 256 * 256 + 13;
    /**
     * 美颜滤镜
     */
    public final static int FILTER_TYPE_SKIN_BEAUTIFY = 256 * 256 + 14;
    public final static int FILTER_TYPE_COLOR_SEPARATION = 256 * 256 + 15;
    public final static int FILTER_TYPE_SPOT_LIGHTS = 256 * 256 + 16;
    /**
     * vignette filter(暗角)
     */
    public final static int FILTER_TYPE_VIGNETTE = 256 * 256 + 17;
    public final static int FILTER_TYPE_PIXELATION = 256 * 256 + 18;
    public final static int FILTER_TYPE_DARK = 256 * 256 + 11;
    /**
     * 高斯模糊滤镜
     */
    public final static int FILTER_TYPE_GAUSSIAN_BLUR = 256 * 256 + 12;

    public final static int FILTER_ID_EXTRA_BASE = 256 * 256;
    /**
     * 去水印
     */
    public final static int FILTER_TYPE_DEWATERMARK = 256 * 256 + 22;
    /**
     * 回声滤镜
     */
    public final static int FILTER_TYPE_ECHO = 256 * 256 + 21;
    /**
     * 铅笔速写
     */
    public final static int FILTER_TYPE_PENCIL_SKETCH = 256 * 256 + 23;

    public final static int FILTER_TYPE_CHROMA_KEY = 256 * 256 + 24;

    /**
     * 动感模糊
     */
    public final static int FILTER_TYPE_MOTION_BLUR = 256 * 256 + 25;

    public final static int FILTER_TYPE_RADIAL_BLUR = 256 * 256 + 27;

    public final static int FILTER_TYPE_ZOOM_BLUR = 256 * 256 + 26;

    /**
     * ACV ids start at 256, which is below FILTER_TYPE_CUSTOM_START. An id from 256 to 511
     * therefore keeps its basic values and can be followed by a sharpen entry.
     */
    public final static int CUSTOM_ACV_FILTER_ID_START = 256;
    /**
     * Threshold used by addFilterParametersData. A type at or above 512 can have a normal entry
     * written before it and never gets a sharpen entry after it.
     */
    public final static int FILTER_TYPE_CUSTOM_START = 512;

    /**
     * Raw values that setFlipType stores unchanged and getFlipType returns.
     */
    public final static int FLIP_TYPE_NONE = 0;
    public final static int FLIP_TYPE_HORIZONTAL = 1;
    public final static int FLIP_TYPE_VERTICAL = 2;
    /**
     * Slot indices passed to setExternalProperty. EP_INDEX_MAX equals the highest index, 5.
     */
    public final static int EP_INDEX_LAYOUT_MODE = 1;
    public final static int EP_INDEX_GRAY_COLOR_RANGE = 2;
    public final static int EP_INDEX_GRAY_CLIP = 3;
    public final static int EP_INDEX_BACKGROUND_FILTER_CONFIG = 4;
    public final static int EP_INDEX_BLEND_PARAMETERS = 5;
    public final static int EP_INDEX_MAX = 5;
    /**
     * Single-bit flags, each a distinct power of two, so any of them can be set together. They are
     * added with appendFlag, cleared with removeFlag and tested with existsFlag.
     * enableManualTransitionTimeline uses 16384, the next bit above EP_FLAG_DELAYED_LOAD.
     */
    public final static long EP_FLAG_FILTER_DISABLE = 1;
    public final static long EP_FLAG_APPLIED_BY_MAIN_VIDEO = 2;
    public final static long EP_FLAG_AUDIO_MUTE = 4;
    public final static long EP_FLAG_REPEAT = 8;
    public final static long EP_FLAG_FORCE_SW = 16;
    public final static long EP_FLAG_PRELOADING = 32;
    public final static long EP_FLAG_VISIBILITY = 64;
    public final static long EP_FLAG_BLEND_ONE_MODE = 128;
    public final static long EP_FLAG_BACKGROUND_VISIABLE = 256;
    public final static long EP_FLAG_BLEND_ENABLED = 512;
    public final static long EP_FLAG_MERGE_MEDIA_LOAD = 1024;
    public final static long EP_FLAG_USE_IMAGE_FORMAT = 2048;
    public final static long EP_FLAG_NONE_DEFAULT_OUTPUT = 4096;
    public final static long EP_FLAG_DELAYED_LOAD = 8192;
    /**
     * Set it through setParentGroup, which also writes the group's native handle into bind-data
     * slot 0. Assigning the field directly would leave that slot stale. recycle removes this item
     * from the group.
     */
    public MGroup parentGroup;
    /**
     * Java-side copy of the EP_INDEX_LAYOUT_MODE property. setLayoutMode keeps the two in step,
     * and getLayoutMode reads only this field.
     */
    public int layoutMode = 1;
    /**
     * When true, a first filter in the custom range (512 or more) is preceded by a
     * FILTER_TYPE_NORMAL entry that carries the basic adjustments.
     */
    public boolean needAppendNormalFilter = true;
    /**
     * Types recorded by addFilterParametersData, in buffer order. addFilterType(…, reset=true)
     * puts its result at index 0. addFilterTypeFinished copies element 0 into the low half of
     * MO_INDEX_FILTER_TYPE, or 0 when the list is empty.
     */
    public List<Integer> filterTypeList = new ArrayList<> ();

    /**
     * The order matters here: setBackgroundVisiable(true) must come before
     * setBackgroundFilterType, which returns false and stores nothing while that flag is clear.
     */
    public VisualM() {
        super ();
        setParentGroup (null);
        setMediaFilePath (null);
        // Passing false for byUser marks this as the initial state. The flag is only touched if it
        // differs from the current value.
        applyVisibility (true, false);
        // layoutMode still holds its initial 1, so this writes 1 into the external layout
        // property.
        setLayoutMode (getLayoutMode ());
        // Start and end angle 0 with a centre anchor. The last argument false means no rebuild op
        // is queued while constructing.
        applyShowAngleAndAnchor (0, 0, new PointF (0.5f, 0.5f), false);
        setFilterDisable (false);
        setExternalProperty (EP_INDEX_GRAY_COLOR_RANGE, 0);
        setExternalProperty (EP_INDEX_GRAY_CLIP, 0);
        setExternalProperty (EP_INDEX_BACKGROUND_FILTER_CONFIG, 0);
        setExternalProperty (EP_INDEX_BLEND_PARAMETERS, 0);

        setBackgroundVisiable (true);
        setBackgroundFilterType (FILTER_TYPE_DARK, 0.45f);
    }

    /**
     * Field initializers run after super(media) returns, so layoutMode is 1 here and the copy
     * always writes layout mode 1, whatever the source held.
     */
    public VisualM(final M media) {
        super (media);
        setLayoutMode (getLayoutMode ());
    }

    /**
     * Stores only the transition's id. A null transition throws NullPointerException from getId().
     */
    public void setInTransition(com.alvaza.internal.editor.modal.T transition) {
        native_setData (MO_INDEX_TRANSITION_IN, transition.getId ());
    }

    /**
     * Appends one filter entry to buffer and returns the type to record as the chain's first type.
     * A first entry (isFirst) is written as a bare config, without a type int. Every later entry
     * is written as its type int followed by its config. A basic type may also pull in a trailing
     * sharpen entry. Example with isFirst and type 600: a normal entry (config only) is written,
     * then 600 with the stripped config, and FILTER_TYPE_NORMAL is returned.
     */
    public int addFilterParametersData(int type, FilterConfig config, MarshallBuffer buffer, boolean isFirst, boolean isSharpen) {
        int resultType = type;
        boolean writeType = true;
        // Clearing the list here means that, after a reset, filterTypeList only describes entries
        // written during this rebuild.
        if (isFirst) {
            filterTypeList.clear ();
            // The recursive call copies the config before the original is stripped further down.
            // The basic adjustments (brightness, contrast, exposure, saturation, white balance,
            // sharpen, feather) therefore go to the normal entry, and the custom entry keeps the
            // remaining values.
            if (needAppendNormalFilter && type >= FILTER_TYPE_CUSTOM_START) {
                FilterConfig applyNormal = null;
                if (config != null) {
                    applyNormal = config.copy ();
                    applyNormal.retainBasicValuesAndClearStrings ();
                }
                // This call is itself a first entry with a type below 512. It writes only a
                // config, and it adds a sharpen entry if the copied config has sharpen above 0.
                addFilterParametersData (FILTER_TYPE_NORMAL, applyNormal, buffer, true, false);
                resultType = FILTER_TYPE_NORMAL;
            } else {
                // the first entry's type is neither written nor listed here
                writeType = false;
            }
        }
        // Negative types are written as FILTER_TYPE_NORMAL. resultType still holds the value as
        // passed, so the caller receives the original negative number.
        if (writeType) {
            if (type < 0) {
                type = FILTER_TYPE_NORMAL;
            }
            buffer.writeInt (type);
            filterTypeList.add (type);
        }
        // A null config becomes an empty one, so every entry still has a config block after its
        // type.
        if (config == null) {
            config = new FilterConfig ();
        }
        // Strict comparison: type 512 itself keeps its basic values. removeBasicValues replaces
        // the values map of the caller's own FilterConfig, not a copy.
        if (type > 512) {
            config.removeBasicValues ();
        }
        config.writeToParcel (buffer);
        // getFloatValue returns negative infinity when sharpen is missing or not a float, so the
        // level > 0 test fails and no extra entry is written. The sharpen entry is added with
        // isSharpen=true and a type above 512, which stops any further nesting.
        if (type < FILTER_TYPE_CUSTOM_START && !isSharpen) {
            final float level = config.getFloatValue (FilterConfig.KEY_SHARPEN_LEVEL);
            if (level > 0) {
                // 65555: sharpen filter
                addFilterParametersData (65555, new FilterConfig (level), buffer, false, true);
            }
        }
        return resultType;
    }

    public void addFilterType(int filterType) {
        addFilterType(filterType, false);
    }

    public void addFilterType(int filterType, boolean reset) {
        addFilterType(filterType, null, reset);
    }

    public void addFilterType(int filterType, FilterConfig parameters) {
        addFilterType(filterType, parameters, false);
    }

    /**
     * Sets EP_FLAG_USE_IMAGE_FORMAT and stores the format as four little-endian bytes in data slot
     * 0, so format 1 becomes bytes 01 00 00 00. Data slot 1 is written only when data is non-null
     * and non-empty, so earlier slot-1 bytes stay otherwise.
     */
    public void setImageFormat(int format, byte[] data) {
        appendFlag(EP_FLAG_USE_IMAGE_FORMAT);
        ByteBuffer buffer = ByteBuffer.allocate(4);
        ((Buffer) buffer.order(ByteOrder.LITTLE_ENDIAN)).rewind();
        // The cast to Buffer before rewind keeps the call bound to Buffer.rewind() on Java
        // versions where ByteBuffer overrides it. On this fresh buffer the position is already 0.
        buffer.putInt(format);
        native_setData(0, buffer.array());
        if (data != null && data.length > 0) {
            native_setData(1, data);
        }
    }

    /**
     * While filters are disabled, every requested type is replaced by FILTER_TYPE_NORMAL. Only a
     * reset call records its returned type at the front of filterTypeList. Non-reset calls rely on
     * the entries that addFilterParametersData appended itself.
     */
    public void addFilterType(int filterType, FilterConfig parameters, boolean reset) {
        filterType = marshalFilterData(isFitlerDisabled() ? FILTER_TYPE_NORMAL : filterType, parameters, reset);
        if (reset) {
            filterTypeList.add(0, filterType);
        }
    }

    /**
     * Closes the filter chain, so call it after the last addFilterType. When show-quad keyframes
     * exist, 65556 is appended if there is no filter data yet, or if the list's last type is not
     * 65556. If the data exists but the list is empty, nothing is appended.
     */
    public void addFilterTypeFinished() {
        if (native_getArrayDataSize(MO_ARRAY_INDEX_MULTI_QUAD2_LIST) > 0) {
            // show quads are set: filter 65556 has to end the filter list
            boolean isFirst = filterTypeList.size() == 0;
            final byte[] configs = native_getByteArray(BYTES_INDEX_FILTER_PARAMETERS);
            if (configs == null) {
                addFilterType(256 * 256 + 20, null, isFirst);
            } else if (filterTypeList.size() > 0 && filterTypeList.get(filterTypeList.size() - 1) != 256 * 256 + 20) {
                addFilterType(256 * 256 + 20, null, isFirst);
            }
        }
        final long normalVersion = filterTypeList.size() > 0 ? filterTypeList.get(0) : 0;
        // -1L << 0x20 keeps the high 32 bits and replaces the low half. For example,
        // 0x0000000500000003 with list [1] becomes 0x0000000500000001.
        native_setData(MO_INDEX_FILTER_TYPE, (native_getLong(MO_INDEX_FILTER_TYPE) & (-1L << 0x20)) | normalVersion);
    }

    /**
     * Loads the existing filter bytes into a pooled buffer unless reset, in which case the stored
     * bytes are cleared first. It then appends the new entry and returns the type chosen by
     * addFilterParametersData.
     */
    private int marshalFilterData(int type, FilterConfig parameters, boolean reset) {
        MarshallBuffer buffer = MarshallBuffer.obtain();
        try {
            int originalType;
            if (reset) {
                native_setData(BYTES_INDEX_FILTER_PARAMETERS, null);
            } else {
                byte[] configs = native_getByteArray(BYTES_INDEX_FILTER_PARAMETERS);
                if (configs != null && configs.length > 0) {
                    buffer.unmarshall(configs, 0, configs.length);
                }
            }
            originalType = addFilterParametersData(type, parameters, buffer, reset, false);
            return originalType;
        } finally {
            // The finally block writes the buffer back and returns it to the pool even if
            // appending throws. In that case the bytes marshalled so far are stored.
            native_setData(BYTES_INDEX_FILTER_PARAMETERS, buffer.marshall());
            buffer.recycle();
        }
    }

    public void setOutTransition(com.alvaza.internal.editor.modal.T transition) {
        native_setData(MO_INDEX_TRANSITION_OUT, transition.getId());
    }

    public int getOutTransitionId() {
        return native_getInteger(MO_INDEX_TRANSITION_OUT);
    }

    public int getInTransitionId() {
        return native_getInteger(MO_INDEX_TRANSITION_IN);
    }

    public void addShowQuad2AndTime(Quad quad, int progress) {
        addShowQuad2AndTime(quad, progress, 0);
    }

    /**
     * Writes the four corner values in order top-left, top-right, bottom-left, bottom-right, each
     * with index -1. A null quad writes four zeros, so a null quad still uses four corner slots.
     */
    public void addShowQuad2AndTime(Quad quad, int progress, int mode) {
        if (quad != null) {
            native_setArrayData(MO_ARRAY_INDEX_MULTI_QUAD2_LIST, -1, quad.getTopLeftRange());
            native_setArrayData(MO_ARRAY_INDEX_MULTI_QUAD2_LIST, -1, quad.getTopRightRange());
            native_setArrayData(MO_ARRAY_INDEX_MULTI_QUAD2_LIST, -1, quad.getButtomLeftRange());
            native_setArrayData(MO_ARRAY_INDEX_MULTI_QUAD2_LIST, -1, quad.getButtomRightRange());
        } else {
            native_setArrayData(MO_ARRAY_INDEX_MULTI_QUAD2_LIST, -1, 0L);
            native_setArrayData(MO_ARRAY_INDEX_MULTI_QUAD2_LIST, -1, 0L);
            native_setArrayData(MO_ARRAY_INDEX_MULTI_QUAD2_LIST, -1, 0L);
            native_setArrayData(MO_ARRAY_INDEX_MULTI_QUAD2_LIST, -1, 0L);
        }
        // A negative progress stores no keyframe time, as setShowQuad2 does. Otherwise mode goes
        // in the high 32 bits and progress in the low ones: mode 2 with progress 1500 gives (2 <<
        // 32) | 1500 = 8589936092.
        if (progress >= 0) {
            long count = ((long) mode << 32) | (progress);
            native_setArrayData(MO_ARRAY_INDEX_MULTI_QUAD2_TIME_PARAMS_LIST, -1, count);
        }
        rebuildOpList.addOp(1L);
    }

    /**
     * Clears every quad and time entry first, then stores a single quad with no time entry.
     */
    public void setShowQuad2(Quad quad) {
        removeShowQuad2List();
        addShowQuad2AndTime(quad, -1, 0);
    }

    /**
     * This disables all existed show quad2 keyframes and keyframe-time.
     */
    public boolean removeShowQuad2List() {
        // The non-short-circuit & runs both removals even when the first reports failure. The
        // result is true only if both return 0 or more.
        return native_removeArrayData(MO_ARRAY_INDEX_MULTI_QUAD2_LIST) >= 0 & native_removeArrayData(MO_ARRAY_INDEX_MULTI_QUAD2_TIME_PARAMS_LIST) >= 0;
    }

    public void applyOutputRectangle(EnhanceVideoEditor editor) {
        applyOutputRectangle(editor.getVideoWidth(), editor.getVideoHeight(), editor);
    }

    /**
     * The width, height and editor arguments are not used. This only finalizes the filter chain
     * through addFilterTypeFinished.
     */
    @Override
    public void applyOutputRectangle(int width, int height, EnhanceVideoEditor editor) {
        addFilterTypeFinished();
    }

    /**
     * @param type <type>FILTER_TYPE_NORMAL, FILTER_TYPE_GRAY, FILTER_TYPE_SEPIA, FILTER_TYPE_COLD, FILTER_TYPE_WARM</type>
     */
    public void setFilterType(int type) {
        setFilterType(type, null);
    }

    /**
     * Rebuilds the chain from scratch, because reset=true clears the stored bytes, and then
     * finalizes it.
     */
    public void setFilterType(int type, FilterConfig parameters) {
        addFilterType(type, parameters, true);
        addFilterTypeFinished();
    }

    /**
     * Returns false and stores nothing unless the background-visible flag is set and the type is
     * FILTER_TYPE_DARK or FILTER_TYPE_GAUSSIAN_BLUR. A NaN rate falls back to 0.45.
     */
    public boolean setBackgroundFilterType(int type, float rate) {
        if (!existsFlag(EP_FLAG_BACKGROUND_VISIABLE)) {
            return false;
        }
        if (type != FILTER_TYPE_DARK && type != FILTER_TYPE_GAUSSIAN_BLUR) {
            return false;
        }
        if (Float.isNaN(rate)) {
            rate = .45f;
        }
        // The rate is stored as whole hundredths, truncated, in the high 32 bits, with the type in
        // the low half. For example, Gaussian blur (65548) at rate 0.5 is stored as (50 << 32) |
        // 65548.
        long rawValue = (long) (rate * 100);
        setExternalProperty(EP_INDEX_BACKGROUND_FILTER_CONFIG, (rawValue << 32) | type);
        native_setData(MO_INDEX_FILTER_TYPE, (native_getLong(MO_INDEX_FILTER_TYPE) & (-1L << 0x20)) | getFilterType());
        return true;
    }

    /**
     * disable filters usage
     *
     * @param disabled
     */
    public void setFilterDisable(boolean disabled) {
        if (disabled) {
            appendFlag(EP_FLAG_FILTER_DISABLE);
        } else {
            removeFlag(EP_FLAG_FILTER_DISABLE);
        }
    }

    public boolean isFitlerDisabled() {
        return existsFlag(EP_FLAG_FILTER_DISABLE);
    }

    /**
     * Returns only the low 32 bits of the slot, which addFilterTypeFinished fills from
     * filterTypeList.
     */
    public int getFilterType() {
        return (int) (native_getLong(MO_INDEX_FILTER_TYPE) & ((1L << 0x20) - 1));
    }

    public void setAngle(int angle) {
        // Integer division truncates toward zero to a multiple of 90: 135 becomes 90, 89 becomes
        // 0, and -100 becomes -90.
        angle = 90 * (angle / 90);
        // Masking with 0xFFFFFFFFL stops a negative angle from sign-extending over the high 32
        // bits, which are kept as stored.
        native_setData(MO_INDEX_ANGLE_OR_AUDIO_TYPE, (native_getLong(MO_INDEX_ANGLE_OR_AUDIO_TYPE) & (-1L << 0x20)) | (angle & 0xFFFFFFFFL));
        rebuildOpList.addOp(1L);
    }

    public int getAngle() {
        return native_getInteger(MO_INDEX_ANGLE_OR_AUDIO_TYPE);
    }


    /**
     * Any int is stored as given. The FLIP_TYPE_* constants are the defined values.
     */
    public void setFlipType(int type) {
        native_setData(MO_INDEX_FLIP, type);
        rebuildOpList.addOp(1L);
    }

    public int getFlipType() {
        return native_getInteger(MO_INDEX_FLIP);
    }

    public VisualM setVisibility(boolean visibility) {
        return applyVisibility(visibility, true);
    }

    /**
     * The flag is changed only when the requested state differs from the current one. byUser does
     * not affect the result.
     */
    private VisualM applyVisibility(boolean visibility, boolean byUser) {
        if (isVisibility() != visibility) {
            if (visibility) {
                appendFlag(EP_FLAG_VISIBILITY);
            } else {
                removeFlag(EP_FLAG_VISIBILITY);
            }
        }
        return this;
    }

    public boolean isVisibility() {
        return existsFlag(EP_FLAG_VISIBILITY);
    }

    public void setClipRectangle(Rect start) {
        setClipRectangle(start, null);
    }

    /**
     * Update clip rectangle to use in editor.
     *
     * @param start normal clip rectangle.
     * @param end   If clip rectangle have animation, you can set endRect
     *              otherwise set to {@code Null}
     */
    public void setClipRectangle(Rect start, Rect end) {
        // A null start stores 0.
        native_setData(MO_INDEX_RC_CLIP_START, start != null ? rectToLong(start) : 0);
        AnimationType animationType = getAnimationType();
        if (animationType != AnimationType.STATIC) {
            // When an animation is set, a non-empty start with a null or empty end gets an end
            // copied from start, so the clip stays fixed during the animation. With STATIC, end is
            // stored exactly as given.
            if (start != null && !start.isEmpty() && (end == null || end.isEmpty())) {
                end = new Rect(start);
            }
        }
        native_setData(MO_INDEX_RC_CLIP_END, end != null ? rectToLong(end) : 0);
        rebuildOpList.addOp(1L);
    }

    public Rect getClipRectangleStart() {
        return longToRect(native_getLong(MO_INDEX_RC_CLIP_START));
    }

    public Rect getClipRectangeEnd() {
        return longToRect(native_getLong(MO_INDEX_RC_CLIP_END));
    }

    public Rect getValidClipRectangleStart() {
        return getClipRectangleStart();
    }

    /**
     * speed is not used. In layout mode NONE a non-empty show rectangle gives its own ratio, for
     * example 1920×1080 gives about 1.78. Otherwise the clip ratio is used.
     */
    @Override
    public float getDisAspectRatio(float speed) {
        Rect rect = getShowRectangleStart();
        if (getLayoutMode() == MEDIA_LAYOUT_MODE_NONE) {
            if (!rect.isEmpty())
                return rect.width() / (float) rect.height();
        }
        return getClipAspectRatio();
    }

    /**
     * Falls back to the rotated size when the clip is empty. Both divisions are done in float, so
     * a zero height gives Infinity, or NaN for 0/0, and no exception is thrown.
     */
    public float getClipAspectRatio() {
        Rect rect = getValidClipRectangleStart();
        if (!rect.isEmpty()) {
            return rect.width() / (float) (rect.height());
        }
        return (float) getWidth() / getHeight();
    }

    /**
     * An angle that is not a multiple of 180 (90, -90, 270) swaps the stored width and height.
     * Example: a 1920×1080 source at 90 degrees reports width 1080.
     */
    @Override
    public int getWidth() {
        int angle = getAngle();
        return (angle % 180 == 0) ? getIntrinsicWidth() : getIntrinsicHeight();
    }

    @Override
    public int getHeight() {
        int angle = getAngle();
        return (angle % 180 == 0) ? getIntrinsicHeight() : getIntrinsicWidth();
    }

    /**
     * The size as stored by the base class, before any rotation swap.
     */
    public int getIntrinsicWidth() {
        return super.getWidth();
    }

    public int getIntrinsicHeight() {
        return super.getHeight();
    }

    public MGroup getParentGroup() {
        return parentGroup;
    }

    /**
     * Stores the sizes as given. getWidth and getHeight apply the rotation swap when read.
     */
    public void setIntrinsicSize(int intrinsicWidth, int intrinsicHeight){
        setWidth(intrinsicWidth);
        setHeight(intrinsicHeight);
    }

    /**
     * Updates the Java field and the native external property together, so getLayoutMode matches
     * what is stored.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        setExternalProperty(EP_INDEX_LAYOUT_MODE, layoutMode);
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * set parent group
     */
    public VisualM setParentGroup(MGroup parentGroup) {
        this.parentGroup = parentGroup;
        // A null group stores handle 0 in bind-data slot 0.
        native_setArrayData(MO_ARRAY_INDEX_BIND_DATA, 0, parentGroup == null ? 0L : parentGroup.m_lNativeHandle);
        return this;
    }

    public void setShowRectangle(RectF start) {
        setShowRectangle(start, null);
    }

    @Deprecated
    public void setShowRectangle(RectF start, RectF end, int animationType, int animationTime) {
        setShowRectangle(start, end);
    }

    /**
     * Adds a rebuild op after the base class stores the rectangles. The Rect overload below does
     * the same.
     */
    @Override
    public void setShowRectangle(RectF start, RectF end) {
        super.setShowRectangle(start, end);
        rebuildOpList.addOp(1L);
    }

    public void setShowRectangle(Rect start) {
        setShowRectangle(start, null);
    }

    @Deprecated
    public void setShowRectangle(Rect start, Rect end, int animationType, int animationTime) {
        setShowRectangle(start, end);
    }

    @Override
    public void setShowRectangle(Rect start, Rect end) {
        super.setShowRectangle(start, end);
        rebuildOpList.addOp(1L);
    }

    public void setShowAngle(int angle) {
        setShowAngle(angle, new PointF(0.5f, 0.5f));
    }

    public void setShowAngle(int angle, PointF anchorPoint) {
        setShowAngle(angle, angle, anchorPoint);
    }

    public void setShowAngle(int start, int end){
        setShowAngle(start, end, new PointF(0.5f,0.5f));
    }

    public void setShowAngle(int start, int end, PointF anchorPoint) {
        applyShowAngleAndAnchor(start, end, anchorPoint, true);
    }

    /**
     * Packs the end angle into bits 0–15, the start angle into bits 16–31 and the anchor into bits
     * 32 and up. A negative angle is stored as angle + 65535, so angles must stay within
     * -32767..32767 to read back correctly.
     */
    private void applyShowAngleAndAnchor(int start, int end, PointF anchorPoint, boolean rebuild) {
        long anchor;
        // A relative anchor in [0,1] is stored in ten-thousandths, x in the upper 16 bits and y in
        // the lower. (0.5, 0.5) becomes (5000 << 16) | 5000 = 327685000, which is also the
        // fallback. Because this test comes first, an absolute (1, 1) is read as relative.
        if (anchorPoint.x >= 0.0f && anchorPoint.x <= 1.0f && anchorPoint.y >= 0.0f && anchorPoint.y <= 1.0f) {
            // relative anchor, stored in ten-thousandths
            anchor = (long) (anchorPoint.x * 10000.0f) << 16 | (long) (anchorPoint.y * 10000.0f);
        } else if (anchorPoint.x <= 4999.0f && anchorPoint.y <= 4999.0f && anchorPoint.x >= 0.0f && anchorPoint.y >= 0.0f) {
            // Absolute anchors from 0 to 4999 are stored as truncated integers, which keeps them
            // below the 5000 mark that getShowAnchorPoint uses to tell relative from absolute.
            anchor = (long) anchorPoint.x << 16 | (long) anchorPoint.y;
        } else {
            // center: (5000, 5000)
            anchor = 327685000L;
        }
        // Example: start -30 and end 45 store 45 | (65505 << 16) in the low 32 bits, plus the
        // anchor above them.
        native_setData(MO_INDEX_SHOW_ANGLE_PARAMS, (end < 0 ? end + 65535 : end) | ((long) (start < 0 ? start + 65535 : start) << 16 | anchor << 32));
        if (rebuild) {
            rebuildOpList.addOp(1L);
        }
    }

    /**
     * Reverses the +65535 offset for values above 32767: a stored 65505 reads back as -30.
     */
    public int getShowAngleStart() {
        long state = native_getLong(MO_INDEX_SHOW_ANGLE_PARAMS);
        int start = (int) ((state >> 16) & 65535);
        if (start > 32767) {
            start -= 65535;
        }
        return start;
    }

    public int getShowAngleEnd() {
        long state = native_getLong(MO_INDEX_SHOW_ANGLE_PARAMS);
        int end = (int) (state & 65535);
        if (end > 32767) {
            end -= 65535;
        }
        return end;
    }

    /**
     * If either half is 5000 or more, both are treated as relative and divided by 10000, so 5000
     * reads back as 0.5. A pair with both halves below 5000 is returned exactly as stored.
     */
    public PointF getShowAnchorPoint() {
        long state = native_getLong(MO_INDEX_SHOW_ANGLE_PARAMS) >> 32;
        PointF point = new PointF(((state) >> 16) & 65535, (state) & 65535);
        if (point.x >= 5000.0f || point.y >= 5000.0f) {
            point.x /= 10000.0f;
            point.y /= 10000.0f;
        }
        return point;
    }

    public Rect getShowRectangleStart() {
        return longToRect(native_getLong(MO_INDEX_RC_START));
    }

    public Rect getShowRectangleEnd() {
        return longToRect(native_getLong(MO_INDEX_RC_END));
    }

    public void setFadeInOutMax(int fadeInTime, int fadeOutTime, int maxTime) {
        super.setFadeInOutMax(fadeInTime, fadeOutTime, maxTime, true);
    }

    /**
     * Detaches from the parent group before the base class releases its resources.
     */
    @Override
    public void recycle() {
        if (parentGroup != null) {
            parentGroup.removeChild(this);
        }
        super.recycle();
    }

    /**
     * When interpolation is null, it is taken from the parameters. If both are null it defaults to
     * index 0, LINER. The parameter bytes are stored only when parameters are given, so earlier
     * bytes remain otherwise.
     */
    private void applyAnimation(AnimationType type, AnimationInterpolation interpolation, AnimationParameters animationParameters) {
        //LINER
        int linerIndex = 0;
        if (interpolation == null && animationParameters != null) {
            interpolation = animationParameters.getInterpolation();
        }
        if (interpolation != null) {
            linerIndex = interpolation.ordinal();
        }
        // Slot 13 stores the interpolation ordinal in the high 32 bits and the type ordinal in the
        // low. ZOOM_IN (2) with DECELERATE (3) becomes (3 << 32) | 2.
        native_setData(13, ((long) linerIndex << 32) | type.ordinal());
        if (animationParameters != null) {
            native_setData(BYTES_INDEX_ANIMATION_PARAMETERS,
                    animationParameters.marshall());
        }
        rebuildOpList.addOp(1L);
    }

    /**
     * @param type {@link AnimationType}
     */
    public void setAnimationType(AnimationType type) {
        setAnimationType(type, AnimationInterpolation.LINER);
    }

    /**
     * @param type          {@link AnimationType}
     * @param interpolation {@link AnimationInterpolation}
     */
    public void setAnimationType(AnimationType type, AnimationInterpolation interpolation) {
        applyAnimation(type, interpolation, null);
    }

    /**
     * @param type {@link AnimationType}
     * @param params {@link AnimationParameters}
     */
    public void setAnimationType(AnimationType type, AnimationParameters params) {
        applyAnimation (type, null, params);
    }

    /**
     * Bit 16384 is the next flag after EP_FLAG_DELAYED_LOAD. It returns this so calls can be
     * chained.
     */
    public VisualM enableManualTransitionTimeline(boolean mts) {
        if (mts) {
            appendFlag(16384L);
        } else {
            removeFlag(16384L);
        }
        return this;
    }

    /**
     * @return {@code true} if manual transition type. {@code false} otherwise.
     */
    public boolean manualTransitionTimelineEnabled() {
        return existsFlag(16384L);
    }

    public VisualM setNeedAppendNormalFilter(boolean bool) {
        needAppendNormalFilter = bool;
        return this;
    }

    public boolean isNeedAppendNormalFilter() {
        return needAppendNormalFilter;
    }

    /**
     * layoutMode is written after the base class data, so readFromParcel must read it in the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(layoutMode);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Goes through setLayoutMode so the native property is restored along with the field.
        setLayoutMode(in.readInt());
    }

    public AnimationInterpolation getAnimationInterpolation() {
        // An ordinal outside the enum range maps to LINER.
        return AnimationInterpolation.valueOf((int) (native_getLong(13) >> 32));
    }

    public AnimationType getAnimationType() {
        // Only the low 16 bits are used. An out-of-range value maps to STATIC.
        return AnimationType.valueOf(native_getInteger(13) & 65535);
    }

    public void setBackgroundVisiable(boolean bg) {
        if (bg) {
            appendFlag(EP_FLAG_BACKGROUND_VISIABLE);
        } else {
            removeFlag(EP_FLAG_BACKGROUND_VISIABLE);
        }
    }

    public boolean isBackgroundVisiable() {
        return existsFlag(EP_FLAG_BACKGROUND_VISIABLE);
    }

    public boolean isBlendEnabled() {
        return existsFlag(EP_FLAG_BLEND_ENABLED);
    }

    public void setBlendEnabled(boolean blendEnabled) {
        if (blendEnabled) {
            appendFlag(EP_FLAG_BLEND_ENABLED);
        } else {
            removeFlag(EP_FLAG_BLEND_ENABLED);
        }
    }

    public void setBlendOneMode(boolean blendOneMode) {
        if (blendOneMode) {
            appendFlag(EP_FLAG_BLEND_ONE_MODE);
        } else {
            removeFlag(EP_FLAG_BLEND_ONE_MODE);
        }
    }

    public void setAPNGMediaFilePath(String APNGMediaFilePath) {
        setMediaSourcePath(1, 0L, APNGMediaFilePath);
    }

    /**
     * to get blend Alpha Mediapath correspond with {@code setGrayMediaFilePath}
     *
     * @return blend alpha mediapath
     * @see #setGrayMediaFilePath(String, int, int, Rect)
     */
    public String getGrayOrAPNGMediaFilePath() {
        return getMediaSourcePath(1);
    }

    /**
     * The gray path shares source slot 1 with the APNG path, so whichever setter runs last wins.
     * The color range stores bit 32 as a marker, the low byte of grayColor in bits 8–15 and the
     * low byte of the threshold in bits 0–7. Example: color 0x1234 with threshold 300 becomes
     * 0x10000342C.
     */
    public void setGrayMediaFilePath(String grayMediaFilePath, int grayColor, int grayThreshold, final Rect crop) {
        setMediaSourcePath(1, 0L, grayMediaFilePath);
        long customCrop = 1L << 32;
        customCrop |= ((grayColor << 8) & 0x0000FF00) | (grayThreshold & 0x000000FF);
        setExternalProperty(EP_INDEX_GRAY_COLOR_RANGE, customCrop);
        setExternalProperty(EP_INDEX_GRAY_CLIP, rectToLong(crop));
    }


    /**
     * A start value and an end value with their interpolation, written in the order start, end,
     * interpolation. A null interpolation is written as 0, which is LINER.
     */
    public static class ConfigValue<T> {
        public AnimationInterpolation interpolation;
        public T value;
        public T endValue;

        public ConfigValue(T value, T endValue, AnimationInterpolation interpolation) {
            this.interpolation = interpolation;
            this.value = value;
            this.endValue = endValue;
        }

        public T getValue() {
            return value;
        }

        public void writeToParcel(MarshallBuffer buffer) {
            buffer.writeValue(value);
            buffer.writeValue(endValue);
            buffer.writeInt(interpolation != null ? interpolation.ordinal() : 0);
        }
    }

    public static class FloatValue extends ConfigValue<Float> {
        public FloatValue(float value, float endValue, AnimationInterpolation interpolation) {
            super(value, endValue, interpolation);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        public IntValue(int value, int endValue, AnimationInterpolation interpolation) {
            super(value, endValue, interpolation);
        }
    }

    public static class RectValue extends ConfigValue<Rect> {
        public RectValue(Rect value, Rect endValue, AnimationInterpolation interpolation) {
            super(value, endValue, interpolation);
        }
    }

    public static class RectFValue extends ConfigValue<RectF> {
        public RectFValue(RectF value, RectF endValue, AnimationInterpolation interpolation) {
            super(value, endValue, interpolation);
        }
    }

    public static class PointValue extends ConfigValue<Point> {
        public PointValue(Point value, Point endValue, AnimationInterpolation interpolation) {
            super(value, endValue, interpolation);
        }
    }

    public static class PointFValue extends ConfigValue<PointF> {
        public PointFValue(PointF value, PointF endValue, AnimationInterpolation interpolation) {
            super(value, endValue, interpolation);
        }
    }

    public enum AnimationType {
        STATIC, MOVE, ZOOM_IN, ZOOM_OUT, FADE_IN, FADE_OUT, EXPAND, SCROLL, SHAKE, STRETCH,CUSTOM;

        public static AnimationType valueOf(int n) {
            // An out-of-range index maps to STATIC instead of throwing, unlike the built-in
            // valueOf(String).
            return (n >= 0 && n < values().length) ? values()[n] : STATIC;
        }
    }

    /**
     * default is LINER type.
     */
    public enum AnimationInterpolation {
        LINER, ACCELERATE_DECELERATE, ACCELERATE, DECELERATE, CYCLE;

        /**
         * Out-of-range indices map to LINER.
         */
        public static AnimationInterpolation valueOf(int n) {
            return (n >= 0 && n < values().length) ? values()[n] : LINER;
        }
    }


    /**
     * <p>滤镜配置</p>
     *
     * Create filter configure
     */
    public static final class FilterConfig {

        /**
         * KEY_DEFAULT is not among the basic keys, so removeBasicValues keeps it and
         * retainBasicValuesAndClearStrings drops it.
         */
        public static final String KEY_DEFAULT = "default";
        public static final String KEY_BRIGHTNESS = "brightness";
        public static final String KEY_CONTRAST = "contrast";
        public static final String KEY_EXPOSURE = "exposure";
        public static final String KEY_SATURATION = "saturation";
        public static final String KEY_WHITEBLANCE = "whiteblance";
        public static final String KEY_SHARPEN_LEVEL = "sharpen";
        public static final String KEY_FEATHER_X = "feather";

        public static final float DEFAULT_SHARPEN_VALUE = 0.0f;
        public static final float DEFAULT_BRIGHTNESS_VALUE = 0.0f;
        public static final float DEFAULT_CONTRAST_VALUE = 1.0f;
        public static final float DEFAULT_EXPOSURE_VALUE = 0.0f;
        public static final float DEFAULT_SATURATION_VALUE = 1.0f;
        public static final float DEFAULT_WHITEBLANCE_VALUE = 0.0f;

        public static final String KEY_CHROMA_KEY_THRESHOLD = "threshold";
        /**
         * {@code lookup filter}
         */
        public static final String KEY_PATH_LOOKUP = "lookupfilterpath";

        public static final String KEY_PATH_RESOURCE = "path_resource";

        public static final String KEY_PATH_ACV = "acvfitlerpath";

        public static final String KEY_STRING_SHADER = "stringshader";

        public static final String KEY_PENCIL_HATCHINGSIZE = "hatchingSize";
        public static final String KEY_PENCIL_LINESIZE = "lineSize";
        public static final String KEY_PENCIL_CHROMA = "chroma";
        public static final String KEY_PENCIL_TYPE = "pencilType";


        /**
         * Typed values go in values and paths or shader text in strings. writeToParcel writes only
         * the first matching path string.
         */
        public HashMap<String, ConfigValue> values = new HashMap<String, ConfigValue>();
        public HashMap<String, String> strings = new HashMap<String, String>();

        /**
         * Playback range written ahead of the values. It is not copied by the copy constructor, so
         * a copy starts with 0 and 0.
         */
        public int timelineStart;
        public int timelineEnd;

        /**
         * Copies only the maps. The ConfigValue objects inside are shared with the source, so
         * changing one changes both.
         */
        public FilterConfig(FilterConfig parends) {
            this();
            values.putAll(parends.values);
            strings.putAll(parends.strings);
        }

        public FilterConfig(float brightness) {
            this(brightness, brightness, AnimationInterpolation.LINER);
        }

        public FilterConfig(float brightness, float old_brightness) {
            this(brightness, old_brightness, AnimationInterpolation.LINER);
        }

        /**
         * A negative first value leaves the config empty. The default constructor uses this,
         * passing -1, to build an empty config.
         */
        public FilterConfig(float brightness, float old_brightness, AnimationInterpolation interpolation) {
            if (brightness >= 0) {
                setDefaultValue(brightness, old_brightness, interpolation);
            }
        }

        public FilterConfig(int value) {
            this(value, value);
        }

        public FilterConfig(int left, int right) {
            put(KEY_DEFAULT, left, right);
        }

        public FilterConfig(Rect rect) {
            put(KEY_DEFAULT, rect);
        }

        public FilterConfig(RectF rect) {
            put(KEY_DEFAULT, rect);
        }

        public FilterConfig(Point point) {
            put(KEY_DEFAULT, point);
        }

        public FilterConfig(PointF point) {
            this(point, point);
        }

        public FilterConfig(PointF point, PointF old_point) {
            put(KEY_DEFAULT, point, old_point);
        }

        public FilterConfig() {
            this(-1.0f);
        }

        /**
         * Returns negative infinity when the key is missing or holds a non-float value, so callers
         * can test for a value with > 0.
         */
        private float getFloatValue(String key) {
            return values.containsKey(key) && values.get(key) instanceof FloatValue ? (((FloatValue)
                    values.get(key)).getValue()) : Float.NEGATIVE_INFINITY;
        }

        public FilterConfig put(String key, float left) {
            return put(key, left, left, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, float left, float right) {
            return put(key, left, right, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, float left, float right, AnimationInterpolation interpolation) {
            // A NaN start value is ignored and leaves any existing entry. A NaN end value is
            // replaced by the start value.
            if (!Float.isNaN(left)) {
                if (Float.isNaN(right)) {
                    right = left;
                }
                values.put(key, new FloatValue(left, right, interpolation));
            }
            return this;
        }

        public FilterConfig setDefaultValue(float left) {
            return setDefaultValue(left, left, AnimationInterpolation.LINER);
        }

        public FilterConfig setDefaultValue(float left, float right, AnimationInterpolation interpolation) {
            return put(KEY_DEFAULT, left, right, interpolation);
        }

        public FilterConfig put(String key, int left) {
            return put(key, left, left, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, int left, int right) {
            return put(key, left, right, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, int left, int right, AnimationInterpolation interpolation) {
            values.put(key, new IntValue(left, right, interpolation));
            return this;
        }

        public FilterConfig put(String key, Rect left) {
            return put(key, left, null, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, Rect left, Rect right) {
            return put(key, left, right, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, Rect left, Rect right, AnimationInterpolation interpolation) {
            values.put(key, new RectValue(left, right, interpolation));
            return this;
        }

        public FilterConfig put(String key, RectF left) {
            return put(key, left, null, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, RectF left, RectF right) {
            return put(key, left, right, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, RectF left, RectF right, AnimationInterpolation interpolation) {
            values.put(key, new RectFValue(left, right, interpolation));
            return this;
        }

        public FilterConfig put(String key, Point left) {
            return put(key, left, null, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, Point left, Point right) {
            return put(key, left, right, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, Point left, Point right, AnimationInterpolation interpolation) {
            values.put(key, new PointValue(left, right, interpolation));
            return this;
        }

        public FilterConfig put(String key, PointF left) {
            return put(key, left, null, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, PointF left, PointF right) {
            return put(key, left, right, AnimationInterpolation.LINER);
        }

        public FilterConfig put(String key, PointF left, PointF right, AnimationInterpolation interpolation) {
            values.put(key, new PointFValue(left, right, interpolation));
            return this;
        }

        public FilterConfig put(String key, String value) {
            strings.put(key, value);
            return this;
        }

        public FilterConfig remove(String key) {
            values.remove(key);
            strings.remove(key);
            return this;
        }

        public FilterConfig reset() {
            values.clear();
            strings.clear();
            timelineStart = timelineEnd = 0;
            return this;
        }

        public FilterConfig setTimelineRange(int start, int end) {
            timelineStart = start;
            timelineEnd = end;
            return this;
        }

        public FilterConfig copy() {
            return new FilterConfig(this);
        }

        /**
         * Picks only one string, checking ACV first, then lookup, then resource, then shader. Null
         * means no path is written.
         */
        private String getPath() {
            if (strings.containsKey(KEY_PATH_ACV)) {
                return strings.get(KEY_PATH_ACV);
            } else if (strings.containsKey(KEY_PATH_LOOKUP)) {
                return strings.get(KEY_PATH_LOOKUP);
            } else if (strings.containsKey(KEY_PATH_RESOURCE)) {
                return strings.get(KEY_PATH_RESOURCE);
            } else if (strings.containsKey(KEY_STRING_SHADER)) {
                return strings.get(KEY_STRING_SHADER);
            }
            return null;
        }

        /**
         * Builds a new map without the seven basic keys. The map is replaced, not edited in place,
         * so iteration never changes the map it is reading.
         */
        public void removeBasicValues() {
            final HashMap<String, ConfigValue> temp = new HashMap<String, ConfigValue>();
            for (String key : values.keySet()) {
                if (!(key.equals(KEY_BRIGHTNESS)
                        || key.equals(KEY_CONTRAST)
                        || key.equals(KEY_EXPOSURE)
                        || key.equals(KEY_SATURATION)
                        || key.equals(KEY_WHITEBLANCE)
                        || key.equals(KEY_SHARPEN_LEVEL)
                        || key.equals(KEY_FEATHER_X))) {
                    temp.put(key, values.get(key));
                }
            }
            values = temp;
        }


        /**
         * The opposite of removeBasicValues: keeps only the seven basic keys and also clears every
         * string, so no path is carried over.
         */
        public void retainBasicValuesAndClearStrings() {
            final HashMap<String, ConfigValue> temp = new HashMap<String, ConfigValue>();
            for (String key : values.keySet()) {
                if(!(key.equals(KEY_BRIGHTNESS)
                        || key.equals(KEY_CONTRAST)
                        || key.equals(KEY_EXPOSURE)
                        || key.equals(KEY_SATURATION)
                        || key.equals(KEY_WHITEBLANCE)
                        || key.equals(KEY_SHARPEN_LEVEL)
                        || key.equals(KEY_FEATHER_X))) {
                    continue;
                }
                temp.put(key, values.get(key));
            }
            values = temp;
            strings.clear();
        }

        /**
         * Layout: timeline start, timeline end, value count, then one key and value triple per
         * entry, then the path string. Key order follows HashMap iteration, so a reader should
         * match entries by key.
         */
        public void writeToParcel(MarshallBuffer buffer) {
            buffer.writeInt(timelineStart);
            buffer.writeInt(timelineEnd);
            buffer.writeInt(values.size());
            for (String key : values.keySet()) {
                ConfigValue tempConfig = values.get(key);
                // A null value is still written, as a null key with a zero float, so the number of
                // entries matches the count written above.
                if (tempConfig != null) {
                    buffer.writeString(key);
                    tempConfig.writeToParcel(buffer);
                } else {
                    buffer.writeString(null);
                    new FloatValue(0, 0, AnimationInterpolation.LINER).writeToParcel(buffer);
                }
            }
            buffer.writeString(getPath());
        }
    }
}
