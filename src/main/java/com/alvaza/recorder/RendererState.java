package com.alvaza.recorder;

public class RendererState {
    public int[] buffers;
    public int flags;
    public GL2Renderer renderer;
    public int[] handles;
    public int handleCount;
    public float[] values;
    public double timestamp;
}
