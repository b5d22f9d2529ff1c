package app.editor.util;

/**
 * Builds the options the video SDK is initialised with.
 */
public class SdkConfigFactory {

    public SdkConfig create() {
        SdkConfig config = new SdkConfig();
        // Every call returns a new config with no model and with auto reorient off.
        config.model = null;
        config.autoReorient = false;
        return config;
    }

    public static class SdkConfig {
        public String model;
        public boolean autoReorient;
    }
}
