/*
 * Abstract base for media objects whose state lives in a native object reached through
 * m_lNativeHandle. Getters and setters read and write numbered integer and long slots, byte-array
 * slots and indexed arrays through the native_* methods. Several values are packed into bits:
 * width and height share one long, each fade slot packs duration, maximum and high fields, and a
 * rectangle becomes four 16-bit fields. Setters that change timing or fades queue op codes in
 * rebuildOpList, and rebuild() encodes that list into slot 512. writeToParcel and readFromParcel
 * use one fixed order: mime, sort weight, slots 0 to 22, media sources, external properties, tag.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.core.rebuild.RebuildOpList;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;

public abstract class M implements Parcelable {
    public static final int BYTES_INDEX_ANIMATION_PARAMETERS = 203;
    public static final int BYTES_INDEX_AUDIO_FILTER_PARAMETERS = 202;
    public static final int BYTES_INDEX_BLEND_PARAMETERS = 204;
    public static final int BYTES_INDEX_FILTER_PARAMETERS = 201;
    /**
     * Byte slot 0 holds raw source bytes, and media source path i sits in byte slot 100 + i.
     */
    public static final int BYTES_INDEX_MEDIA_SOURCE_BYTES = 0;
    public static final int BYTES_INDEX_MEDIA_SOURCE_PATH0 = 100;
    public static final int DEFAULT_MEDIA_SOURCE_PATH_INDEX = 0;
    public static final int MEDIA_LAYOUT_MODE_EXPANDING = 2;
    public static final int MEDIA_LAYOUT_MODE_KEEP = 1;
    public static final int MEDIA_LAYOUT_MODE_NONE = 0;
    public static final int MO_ARRAY_INDEX_BIND_DATA = 2;
    public static final int MO_ARRAY_INDEX_CLIP_LIST = 0;
    public static final int MO_ARRAY_INDEX_CLIP_TIME_LIST = 1;
    public static final int MO_ARRAY_INDEX_MAX = 6;
    public static final int MO_ARRAY_INDEX_MEDIA_SOURCE_TIME = 3;
    public static final int MO_ARRAY_INDEX_MULTI_QUAD2_LIST = 5;
    public static final int MO_ARRAY_INDEX_MULTI_QUAD2_TIME_PARAMS_LIST = 6;
    public static final int MO_ARRAY_INDEX_TYPE_EXTERNAL_PROPERTY = 4;
    public static final int MO_INDEX_ANGLE_OR_AUDIO_TYPE = 20;
    public static final int MO_INDEX_FADE_IN = 9;
    public static final int MO_INDEX_FADE_OUT = 10;
    public static final int MO_INDEX_FILTER_TYPE = 4;
    public static final int MO_INDEX_FLIP = 21;
    public static final int MO_INDEX_ID = 1;
    public static final int MO_INDEX_INTRINSIC_DURATION = 3;
    public static final int MO_INDEX_MIX_FACTOR = 18;
    public static final int MO_INDEX_MOVE_CLASS = 13;
    public static final int MO_INDEX_RC_CLIP_END = 17;
    public static final int MO_INDEX_RC_CLIP_START = 16;
    public static final int MO_INDEX_RC_END = 15;
    public static final int MO_INDEX_RC_START = 14;
    public static final int MO_INDEX_SHOW_ANGLE_PARAMS = 22;
    public static final int MO_INDEX_SPEED = 19;
    public static final int MO_INDEX_TIMELINE_FROM = 7;
    public static final int MO_INDEX_TIMELINE_TO = 8;
    public static final int MO_INDEX_TIME_END = 6;
    public static final int MO_INDEX_TIME_START = 5;
    public static final int MO_INDEX_TRANSITION_IN = 11;
    public static final int MO_INDEX_TRANSITION_OUT = 12;
    public static final int MO_INDEX_TYPE = 0;
    public static final int MO_INDEX_WIDTH_HEIGHT = 2;
    public static final int MO_TYPE_ANIMATION_EFFECTS = 7;
    public static final int MO_TYPE_AUDIO = 1;
    public static final int MO_TYPE_BLEND_VISUAL_OBJECT = 6;
    public static final int MO_TYPE_CUSTOM_DRAW = 8;
    public static final int MO_TYPE_GROUP = 4;
    public static final int MO_TYPE_IMAGE = 2;
    public static final int MO_TYPE_PARTICLE_EFFECT = 9;
    public static final int MO_TYPE_SUBTITLES_EFFECTS = 5;
    public static final int MO_TYPE_TRANSITION = 0;
    public static final int MO_TYPE_VIDEO = 3;
    public static final int RESULT_OK = 0;
    public static final String TAG = "MediaObject";
    /**
     * One Matrix shared by all instances; callers reset it before each use.
     */
    public static Matrix matrix;
    /**
     * Zero means no native object, which isRecycled reports and recycle checks.
     */
    public long m_lNativeHandle;
    /**
     * Index of the flag word inside the external property array, read and written by appendFlag,
     * removeFlag and existsFlag.
     */
    public final int EP_INDEX_FLAG = 0;
    public RebuildOpList rebuildOpList = new RebuildOpList();
    public Object tag;
    /**
     * Integer.MIN_VALUE marks the default weight, as tested by isDefaultSortWeight and restored by
     * resetSortWeight.
     */
    public int sortWeight = Integer.MIN_VALUE;
    public String mime = "*/*";

    public abstract M clone();

    public abstract int getMediaObjectType();

    public M() {
        // Must run first so the native_setData calls below have a native object to write into.
        native_setup(null);
        // The subclass override of getMediaObjectType runs here, before the subclass's own field
        // initialisers.
        native_setData(MO_INDEX_TYPE, getMediaObjectType());
        // Sets fade-in and fade-out maximums to 100 and the high field to 0 without queuing a
        // rebuild op.
        setFadeInOutMax(100, 100, 0, false);
    }

    public static float floor1(float value) {
        if (!Float.isNaN(value)) {
            // ROUND_FLOOR: 1.78 becomes 1.7 and -1.72 becomes -1.8. NaN is
            // returned as is since BigDecimal cannot hold it.
            return new BigDecimal((double) value).setScale(1, BigDecimal.ROUND_FLOOR).floatValue();
        }
        return value;
    }

    /**
     * Expands a rectangle of the given ratio until it covers the bound, centred, as the expanding
     * layout mode wants. Example: 1920x1080 bound, ratio 1.0 gives 1920x1920 at top -420.
     */
    public static void getClipDstRect(float aspectRatio, int dstWidth, int boundHeight, Rect rectRet) {
        int w;
        int h = boundHeight;
        float aspectRatio2 = ((float) dstWidth) / ((float) boundHeight);
        if (aspectRatio2 > aspectRatio) {
            w = dstWidth;
        } else {
            w = Math.round(((float) h) * aspectRatio);
        }
        // When the two ratios are equal, both branches compute from the bound, so the result fills
        // it exactly.
        if (aspectRatio2 < aspectRatio) {
            h = boundHeight;
        } else {
            h = Math.round(((float) dstWidth) / aspectRatio);
        }
        rectRet.left = (dstWidth - w) / 2;
        rectRet.right = rectRet.left + w;
        rectRet.top = (boundHeight - h) / 2;
        rectRet.bottom = rectRet.top + h;
    }

    /**
     * Unlike getClipDstRect, this fits a centred rectangle of the given ratio inside the source:
     * 1920x1080 with ratio 1.0 gives 1080x1080 at left 420, and ratio 2.0 gives 1920x960 at top
     * 60.
     */
    public static void getClipSrcRect(int passIn, int srcHeight, float aspectRatio, Rect rectRet) {
        int w;
        int h = srcHeight;
        float aspectRatio2 = ((float) passIn) / ((float) srcHeight);
        if (aspectRatio > aspectRatio2) {
            w = passIn;
        } else {
            w = Math.round(((float) h) * aspectRatio);
        }
        if (aspectRatio < aspectRatio2) {
            h = srcHeight;
        } else {
            h = Math.round(((float) passIn) / aspectRatio);
        }
        rectRet.left = (passIn - w) / 2;
        rectRet.right = rectRet.left + w;
        rectRet.top = (srcHeight - h) / 2;
        rectRet.bottom = rectRet.top + h;
    }

    public static void getClipSrcRect(int srcWidth, int srcHeight, int clipWidth, int clipHeight, Rect rectRet) {
        // The ratio comes from float division, so a clipHeight of 0 gives an infinite or NaN ratio
        // rather than an exception.
        getClipSrcRect(srcWidth, srcHeight, ((float) clipWidth) / ((float) clipHeight), rectRet);
    }

    public Rect longToRect(long mergeWidthHeight) {
        Rect rectRet = new Rect();
        // Left occupies bits 0-15, top bits 16-31, right bits 32-47 and bottom bits 48-63.
        rectRet.left = (int) (mergeWidthHeight & 65535);
        if (rectRet.left > 32767) {
            // Undoes the +65535 offset that rectToLong applies to negatives: -27 is stored as
            // 65508 and comes back as -27.
            rectRet.left -= 65535;
        }
        rectRet.top = (int) ((mergeWidthHeight >> 16) & 65535);
        if (rectRet.top > 32767) {
            rectRet.top -= 65535;
        }
        rectRet.right = (int) ((mergeWidthHeight >> 32) & 65535);
        if (rectRet.right > 32767) {
            rectRet.right -= 65535;
        }
        rectRet.bottom = (int) ((mergeWidthHeight >> 48) & 65535);
        if (rectRet.bottom > 32767) {
            rectRet.bottom -= 65535;
        }
        return rectRet;
    }

    // Packs the four sides into 16-bit fields; negative values are offset by 65535
    public long rectToLong(Rect rectShowIn) {
        long j = 0;
        if (rectShowIn == null) {
            // A null rectangle packs to 0, the same value setShowRectangle stores for a null or
            // empty one.
            return 0;
        }
        // Example: left -48 is stored as 65487 in the lowest field.
        long lowWidth = 0 | (rectShowIn.left < 0 ? ((long) rectShowIn.left) + 65535 : (long) rectShowIn.left);
        if (rectShowIn.top >= 0) {
            j = (long) rectShowIn.top;
        } else {
            j = ((long) rectShowIn.top) + 65535;
        }
        long mergeWidthHeight = lowWidth | (j << 16);
        if (rectShowIn.right >= 0) {
            j = (long) rectShowIn.right;
        } else {
            j = ((long) rectShowIn.right) + 65535;
        }
        long mergeWidthHeight2 = mergeWidthHeight | (j << 32);
        if (rectShowIn.bottom >= 0) {
            j = (long) rectShowIn.bottom;
        } else {
            j = ((long) rectShowIn.bottom) + 65535;
        }
        return mergeWidthHeight2 | (j << 48);
    }

    public long rectToLong(RectF rectShowIn) {
        // Each side is rounded on its own, so 1967.6 becomes 1968.
        return rectToLong(new Rect(Math.round(rectShowIn.left), Math.round(rectShowIn.top), Math.round(rectShowIn.right), Math.round(rectShowIn.bottom)));
    }

    public void setShowRectangle(Rect showRectStart, Rect showRectEnd) {
        long lStart = 0;
        long lEnd = 0;
        // A null rectangle, or one with zero or negative width or height, is stored as 0.
        if (!(showRectStart == null || showRectStart.isEmpty())) {
            lStart = rectToLong(showRectStart);
        }
        if (!(showRectEnd == null || showRectEnd.isEmpty())) {
            lEnd = rectToLong(showRectEnd);
        }
        native_setData(MO_INDEX_RC_START, lStart);
        native_setData(MO_INDEX_RC_END, lEnd);
    }

    public void setShowRectangle(RectF showRectStart, RectF showRectEnd) {
        long lStart = 0;
        long lEnd = 0;
        // Unlike the Rect overload, only null gives 0 here; an empty RectF is still packed.
        if (showRectStart != null) {
            lStart = rectToLong(showRectStart);
        }
        if (showRectEnd != null) {
            lEnd = rectToLong(showRectEnd);
        }
        native_setData(MO_INDEX_RC_START, lStart);
        native_setData(MO_INDEX_RC_END, lEnd);
    }

    public M(M src) {
        // Passes the source to native_setup instead of null, and then stamps the copy with its own
        // hash code as id.
        native_setup(src);
        setId(hashCode());
        native_setData(MO_INDEX_TYPE, getMediaObjectType());
    }

    public void recycle() {
        // Avoids calling native_finalize when the handle is already 0.
        if (this.m_lNativeHandle != 0) {
            native_finalize();
        }
    }

    public void finalize() throws Throwable {
        try {
            // recycle runs inside try so that super.finalize still runs if it throws.
            recycle();
        } finally {
            super.finalize();
        }
    }

    public long getExternalProperty(int id) {
        return native_getArrayData(MO_ARRAY_INDEX_TYPE_EXTERNAL_PROPERTY, id);
    }

    public void setExternalProperty(int id, long value) {
        native_setArrayData(MO_ARRAY_INDEX_TYPE_EXTERNAL_PROPERTY, id, value);
    }

    public void appendFlag(long flag) {
        // A negative stored flag word counts as no flags set before the bits are added.
        setExternalProperty(EP_INDEX_FLAG, Math.max(0, getExternalProperty(EP_INDEX_FLAG)) | flag);
    }

    public void removeFlag(long flag) {
        setExternalProperty(EP_INDEX_FLAG, Math.max(0, getExternalProperty(EP_INDEX_FLAG)) & (~flag));
    }

    public boolean existsFlag(long flag) {
        // All requested bits must be set: asking for 0b11 when only 0b01 is stored returns false.
        return (Math.max(0, getExternalProperty(EP_INDEX_FLAG)) & flag) == flag;
    }

    public long getMediaSourceTime(int index) {
        long mediaSourceTime = native_getArrayData(MO_ARRAY_INDEX_MEDIA_SOURCE_TIME, index);
        if (mediaSourceTime >= 0) {
            // Times are stored multiplied by 1000, so 2500000 reads back as 2500; negative stored
            // values read as 0.
            return mediaSourceTime / 1000;
        }
        return 0;
    }

    public String getMediaSourcePath(int index) {
        byte[] data = native_getByteArray(index + BYTES_INDEX_MEDIA_SOURCE_PATH0);
        // Decoded with the platform default charset; no stored bytes gives null.
        return data != null ? new String(data) : null;
    }

    public boolean setMediaSourcePath(int index, long sourceTime, String path) {
        boolean result = false;
        // Decided before the write, because the write itself can change the array size.
        boolean isAppend = index < 0 || index >= native_getArrayDataSize(MO_ARRAY_INDEX_MEDIA_SOURCE_TIME);
        native_setArrayData(MO_ARRAY_INDEX_MEDIA_SOURCE_TIME, index, sourceTime * 1000);
        int i = index;
        if (isAppend) {
            // For an append, the path goes to the array's last index after the write, so the path
            // slot is 100 plus that index.
            i = native_getArrayDataSize(MO_ARRAY_INDEX_MEDIA_SOURCE_TIME) - 1;
        }
        // Succeeds when the native call returns zero or more; a null path is passed as null bytes.
        if (native_setData(i + BYTES_INDEX_MEDIA_SOURCE_PATH0, path == null ? null : path.getBytes()) >= 0) {
            result = true;
        }
        return result;
    }

    public void setMediaFilePath(String path) {
        setMediaSourcePath(DEFAULT_MEDIA_SOURCE_PATH_INDEX, 0, path);
    }

    public String getMediaFilePath() {
        return getMediaSourcePath(DEFAULT_MEDIA_SOURCE_PATH_INDEX);
    }

    public int getTimeStart() {
        return native_getInteger(MO_INDEX_TIME_START);
    }

    public int getTimeEnd() {
        int timeEnd = native_getInteger(MO_INDEX_TIME_END);
        // A stored end of 0 means no end was set, so the clip runs to its intrinsic duration.
        if (timeEnd == 0) {
            return getIntrinsicDuration();
        }
        return timeEnd;
    }

    public int getDuration() {
        return getDuration(false);
    }

    public int getDuration(boolean isAudio) {
        // Clamped so an end before the start gives 0, not a negative duration.
        return Math.max(getTimeEnd() - getTimeStart(), 0);
    }

    public int getWidth() {
        // Width sits in the upper 32 bits of the slot and height in the lower 32.
        return (int) (native_getLong(MO_INDEX_WIDTH_HEIGHT) >> 32);
    }

    public void setWidth(int width) {
        if (width >= 0) {
            native_getLong(MO_INDEX_WIDTH_HEIGHT);
            // Negative widths are ignored.
            native_setData(MO_INDEX_WIDTH_HEIGHT, (((long) width) << 32) | getHeight());
        }
    }

    public int getHeight() {
        return (int) (native_getLong(MO_INDEX_WIDTH_HEIGHT) & -1);
    }

    public void setHeight(int height) {
        if (height >= 0) {
            // Keeps the upper 32 bits and replaces the lower ones: width 1920 and height 1080 give
            // 0x0000078000000438.
            native_setData(MO_INDEX_WIDTH_HEIGHT, native_getLong(MO_INDEX_WIDTH_HEIGHT) >> 32 << 32 | ((long) height));
        }
    }

    public int getTimelineFrom() {
        return native_getInteger(MO_INDEX_TIMELINE_FROM);
    }

    public int getTimelineTo() {
        return native_getInteger(MO_INDEX_TIMELINE_TO);
    }

    public int getIntrinsicDuration() {
        return native_getInteger(MO_INDEX_INTRINSIC_DURATION);
    }

    public boolean setTimeRange(int start, int end) {
        // Rejects start greater than end, and start equal to end unless both are 0: (5, 5) returns
        // false while (0, 0) returns true.
        if (start >= end && (start != end || start != 0)) {
            return false;
        }
        // Both ends are clamped to the intrinsic duration: with 4000, the range (1000, 6000) is
        // stored as (1000, 4000).
        int min = Math.min(start, getIntrinsicDuration());
        int min2 = Math.min(end, getIntrinsicDuration());
        // Compares against the raw stored end, so a stored 0 counts as changed even when
        // getTimeEnd already reports the same value.
        int oldEnd = native_getInteger(MO_INDEX_TIME_END);
        if (!(getTimeStart() == min && oldEnd == min2)) {
            native_setData(MO_INDEX_TIME_START, min);
            native_setData(MO_INDEX_TIME_END, min2);
            // Rebuild op 3 is queued only when a value actually changed.
            this.rebuildOpList.addOp(3L);
        }
        return true;
    }

    public boolean setTimelineRange(int timelineFrom, int timelineTo) {
        // The timeline range is not validated; only a change queues op 3.
        if (!(getTimelineFrom() == timelineFrom && getTimelineTo() == timelineTo)) {
            native_setData(MO_INDEX_TIMELINE_FROM, timelineFrom);
            native_setData(MO_INDEX_TIMELINE_TO, timelineTo);
            this.rebuildOpList.addOp(3L);
        }
        return true;
    }

    public int getId() {
        return native_getInteger(MO_INDEX_ID);
    }

    public void setId(int id) {
        native_setData(MO_INDEX_ID, id);
    }

    public void setIntrinsicDuration(int intrinsicDuration) {
        native_setData(MO_INDEX_INTRINSIC_DURATION, intrinsicDuration);
    }

    public M rebuild(boolean checkOnly) {
        // Slot 512 receives the encoded op list; the list is only emptied by
        // resetRebuildOpsInternal.
        native_setData(512, this.rebuildOpList.encode(checkOnly));
        return this;
    }

    public int getSortWeight() {
        return this.sortWeight;
    }

    public boolean isDefaultSortWeight() {
        return this.sortWeight == Integer.MIN_VALUE;
    }

    public void setSortWeight(int sortWeight2) {
        this.sortWeight = sortWeight2;
    }

    public String getMime() {
        return this.mime;
    }

    public M setMime(String mime) {
        this.mime = mime;
        return this;
    }

    public void resetSortWeight() {
        this.sortWeight = Integer.MIN_VALUE;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag2) {
        this.tag = tag2;
    }

    public void resetRebuildOpsInternal() {
        this.rebuildOpList.clear();
    }

    public M setFadeInOut(int fadeInDur, int fadeOutDur) {
        if (fadeInDur >= 0 && fadeInDur < 65535) {
            // Fade-in duration sits in the low 16 bits and every higher bit is kept; values below
            // 0 or at 65535 and above are ignored.
            native_setData(MO_INDEX_FADE_IN, ((native_getLong(MO_INDEX_FADE_IN) >> 16) << 16) | ((long) fadeInDur));
        }
        if (fadeOutDur >= 0 && fadeOutDur < 65535) {
            native_setData(MO_INDEX_FADE_OUT, ((native_getLong(MO_INDEX_FADE_OUT) >> 16) << 16) | ((long) fadeOutDur));
        }
        // Op 1 is queued even when both durations were out of range and nothing was written.
        this.rebuildOpList.addOp(1L);
        return this;
    }

    // Values outside 0..100 keep the currently stored byte
    public void setFadeInOutMax(int fadeInMax, int fadeOutMax, int fadeInHigh, boolean markRebuild) {
        // Fade-in layout: bits 0-15 duration, 16-23 maximum, 24-31 high field, upper 32 bits kept
        // as they are.
        long l1 = native_getLong(MO_INDEX_FADE_IN);
        long l = (l1 >> 32) << 32;
        // Only the low 8 bits of the kept value survive the shift by 24 below.
        int j = (fadeInHigh < 0 || fadeInHigh > 100) ? (int) (l1 >> 24) : fadeInHigh;
        if (fadeInMax >= 0 && fadeInMax <= 100) {
            l = ((long) (fadeInMax << 16)) | l;
        } else {
            l = ((long) (((int) ((l1 >> 16) & 255)) << 16)) | l;
        }
        // Example: maximum 100, high field 0 and duration 500 give 0x6401F4.
        native_setData(MO_INDEX_FADE_IN, l | ((long) (j << 24)) | (l1 & 65535));
        if (fadeOutMax >= 0 && fadeOutMax <= 100) {
            long l2 = native_getLong(MO_INDEX_FADE_OUT);
            // Keeps the duration and the upper 32 bits while bits 16-31 take the maximum, so any
            // old bits 24-31 of the fade-out slot are cleared.
            native_setData(MO_INDEX_FADE_OUT, ((l2 >> 32) << 32) | ((((long) fadeOutMax) << 16) | (l2 & 65535)));
        }
        if (markRebuild) {
            this.rebuildOpList.addOp(1L);
        }
    }

    public int getFadeIn() {
        return (int) (native_getLong(MO_INDEX_FADE_IN) & 65535);
    }

    public int getFadeOut() {
        return (int) (native_getLong(MO_INDEX_FADE_OUT) & 65535);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mime);
        dest.writeInt(this.sortWeight);
        // Slots 0 to 22 are written as longs and restored in the same order by readFromParcel.
        for (int i = 0; i <= MO_INDEX_SHOW_ANGLE_PARAMS; i++) {
            dest.writeLong(native_getLong(i));
        }
        int len = native_getArrayDataSize(MO_ARRAY_INDEX_MEDIA_SOURCE_TIME);
        dest.writeInt(len);
        if (len > 0) {
            for (int i2 = 0; i2 < len; i2++) {
                // The time written is already divided by 1000, and setMediaSourcePath multiplies
                // it again on read, so any remainder below 1000 is lost.
                dest.writeLong(getMediaSourceTime(i2));
                dest.writeString(getMediaSourcePath(i2));
            }
        }
        int len2 = native_getArrayDataSize(MO_ARRAY_INDEX_TYPE_EXTERNAL_PROPERTY);
        dest.writeInt(len2);
        for (int i3 = 0; i3 < len2; i3++) {
            dest.writeLong(getExternalProperty(i3));
        }
        // Type byte 1 means Serializable, 2 Parcelable, 0 nothing; Serializable is tested first,
        // so a tag that is both goes as Serializable.
        if (this.tag instanceof Serializable) {
            dest.writeByte((byte) 1);
            dest.writeSerializable((Serializable) this.tag);
        } else if (this.tag instanceof Parcelable) {
            dest.writeByte((byte) 2);
            dest.writeParcelable((Parcelable) this.tag, flags);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    public void readFromParcel(Parcel in) {
        this.mime = in.readString();
        this.sortWeight = in.readInt();
        for (int i = 0; i <= MO_INDEX_SHOW_ANGLE_PARAMS; i++) {
            native_setData(i, in.readLong());
        }
        boolean initializeValue = false;
        int count = in.readInt();
        if (count > 0) {
            for (int n = 0; n < count; n++) {
                // Sources are restored at indexes 0, 1, 2 in the order they were written.
                setMediaSourcePath(n, in.readLong(), in.readString());
            }
        }
        int count2 = in.readInt();
        if (count2 > 0) {
            for (int n2 = 0; n2 < count2; n2++) {
                // Every value is passed with index -1, like the append case in setMediaSourcePath,
                // so the properties are added in the order read.
                setExternalProperty(-1, in.readLong());
            }
        }
        byte tagType2 = in.readByte();
        if (tagType2 == 1) {
            initializeValue = true;
        }
        if (initializeValue) {
            this.tag = in.readSerializable();
        } else if (tagType2 == 2) {
            // For type 0 the tag already held by this object is left unchanged.
            this.tag = in.readParcelable(getClass().getClassLoader());
        }
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return String.format(Locale.getDefault(), "Media path:%s,sort weight:%d,clip time(%d,%d),timeline(%d,%d),duration(%d,#%d),%s", new Object[]{getMediaFilePath(), Integer.valueOf(getSortWeight()), Integer.valueOf(getTimeStart()), Integer.valueOf(getTimeEnd()), Integer.valueOf(getTimelineFrom()), Integer.valueOf(getTimelineTo()), Integer.valueOf(getDuration()), Integer.valueOf(getIntrinsicDuration()), super.toString()});
    }

    public boolean isRecycled() {
        return this.m_lNativeHandle == 0;
    }

    private final native void native_finalize();

    public static final native void native_init();

    private final native void native_setup(M mediaObject2);

    public final native long native_getArrayData(int type, int index);

    public final native int native_getArrayDataSize(int type);

    public final native byte[] native_getByteArray(int index);

    public final native int native_getInteger(int index);

    public final native long native_getLong(int index);

    public final native int native_removeArrayData(int type);

    public final native void native_setArrayData(int type, int index, long value);

    public final native int native_setData(int index, byte[] data);

    public final native void native_setData(int index, int value);

    public final native void native_setData(int index, long value);

    static {
        // Runs once when the class loads, before any instance exists, creating the shared matrix
        // and calling native_init.
        matrix = new Matrix();
        native_init();
    }
}
