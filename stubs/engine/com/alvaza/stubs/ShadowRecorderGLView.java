package com.alvaza.stubs;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import com.alvaza.recorder.widget.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Stands in for the device's window surface behind the recorder's GL view
 * (com.alvaza.recorder.widget.GLSurfaceView), which Robolectric never creates: once the view is
 * laid out with a size, its holder's callbacks get surfaceCreated, and surfaceChanged with each
 * new size, as a device's compositor would call them.
 */
@Implements(GLSurfaceView.class)
public class ShadowRecorderGLView extends ShadowSurfaceView {
    /**
     * Never cleared: a reattached view gets no second surfaceCreated, unlike on a device.
     */
    public boolean created;

    @Override
    @Implementation
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if ((created && !changed) || right <= left || bottom <= top) {
            return;
        }
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        if (!created) {
            created = true;
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, right - left, bottom - top);
    }
}
