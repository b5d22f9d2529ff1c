/*
 * Describes a custom GPU shader effect: vertex and fragment shader source, named texture
 * resources, uniforms and vertex attributes, plus a name, id and duration. Uniforms can be ints,
 * float arrays, 4×4 matrices or UniformValue arrays, and a UniformValue array can carry a repeat
 * flag. marshall serializes the whole effect to bytes. Each setter returns a ShaderEffect, which
 * allows calls to be chained.
 */
package com.alvaza.internal.editor.modal;

import android.renderscript.Matrix4f;

import com.alvaza.customFilter.TextureResource;
import com.alvaza.customFilter.UniformValue;

public interface ShaderEffect {
    public String getFragmentShader();

    public String getVertexShader();

    public TextureResource[] getTextureResources();

    public String[] getTextureNames();

    public String getName();

    public int getId();

    public float getDuration();

    public int getIntegerUniform(String name);

    public float[] getFloatArrayUniform(String name);

    public Matrix4f getMat4Uniform(String name);

    public UniformValue[] getUniformValues(String name);

    public boolean getUniformValuesRepeat(String name);

    public float[] getAttribute(String name);


    public ShaderEffect setFragmentShader(String fragmentShader);

    public ShaderEffect setVertexShader(String vertexShader);

    public ShaderEffect setName(String name);

    public ShaderEffect setDuration(float duration);

    public ShaderEffect setTextureResources(TextureResource[] textureResources);

    public ShaderEffect setTextureNames(String[] textureNames);


    public ShaderEffect setUniform(String uniformName, int uniformValue);


    public ShaderEffect setUniform(String uniformName, float[] uniformValue);


    public ShaderEffect setUniform(String uniformName, Matrix4f uniformValue);


    public ShaderEffect setUniform(String uniformName, UniformValue[] uniformValue);


    public ShaderEffect setUniform(String uniformName, UniformValue[] uniformValue, boolean repeat);


    public ShaderEffect setAttribute(String attributeName, float[] attributeValue);

    public byte[] marshall();
}
