/*
 * Wraps one android.os.Parcel and writes values in a self-describing form. writeValue puts an int
 * type tag and then the payload. The container writers for arrays, lists, maps and sparse arrays
 * write an element count and then each element through writeValue, so nesting works to any depth.
 * A null value or container is written as -1 in place of the tag or count. A buffer is made with
 * obtain, filled directly or loaded with unmarshall, turned into bytes with marshall, then
 * released with recycle, after which it must not be used.
 */
package com.alvaza.internal.editor.util;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于数据内交换的数据缓冲器,类似于系统{@link android.os.Parcel}
 */

public final class MarshallBuffer {

    // 分4个区间来定义
    private static final int VAL_STRING = 0;
    /**
     * Tags are grouped by range: scalars from 0, arrays and collections from 20, geometry types
     * from 40.
     */
    private static final int VAL_INTEGER = 1;
    private static final int VAL_MAP = 2;
    private static final int VAL_BYTE = 3;
    private static final int VAL_SHORT = 4;
    private static final int VAL_LONG = 5;
    private static final int VAL_FLOAT = 6;
    private static final int VAL_DOUBLE = 7;
    private static final int VAL_BOOLEAN = 8;
    private static final int VAL_CHARSEQUENCE = 9;
    private static final int VAL_LIST = 20;
    private static final int VAL_SPARSEARRAY = 21;
    private static final int VAL_BYTEARRAY = 22;
    private static final int VAL_STRINGARRAY = 23;
    private static final int VAL_INTARRAY = 24;
    private static final int VAL_LONGARRAY = 25;
    private static final int VAL_FLOATARRAY = 26;
    private static final int VAL_DOUBLEARRAY = 27;
    private static final int VAL_BOOLEANARRAY = 28;
    private static final int VAL_CHARSEQUENCEARRAY = 29;
    private static final int VAL_OBJECTARRAY = 30;// holdArray一般为Object
    private static final int VAL_POINT = 40;
    private static final int VAL_POINTF = 41;
    private static final int VAL_RECT = 42;
    private static final int VAL_RECTF = 43;

    /**
     * Public, so callers can also write to or read from the underlying Parcel directly.
     */
    public Parcel parcel;

    public MarshallBuffer() {
        parcel = Parcel.obtain();
    }

    /**
     * 创建{@link MarshallBuffer}
     *
     * @return {@link MarshallBuffer}
     */
    public static MarshallBuffer obtain() {
        return new MarshallBuffer();
    }

    /**
     * 序例化
     *
     * @return byte[]
     */
    public byte[] marshall() {
        return parcel.marshall();
    }

    public boolean readBoolean() {
        // Only an exact 1 reads as true, matching the 1 or 0 that writeBoolean stores.
        return parcel.readInt() == 1;
    }

    /**
     * 读出Integer
     *
     * @return int
     */
    public int readInt() {
        return parcel.readInt();
    }

    /**
     * 重置Parcel
     */
    public void recycle() {
        // Returns the Parcel to the platform pool; the buffer holds no usable Parcel afterwards.
        parcel.recycle();
    }

    /**
     * 反序列化字节流
     *
     * @param data   字节流
     * @param offset offset
     * @param length length
     */
    public void unmarshall(final byte[] data, final int offset, final int length) {
        // Loads raw bytes, such as those produced earlier by marshall, into the wrapped Parcel.
        parcel.unmarshall(data, offset, length);
    }

    public final void writeArray(final Object[] val) {
        if (val == null) {
            writeInt(-1);
            return;
        }
        // Writes the length, then each element tagged; {7, null} gives 2, then tag 1 and 7, then
        // -1.
        int N = val.length;
        writeInt(N);
        for (int i = 0; i < N; i++) {
            writeValue(val[i]);
        }
    }

    public MarshallBuffer writeBoolean(final boolean val) {
        parcel.writeInt(val ? 1 : 0);
        return this;
    }

    public MarshallBuffer writeByte(final byte val) {
        parcel.writeByte(val);
        return this;
    }

    private void writeCharSequenceArray(final CharSequence[] val) {
        if (val != null) {
            int N = val.length;
            writeInt(N);
            for (int i = 0; i < N; i++) {
                writeCharSequence(val[i]);
            }
        } else {
            writeInt(-1);
        }
    }

    public final void writeCharSequence(CharSequence val) {
        // Every char sequence carries a leading 1 before its string, even when the string itself
        // is null.
        parcel.writeInt(1);// for marshall
        if (val != null)
            parcel.writeString(val.toString());
        else
            parcel.writeString(null);
    }

    public MarshallBuffer writeDouble(final double val) {
        parcel.writeDouble(val);
        return this;
    }

    public MarshallBuffer writeDoubleArray(double[] val) {
        parcel.writeDoubleArray(val);
        return this;
    }

    public MarshallBuffer writeFloat(final float val) {
        parcel.writeFloat(val);
        return this;
    }

    public MarshallBuffer writeFloatArray(float[] val) {
        parcel.writeFloatArray(val);
        return this;
    }

    public MarshallBuffer writeInt(final int val) {
        parcel.writeInt(val);
        return this;
    }

    public final MarshallBuffer writeList(final List val) {
        if (val == null) {
            writeInt(-1);
            return this;
        }
        // Example: [5, "x"] is written as 2, then tag 1 and 5, then tag 0 and "x".
        int N = val.size();
        int i = 0;
        writeInt(N);
        while (i < N) {
            writeValue(val.get(i));
            i++;
        }
        return this;
    }

    public MarshallBuffer writeLong(final long val) {
        parcel.writeLong(val);
        return this;
    }

    public MarshallBuffer writeMap(Map val) {
        if (val == null) {
            writeInt(-1);
            return this;
        }
        // Entries follow the map's own iteration order, with each key and value tagged separately.
        Set<Map.Entry> entrySet = val.entrySet();
        writeInt(entrySet.size());
        for (Map.Entry e : entrySet) {
            writeValue(e.getKey());
            writeValue(e.getValue());
        }
        return this;
    }

    public final MarshallBuffer writeSparseArray(SparseArray<?> val) {
        if (val == null) {
            writeInt(-1);
            return this;
        }
        int N = val.size();
        writeInt(N);
        int i = 0;
        while (i < N) {
            // Keys are written as plain ints; only the values are tagged.
            writeInt(val.keyAt(i));
            writeValue(val.valueAt(i));
            i++;
        }
        return this;
    }

    public MarshallBuffer writeString(final String val) {
        parcel.writeString(val);
        return this;
    }

    @SuppressWarnings("unchecked")
    public MarshallBuffer writeValue(final Object val) {
        if (val == null) {
            writeInt(-1);
            return this;
        }

        // The instanceof order matters: String[] is tested before CharSequence[] because a
        // String[] is also a CharSequence[] and would otherwise get the wrong tag.
        if (val instanceof String) {
            writeInt(VAL_STRING);
            writeString((String) val);
        } else if (val instanceof Integer) {
            writeInt(VAL_INTEGER);
            writeInt((Integer) val);
        } else if (val instanceof Map) {
            writeInt(VAL_MAP);
            writeMap((Map) val);
        } else if (val instanceof Short) {
            writeInt(VAL_SHORT);
            // Short and Byte are widened and written as full ints behind their tags, and Boolean
            // becomes 1 or 0.
            writeInt((Short) val);
        } else if (val instanceof Long) {
            writeInt(VAL_LONG);
            writeLong((Long) val);
        } else if (val instanceof Float) {
            writeInt(VAL_FLOAT);
            writeFloat((Float) val);
        } else if (val instanceof Double) {
            writeInt(VAL_DOUBLE);
            writeDouble((Double) val);
        } else if (val instanceof Boolean) {
            writeInt(VAL_BOOLEAN);
            writeInt((Boolean) val ? 1 : 0);
        } else if (val instanceof Byte) {
            writeInt(VAL_BYTE);
            writeInt((Byte) val);
        } else if (val instanceof CharSequence) {
            // Must be after String
            writeInt(VAL_CHARSEQUENCE);
            writeCharSequence((CharSequence) val);
        } else if (val instanceof List) {
            writeInt(VAL_LIST);
            writeList((List) val);
        } else if (val instanceof SparseArray) {
            writeInt(VAL_SPARSEARRAY);
            writeSparseArray((SparseArray<?>) val);
        } else if (val instanceof boolean[]) {
            writeInt(VAL_BOOLEANARRAY);
            parcel.writeBooleanArray((boolean[]) val);
        } else if (val instanceof byte[]) {
            writeInt(VAL_BYTEARRAY);
            parcel.writeByteArray((byte[]) val);
        } else if (val instanceof String[]) {
            writeInt(VAL_STRINGARRAY);
            parcel.writeStringArray((String[]) val);
        } else if (val instanceof CharSequence[]) {
            writeInt(VAL_CHARSEQUENCEARRAY);
            writeCharSequenceArray((CharSequence[]) val);
        } else if (val instanceof int[] || val instanceof Integer[]) {
            writeInt(VAL_INTARRAY);
            if (val instanceof Integer[]) {
                Integer[] nums = ((Integer[]) val);
                int[] tmp = new int[nums.length];
                for (int i = 0; i < tmp.length; i++) {
                    tmp[i] = nums[i];
                }
                parcel.writeIntArray(tmp);
            } else
                parcel.writeIntArray((int[]) val);
        } else if (val instanceof long[] || val instanceof Long[]) {
            writeInt(VAL_LONGARRAY);
            if (val instanceof Long[]) {
                Long[] nums = ((Long[]) val);
                long[] tmp = new long[nums.length];
                for (int i = 0; i < tmp.length; i++) {
                    tmp[i] = nums[i];
                }
                parcel.writeLongArray(tmp);
            } else
                parcel.writeLongArray((long[]) val);
        } else if (val instanceof double[] || val instanceof Double[]) {
            writeInt(VAL_DOUBLEARRAY);
            if (val instanceof Double[]) {
                Double[] nums = ((Double[]) val);
                double[] tmp = new double[nums.length];
                for (int i = 0; i < tmp.length; i++) {
                    tmp[i] = nums[i];
                }
                writeDoubleArray(tmp);
            } else
                writeDoubleArray((double[]) val);
        } else if (val instanceof float[] || val instanceof Float[]) {
            writeInt(VAL_FLOATARRAY);
            if (val instanceof Float[]) {
                Float[] nums = ((Float[]) val);
                float[] tmp = new float[nums.length];
                for (int i = 0; i < tmp.length; i++) {
                    tmp[i] = nums[i];
                }
                writeFloatArray(tmp);
            } else
                writeFloatArray((float[]) val);
        } else if (val instanceof Point) {
            writeInt(VAL_POINT);
            ((Point) val).writeToParcel(parcel, 0);
        } else if (val instanceof PointF) {
            writeInt(VAL_POINTF);
            ((PointF) val).writeToParcel(parcel, 0);
        } else if (val instanceof Rect) {
            writeInt(VAL_RECT);
            ((Rect) val).writeToParcel(parcel, 0);
        } else if (val instanceof RectF) {
            writeInt(VAL_RECTF);
            ((RectF) val).writeToParcel(parcel, 0);
        } else {
            Class<?> objClass = val.getClass();
            // Only arrays whose component type is exactly Object qualify; other object arrays,
            // such as Point[], fall through to the exception.
            if (objClass.isArray() && objClass.getComponentType() == Object.class) {
                writeInt(VAL_OBJECTARRAY);
                writeArray((Object[]) val);
            } else {
                throw new RuntimeException("Parcel: unable to marshal value " + val);
            }
        }

        return this;
    }
}
