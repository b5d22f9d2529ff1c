/*
 * Chainable wrapper around a ShaderEffect obtained from EnhanceVideoEditor.createCustomFilter()
 * when the wrapper is built. Every getter and setter forwards to that effect: shader sources,
 * name, duration, attributes, texture names and resources, and uniforms of several types. The
 * wrapper stores no state of its own, and setters return this so a filter can be configured in one
 * expression. The effect itself is reachable through the public field or getFilterInternl.
 */
package com.alvaza.models;

import android.renderscript.Matrix4f;

import com.alvaza.customFilter.TextureResource;
import com.alvaza.customFilter.UniformValue;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.ShaderEffect;

public final class VisualCustomFilter {
    /**
     * Public and mutable. If it is reassigned, every later call on the wrapper forwards to the new
     * effect.
     */
    public ShaderEffect shaderEffect;

    public VisualCustomFilter() {
        // The effect is created here, so each wrapper starts with whatever createCustomFilter
        // returns.
        shaderEffect = EnhanceVideoEditor.createCustomFilter();
    }

    public float[] getAttribute(String name) {
        return shaderEffect.getAttribute(name);
    }

    public float getDuration() {
        return shaderEffect.getDuration();
    }

    /**
     * Returns the same backing object rather than a copy, so changes made through it appear
     * through this wrapper too.
     */
    public ShaderEffect getFilterInternl() {
        return shaderEffect;
    }

    public float[] getFloatArrayUniform(String name) {
        return shaderEffect.getFloatArrayUniform(name);
    }

    public String getFragmentShader() {
        return shaderEffect.getFragmentShader();
    }

    public int getId() {
        return shaderEffect.getId();
    }

    public int getIntegerUniform(String name) {
        return shaderEffect.getIntegerUniform(name);
    }

    public Matrix4f getMat4Uniform(String name) {
        return shaderEffect.getMat4Uniform(name);
    }

    public String getName() {
        return shaderEffect.getName();
    }

    public String[] getTextureNames() {
        return shaderEffect.getTextureNames();
    }

    public TextureResource[] getTextureResources() {
        return shaderEffect.getTextureResources();
    }

    public UniformValue[] getUniformValues(String str) {
        return shaderEffect.getUniformValues(str);
    }

    public String getVertexShader() {
        return shaderEffect.getVertexShader();
    }

    public VisualCustomFilter setAttribute(String name, float[] fArr) {
        shaderEffect.setAttribute(name, fArr);
        return this;
    }

    public VisualCustomFilter setDuration(float duration) {
        shaderEffect.setDuration(duration);
        return this;
    }

    public VisualCustomFilter setFragmentShader(String str) {
        shaderEffect.setFragmentShader(str);
        return this;
    }

    public VisualCustomFilter setName(String name) {
        shaderEffect.setName(name);
        return this;
    }

    public VisualCustomFilter setTextureNames(String[] strArr) {
        shaderEffect.setTextureNames(strArr);
        return this;
    }

    public VisualCustomFilter setTextureResources(TextureResource[] textureResourceArr) {
        shaderEffect.setTextureResources(textureResourceArr);
        return this;
    }

    public VisualCustomFilter setUniform(String name, Matrix4f matrix4f) {
        shaderEffect.setUniform(name, matrix4f);
        return this;
    }

    public VisualCustomFilter setVertexShader(String str) {
        shaderEffect.setVertexShader(str);
        return this;
    }

    public VisualCustomFilter setUniform(String name, float value) {
        // A single float is wrapped in a one-element array and sent through the float[] overload.
        // Int values go through their own overload instead.
        setUniform(name, new float[]{value});
        return this;
    }

    public VisualCustomFilter setUniform(String name, float[] fArr) {
        shaderEffect.setUniform(name, fArr);
        return this;
    }

    public VisualCustomFilter setUniform(String name, int value) {
        shaderEffect.setUniform(name, value);
        return this;
    }

    public VisualCustomFilter setUniform(String str, UniformValue[] uniformValueArr) {
        // Forwards with the third argument fixed to false.
        return setUniform(str, uniformValueArr, false);
    }

    /**
     * The boolean is passed through to the effect unchanged.
     */
    public VisualCustomFilter setUniform(String name, UniformValue[] uniformValueArr, boolean z) {
        shaderEffect.setUniform(name, uniformValueArr, z);
        return this;
    }
}
