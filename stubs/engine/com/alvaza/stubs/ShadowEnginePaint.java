package com.alvaza.stubs;

import com.alvaza.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPaint;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the engine's native paint (com.alvaza.graphics.Paint.native_setup): the handle
 * names the Java paint, whose alpha, colour filter and blur the engine canvas stand-in
 * (ShadowEngineCanvas) reads when it draws. Extends android's legacy paint shadow, which this
 * paint's android part keeps using in that graphics mode.
 */
@Implements(Paint.class)
public class ShadowEnginePaint extends ShadowPaint {
    public static long nextHandle = 1;
    public static final Map<Long, WeakReference<Paint>> paints = new HashMap<>();

    @RealObject
    public Paint real;

    @Implementation
    protected long native_setup() {
        long handle = nextHandle++;
        paints.put(handle, new WeakReference<>(real));
        return handle;
    }

    /** The paint of a handle, or null for 0 or a collected paint. */
    public static Paint find(long handle) {
        WeakReference<Paint> paint = paints.get(handle);
        return paint == null ? null : paint.get();
    }

    @Resetter
    public static void reset() {
        paints.clear();
    }
}
