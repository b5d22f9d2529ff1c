/*
 * Holds a shader effect definition (shaders, duration, attributes, uniforms and textures) behind
 * the editor's ShaderEffect interface and turns it into bytes with marshall. Setters return this
 * for chaining. The typed setUniform overloads wrap their value into a UniformValue array stored
 * with a repeat flag. marshall writes fields in a fixed order, and writeUniforms and writeTextures
 * emit a count followed by per-item records, or -1 for an empty section, so a reader must consume
 * exactly the same sequence.
 */
package com.alvaza.internal.effect.shader;

import android.renderscript.Matrix4f;

import com.alvaza.customFilter.TextureResource;
import com.alvaza.customFilter.UniformValue;
import com.alvaza.internal.editor.util.MarshallBuffer;

import java.util.HashMap;
import java.util.Map;

public class ShaderEffect implements com.alvaza.internal.editor.modal.ShaderEffect {
    /**
     * Stays -1 until setId is called; marshall writes it first.
     */
    public int id = -1;
    public String name;
    public float duration;
    public String vertexShader;
    public String fragmentShader;
    public Map<String, float[]> attributes = new HashMap<String, float[]>();
    public Map<String, UniformEntry> uniforms = new HashMap<String, UniformEntry>();
    /**
     * By default one texture named inputImageTexture is present; setTextureNames and
     * setTextureResources replace the whole array.
     */
    public TextureResource[] textures = {new TextureResource("inputImageTexture")};
    /**
     * 非0时额外写入 label
     */
    public int mode = 0;
    public String label;

    /**
     * Each uniform is written as its name and repeat flag, then either a value count followed by
     * each value's timeline start, timeline end, interpolation ordinal and value, or -1 when the
     * array is null or empty. Iteration follows HashMap order, not insertion order.
     */
    private void writeUniforms(MarshallBuffer buf) {
        buf.writeInt(uniforms.size());
        for (Map.Entry<String, UniformEntry> entry : uniforms.entrySet()) {
            buf.writeString(entry.getKey());
            UniformEntry currUniEntry = entry.getValue();
            UniformValue[] uniformValues = currUniEntry.values;
            buf.writeBoolean(currUniEntry.repeat);
            if (uniformValues != null && uniformValues.length > 0) {
                buf.writeInt(uniformValues.length);
                for (UniformValue uv : uniformValues) {
                    // A null slot is written as a UniformValue built from 0, so the count already
                    // written still matches the number of records.
                    if (uv == null) {
                        uv = new UniformValue(0);
                    }
                    buf.writeInt(uv.getTimelineFrom());
                    buf.writeInt(uv.getTimelineTo());
                    // Interpolation is stored by ordinal, so reordering that enum changes how
                    // existing bytes are read.
                    buf.writeInt(uv.getInterpolation().ordinal());
                    buf.writeValue(uv.getValue());
                }
            } else {
                buf.writeInt(-1);
            }
        }
    }

    /**
     * Each texture record is name, resource type, path and wrap-mode ordinal; a null or empty
     * array writes only -1.
     */
    private void writeTextures(MarshallBuffer buf) {
        if (textures != null && textures.length > 0) {
            buf.writeInt(textures.length);
            for (TextureResource texture : textures) {
                buf.writeString(texture.getTextureName());
                buf.writeInt(texture.getResourceType());
                buf.writeString(texture.getResourcePath());
                buf.writeInt(texture.getWarpMode().ordinal());
            }
        } else {
            buf.writeInt(-1);
        }
    }

    @Override
    public float[] getAttribute(String attributeName) {
        return attributes.get(attributeName);

    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public float[] getFloatArrayUniform(String uniformName) {
        // Reads only the first UniformValue of the entry, fetching the entry directly rather than
        // through getUniformValues.
        UniformEntry par = uniforms.get(uniformName);
        UniformValue[] uniformValues = par.values;
        if (uniformValues != null && uniformValues.length > 0) {
            return uniformValues[0].getFloatArrayValue();
        }
        return null;
    }

    @Override
    public String getFragmentShader() {
        return fragmentShader;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getIntegerUniform(String uniformName) {
        // Returns 0 when the uniform is absent or empty, which is indistinguishable from a stored
        // 0.
        UniformValue[] uniformValues = getUniformValues(uniformName);
        if (uniformValues != null && uniformValues.length > 0) {
            return uniformValues[0].getIntegerValue();
        }
        return 0;
    }

    @Override
    public Matrix4f getMat4Uniform(String uniformName) {
        UniformValue[] uniformValues = getUniformValues(uniformName);
        if (uniformValues != null && uniformValues.length > 0) {
            return uniformValues[0].getMat4Value();
        }
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String[] getTextureNames() {
        // Returns null rather than an empty array when there are no textures.
        if (textures != null && textures.length > 0) {
            String[] names = new String[textures.length];
            int i = 0;
            for (TextureResource textureResource : textures) {
                names[i++] = textureResource.getTextureName();
            }
            return names;
        }
        return null;
    }

    @Override
    public TextureResource[] getTextureResources() {
        return textures;
    }

    @Override
    public UniformValue[] getUniformValues(String uniformName) {
        if (uniforms.containsKey(uniformName)) {
            UniformEntry ue = uniforms.get(uniformName);
            return ue.values;
        } else {
            return null;
        }
    }

    @Override
    public boolean getUniformValuesRepeat(String uniformName) {
        UniformEntry ue = uniforms.get(uniformName);
        return ue.repeat;
    }

    @Override
    public String getVertexShader() {
        return vertexShader;
    }

    @Override
    public byte[] marshall() {
        MarshallBuffer buffer = MarshallBuffer.obtain();
        try {
            buffer.writeInt(id);
            buffer.writeString(name);
            buffer.writeFloat(duration);
            buffer.writeString(vertexShader);
            buffer.writeString(fragmentShader);
            // Attributes go through the buffer's generic writeValue, while uniforms and textures
            // use the custom layouts above.
            buffer.writeValue(attributes);
            writeUniforms(buffer);
            writeTextures(buffer);
            buffer.writeInt(mode);
            // A reader must read mode first to know whether a label string follows.
            if (mode != 0) {
                buffer.writeString(label);
            }

            return buffer.marshall();
        } finally {
            // Recycling in finally returns the buffer even when a write throws.
            buffer.recycle();
        }
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setAttribute(String attributeName,
            float[] data) {
        attributes.put(attributeName, data);
        return this;
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setFragmentShader(String shader) {
        this.fragmentShader = shader;
        return this;
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setTextureNames(String[] names) {
        // Each name gets a fresh TextureResource built from the name alone, dropping any type,
        // path or wrap mode set earlier. Null or empty input leaves textures null, which marshall
        // writes as -1.
        if (names != null && names.length > 0) {
            int i = 0;
            textures = new TextureResource[names.length];
            for (String name : names) {
                textures[i++] = new TextureResource(name);
            }
        } else {
            textures = null;
        }


        return this;
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setTextureResources(TextureResource[] textures) {
        this.textures = textures;
        return this;
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setUniform(String uniformName, float[] value) {
        return setUniform(uniformName, new UniformValue[]{
                new UniformValue(value)
        });
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setUniform(String uniformName, Matrix4f value) {
        // The matrix is stored as the float array from getArray, taking the same path as the
        // float[] overload.
        return setUniform(uniformName, new UniformValue[]{
                new UniformValue(value.getArray())
        });
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setUniform(String uniformName, int value) {
        return setUniform(uniformName, new UniformValue[]{
                new UniformValue(value)
        });
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setUniform(String uniformName, UniformValue[] value) {
        return setUniform(uniformName, value, false);
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setUniform(String uniformName,
            UniformValue[] value, boolean repeat) {
        // A null or empty array is ignored and any existing entry is kept. Otherwise the entry is
        // replaced, so the two-argument overload resets repeat to false.
        if (value == null || value.length <= 0)
            return this;
        uniforms.put(uniformName, new UniformEntry(repeat, value));
        return this;
    }

    public ShaderEffect setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    public com.alvaza.internal.editor.modal.ShaderEffect setVertexShader(String shader) {
        this.vertexShader = shader;
        return this;
    }

    public void setMode(int mode, String label) {
        this.mode = mode;
        this.label = label;
    }

    /**
     * Non-static inner class pairing a uniform's values with its repeat flag. Both fields are
     * final, so changing either means putting a new entry.
     */
    public class UniformEntry {
        public final boolean repeat;
        public final UniformValue[] values;

        public UniformEntry(boolean repeat, UniformValue[] values) {
            this.repeat = repeat;
            this.values = values;
        }
    }

}
