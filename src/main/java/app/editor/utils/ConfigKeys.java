package app.editor.utils;

/**
 * Names under which the SDK configurations are stored.
 */
public class ConfigKeys {
    /**
     * This is not final, so a change at run time is seen by every reader.
     */
    public static String keyPrefix = "sdk_configuration";
}
