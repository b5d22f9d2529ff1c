/*
 * Holds a theme's identity, display name, head and tail durations and icon source, and exposes
 * them through the MVInfo interface. The public fields and the setters write the same state that
 * the getters read, so callers may use either. getId and getIcon derive their values from
 * identifier and iconSource on each call instead of storing them.
 */
package com.alvaza.models.theme;

import android.text.TextUtils;

import com.alvaza.models.MVInfo;

/**
 * 主题基本信息
 */
public class ThemeMVInfo implements MVInfo {

    public String identifier;
    public String name;
    public float headDuration = 0.0f;
    public float lastDuration = 0.0f;
    public ThemeInfo iconSource;

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public float getHeadDuration() {
        return headDuration;
    }

    @Override
    public String getIcon() {
        // Returns null when no icon source is set, so callers get null rather than an exception.
        return iconSource != null ? iconSource.getIconPath() : null;
    }

    @Override
    public int getId() {
        // A null or empty identifier gives -1. Otherwise the result is the String hash, so equal
        // identifiers always map to the same id.
        return TextUtils.isEmpty(identifier) ? -1 : identifier.hashCode();
    }

    @Override
    public float getLastDuration() {
        return lastDuration;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * 设置最后时间
     *
     * @param lastDuration 最后时间
     */
    public void setLastDuration(float lastDuration) {
        this.lastDuration = lastDuration;
    }

    /**
     * 设置识别码
     *
     * @param identifier the identifier to set
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * @param name 名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置头持续时间
     *
     * @param headDuration 头持续时间
     */
    public void setHeadDuration(float headDuration) {
        this.headDuration = headDuration;
    }

    /**
     * @return 获取Icon资源
     */
    public ThemeInfo getIconSource() {
        return iconSource;
    }

    /**
     * 设置Icon资源
     *
     * @param iconSource Icon资源
     */
    public void setIconSource(ThemeInfo iconSource) {
        this.iconSource = iconSource;
    }

}
