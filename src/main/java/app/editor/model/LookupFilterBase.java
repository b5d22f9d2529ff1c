package app.editor.model;

/**
 * One item of an online or built-in list: its name, address, icon and local file, or for a lookup
 * filter the lookup image it colours the picture with (filterSource, a path or an asset:// path).
 */
public class LookupFilterBase {
    public String name;
    public String url;
    public String icon;
    public String localPath;
    public long timeUnix;
    public String filterSource;

    public LookupFilterBase() {
    }

    public LookupFilterBase(String name, String url, String icon, String localPath, long timeUnix) {
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.localPath = localPath;
        this.timeUnix = timeUnix;
    }
}
