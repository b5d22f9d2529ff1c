/*
 * Mutable holder of filter and blend ids, texture matrix, timestamp and owning renderer.
 */
package com.alvaza.recorder;

public class RendererState {
    public int[] filterIds;
    public int renderStage;
    public GL2Renderer owner;
    public int[] blendIds;
    public int handleCount;
    public float[] textureMatrix;
    public double timestamp;
}
