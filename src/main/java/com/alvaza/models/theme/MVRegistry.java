package com.alvaza.models.theme;

import android.graphics.Matrix;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MV (theme) packages unpacked from registered zips, by key, and the shared helpers their
 * layers use when they are turned into editor objects.
 */
public class MVRegistry {
    public static MVRegistry instance;
    /**
     * Titles placed above or left of these bounds are moved inside them.
     */
    public static int minTop = 0;
    public static int minLeft = 0;

    public final Matrix matrix = new Matrix();
    public final Map<String, ThemeInfo> themes = new HashMap<>();

    public static synchronized MVRegistry getInstance() {
        // getInstance creates the instance on first use, under the class lock.
        if (instance == null) {
            instance = new MVRegistry();
        }
        return instance;
    }

    /**
     * Registers the unpacked MV folder at path: the theme takes the folder (and its icon.png), the
     * entry takes the folder name and the theme.
     */
    public void register(ThemeInfo themeInfo, ThemeMVInfo entry, String path) {
        // The theme is keyed by the full path, while the name is only its last segment.
        // Registering the same path again replaces the earlier theme.
        themeInfo.setFolder(path);
        String name = new File(path).getName();
        themeInfo.setThemeName(name);
        entry.setIdentifier(path);
        entry.setName(name);
        entry.setIconSource(themeInfo);
        themes.put(path, themeInfo);
    }

    public void register(ThemeInfo themeInfo, String key) {
        // A key that is already present is replaced.
        themes.put(key, themeInfo);
    }

    /**
     * Adds the project's extra blend effects to the theme's effect layers.
     */
    public void applyBlendEffects(ThemeInfo themeInfo, List<ThemeEffectInfo> blendEffects) {
        if (themeInfo == null || blendEffects == null) {
            return;
        }
        List<ThemeEffectInfo> effects = themeInfo.getEffects();
        for (ThemeEffectInfo effect : blendEffects) {
            // Uses equals(), so an effect already present, or listed twice in blendEffects, is
            // added only once. It goes into the list getEffects() returns.
            if (!effects.contains(effect)) {
                effects.add(effect);
            }
        }
    }
}
