package com.alvaza.recorder.api;

/**
 * Called with a texture id, transform matrix and flag; returns an int.
 */
public interface IRecorderTextureCallBack {
    int onDrawFrame(int textureId, float[] matrix, int flag);
}
