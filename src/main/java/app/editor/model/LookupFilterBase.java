package app.editor.model;

/**
 * One item of an online or built-in list (a song, a lookup filter): its name, the file's address
 * and icon, where the file is kept (localPath, empty until downloaded; for a lookup filter the
 * lookup table the engine reads) and when it last changed on the server.
 */
public class LookupFilterBase {
    public String name;
    public String url;
    public String icon;
    public String localPath;
    public long timeUnix;

    /**
     * Parameter order is name, url, icon; the subclass constructors take them in other orders.
     */
    public LookupFilterBase(String name, String url, String icon, String localPath, long timeUnix) {
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.localPath = localPath;
        this.timeUnix = timeUnix;
    }
}
