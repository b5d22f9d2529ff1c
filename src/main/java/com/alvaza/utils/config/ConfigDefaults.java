/*
 * Resets the given VideoEncodeConfig to its defaults through setDefaultConfiguration, changing
 * that object in place.
 */
package com.alvaza.utils.config;

import com.alvaza.internal.editor.modal.VideoEncodeConfig;

/**
 * The SDK's default encode settings.
 */
public class ConfigDefaults {

    public static void apply(VideoEncodeConfig config) {
        config.setDefaultConfiguration();
    }
}
