/*
 * Keeps the arguments of the renderer's calls in public fields for tests to read back, and every
 * int-returning method except initilize returns 0. initilize hands out a shared static counter's
 * next value as both its result and the object's handle, and release sets that handle back to 0.
 * Filter and lookup data are kept only as their byte length, keyed by filter index, and each
 * renderPreivewData call adds one to frames.
 */
package com.alvaza.stubs;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.alvaza.recorder.ExtMediaPlayer;
import com.alvaza.recorder.GL2Renderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the native GL renderer of libAlvaZa (the natives of
 * com.alvaza.recorder.GL2Renderer): a texture name for the camera's SurfaceTexture, the filters
 * loaded by id (their sizes), the configuration, the camera target and what each frame was drawn
 * with (filter and blend ids, strength, the packed beauty level, alpha, face and custom bitmaps).
 * It draws nothing.
 */
@Implements(GL2Renderer.class)
public class ShadowGL2Renderer {
    public static int nextTexture = 1;

    @RealObject
    public GL2Renderer real;
    public final Map<Integer, Integer> filters = new HashMap<>();
    public final Map<Integer, Integer> lookups = new HashMap<>();
    public int[] configuration;
    public int rotation;
    public int width;
    public int height;
    public RectF cameraTarget;
    public float cameraTargetOffset;
    public boolean frontCamera;
    public int playerCount;
    public volatile int frames;
    public int[] filterIds;
    public int[] blendIds;
    public double strength;
    public int previewMode;
    public float alpha;
    public Bitmap mask;
    public Bitmap customFrame;
    public Bitmap face;

    @Implementation
    protected int initilize() {
        real.m_nNativeHandle = nextTexture;
        return nextTexture++;
    }

    @Implementation
    protected int initilizeFilter(int filterIndex, byte[] data) {
        filters.put(filterIndex, data.length);
        return 0;
    }

    @Implementation
    protected int initilizeFilterLookup(int filterIndex, byte[] data) {
        lookups.put(filterIndex, data.length);
        return 0;
    }

    @Implementation
    protected int initPlayer(ExtMediaPlayer[] players) {
        playerCount = players.length;
        return 0;
    }

    @Implementation
    protected int setCameraTarget(boolean enabled, float left, float top, float right, float bottom) {
        cameraTarget = enabled ? new RectF(left, top, right, bottom) : null;
        return 0;
    }

    @Implementation
    protected void setCameraTargetOffset(float yOffset) {
        cameraTargetOffset = yOffset;
    }

    @Implementation
    protected int initilizeConfiguration(int[] config, int rotation, int w, int h) {
        configuration = config;
        this.rotation = rotation;
        width = w;
        height = h;
        return 0;
    }

    @Implementation
    protected void setFacingFrontCamera(boolean isFront, int displayRotate) {
        frontCamera = isFront;
    }

    @Implementation
    protected void initilizeAlienMaskBmp(Bitmap bitmap) {
        mask = bitmap;
    }

    @Implementation
    protected void initilizeCustomFrameBmp(Bitmap bitmap) {
        customFrame = bitmap;
    }

    @Implementation
    protected void renderFrameFace(Bitmap bitmap) {
        face = bitmap;
    }

    @Implementation
    protected int renderPreivewData(int[] filterIds, int[] blendIds, double strength, float[] matrix,
                                    int previewMode, int tex1, int tex2, float[] alienMatrix, float alpha) {
        this.filterIds = filterIds;
        this.blendIds = blendIds;
        this.strength = strength;
        this.previewMode = previewMode;
        this.alpha = alpha;
        frames++;
        return 0;
    }

    @Implementation
    protected void release() {
        real.m_nNativeHandle = 0;
    }
}
