/*
 * Each object takes a shared static counter's next value as its handle, and finalize sets that
 * handle to 0. Ints are stored widened to long, so getInteger and getLong read the same slot, and
 * an empty or byte-array slot reads as 0. Setting an array past its end fills the gap with -1, a
 * negative index appends, and a read out of range gives -1. A copy gets its own array lists but
 * shares the stored byte arrays.
 */
package com.alvaza.stubs;

import com.alvaza.internal.editor.modal.M;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native media object of libAlvaZa (the natives of
 * com.alvaza.internal.editor.modal.M): a handle per object and its numbered property store
 * (slots holding ints, longs or bytes, and numbered arrays of longs), copied by the copy
 * constructor.
 */
@Implements(M.class)
public class ShadowM {
    public static long nextHandle = 1;

    @RealObject
    public M real;
    public Map<Integer, Object> slots = new HashMap<>();
    public Map<Integer, List<Long>> arrays = new HashMap<>();

    @Implementation
    protected void native_setup(M src) {
        real.m_lNativeHandle = nextHandle++;
        if (src != null) {
            ShadowM other = Shadow.extract(src);
            slots.putAll(other.slots);
            for (Map.Entry<Integer, List<Long>> e : other.arrays.entrySet()) {
                arrays.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        }
    }

    @Implementation
    protected void native_finalize() {
        real.m_lNativeHandle = 0;
    }

    @Implementation
    protected int native_setData(int index, byte[] data) {
        slots.put(index, data);
        return 0;
    }

    @Implementation
    protected void native_setData(int index, int value) {
        slots.put(index, (long) value);
    }

    @Implementation
    protected void native_setData(int index, long value) {
        slots.put(index, value);
    }

    @Implementation
    protected long native_getLong(int index) {
        Object v = slots.get(index);
        return v instanceof Long ? (Long) v : 0;
    }

    @Implementation
    protected int native_getInteger(int index) {
        return (int) native_getLong(index);
    }

    @Implementation
    protected byte[] native_getByteArray(int index) {
        Object v = slots.get(index);
        return v instanceof byte[] ? (byte[]) v : null;
    }

    @Implementation
    protected void native_setArrayData(int type, int index, long value) {
        List<Long> list = array(type);
        if (index < 0) {
            list.add(value);
            return;
        }
        while (list.size() <= index) {
            list.add(-1L);
        }
        list.set(index, value);
    }

    @Implementation
    protected long native_getArrayData(int type, int index) {
        List<Long> list = array(type);
        return index >= 0 && index < list.size() ? list.get(index) : -1;
    }

    @Implementation
    protected int native_getArrayDataSize(int type) {
        return array(type).size();
    }

    @Implementation
    protected int native_removeArrayData(int type) {
        array(type).clear();
        return 0;
    }

    public List<Long> array(int type) {
        List<Long> list = arrays.get(type);
        if (list == null) {
            list = new ArrayList<>();
            arrays.put(type, list);
        }
        return list;
    }
}
