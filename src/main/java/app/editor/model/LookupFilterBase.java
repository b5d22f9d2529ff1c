package app.editor.model;

/** An item of an online list with its name, address, icon and local file. */
public class LookupFilterBase {
    public String name;
    public String url;
    public String icon;
    public String localPath;
    public long timeUnix;

    public LookupFilterBase(String name, String url, String icon, String localPath, long timeUnix) {
        this.name = name;
        this.url = url;
        this.icon = icon;
        this.localPath = localPath;
        this.timeUnix = timeUnix;
    }
}
