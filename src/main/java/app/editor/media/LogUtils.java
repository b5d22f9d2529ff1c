package app.editor.media;

/** Where the editor's log files go; set when the storage folders are made. */
public class LogUtils {

    /**
     * Null until the storage folders are made.
     */
    public static String logPath;
}
