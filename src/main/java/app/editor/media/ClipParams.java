package app.editor.media;

/**
 * Edit settings of the clip shown on an editor screen. musicFilter is the index of the
 * MusicFilterType applied to the clip's sound (MusicFilterType.valueOf(int)).
 */
public class ClipParams implements SettingsHolder {

    public int musicFilter;
}
