package app.editor.model;

/**
 * One lookup filter of a filter list: its name and the lookup image it colours the picture with
 * (filterSource, a path or an asset:// path).
 */
public class LookupFilterBase {
    public String name;
    public String filterSource;
}
