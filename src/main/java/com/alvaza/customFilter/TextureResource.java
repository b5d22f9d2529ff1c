/*
 * Describes one texture by name, where it comes from (an internal resource or an absolute file
 * path) and how sampling wraps outside its edges, with getters that fall back to defaults.
 */
package com.alvaza.customFilter;

/**
 * 纹理资源描述
 */
public final class TextureResource {
    public static final int TEXTURE_RES_TYPE_INTERNAL = 1;
    /**
     * 注意传入的path为绝对路径，例如: /sdcard/xxx/resTest.png
     */
    public static final int TEXTURE_RES_TYPE_PATH = 2;
    public int resourceType = TEXTURE_RES_TYPE_INTERNAL;
    public TextureWarpMode warpMode = TextureWarpMode.ClampToEdge;
    public String textureName;
    public String resourcePath;

    /**
     * hd、posterization
     */
    public TextureResource(String textureName) {
        // Only the name is set, so the type stays internal, the path stays null and the wrap mode
        // stays ClampToEdge.
        this.textureName = textureName;
    }

    public TextureResource(String textureName, String resPath) {
        // A path given alone is taken as an absolute file path with ClampToEdge wrapping.
        this(textureName, TEXTURE_RES_TYPE_PATH, resPath,
                TextureWarpMode.ClampToEdge);
    }

    public TextureResource(String textureName, int restype, String resPath,
            TextureWarpMode warpMode) {
        this.textureName = textureName;
        this.resourceType = restype;
        this.resourcePath = resPath;
        this.warpMode = warpMode;
    }

    public enum TextureWarpMode {
        ClampToEdge, Repeat, MirroredRepeat
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getTextureName() {
        return textureName;
    }

    public TextureWarpMode getWarpMode() {
        // A null wrap mode reads as ClampToEdge.
        return warpMode == null ? TextureWarpMode.ClampToEdge : warpMode;
    }
}
