package app.editor.model;

/** A lookup filter of the downloadable filter page (or of the built-in list). */
public class LookupFilterInfo extends LookupFilterBase {

    /**
     * Takes url, icon, name, unlike the base constructor.
     */
    public LookupFilterInfo(String url, String icon, String name, String localPath, long timeUnix) {
        super(name, url, icon, localPath, timeUnix);
    }

    /**
     * The int is ignored; name comes before icon here.
     */
    public LookupFilterInfo(int unused, String url, String name, String icon, String localPath, long timeUnix) {
        super(name, url, icon, localPath, timeUnix);
    }
}
