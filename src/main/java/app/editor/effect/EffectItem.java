package app.editor.effect;

/**
 * One special effect of the effect page's list: its archive (url), thumbnail and name from the
 * server's list, the folder it is unpacked to (localPath, empty until downloaded), the engine's
 * filter id once registered, and the colour its ranges show in on the timeline.
 */
public class EffectItem {
    public String url;
    public String thumbUrl;
    public String name;
    public String type;
    /**
     * Empty rather than null until downloaded, so callers can test it with isEmpty.
     */
    public String localPath = "";
    public long timeUnix;
    /**
     * -1 until the engine has registered the filter.
     */
    public int effectId = -1;
    public int count;
    public int color;
}
