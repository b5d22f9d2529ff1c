package app.editor.model;

import android.text.TextUtils;

import java.io.File;

/**
 * One font of the text board's font grid: where it comes from (url), its code and icon, its
 * order (index), whether it came from the custom font directory (customApi), the local file
 * (localName, empty until downloaded) and when it was listed (timeUnix).
 */
public class FontItem {
    public String url;
    public String code;
    public String icon;
    public boolean customApi;
    public int index;
    public String localName;
    public long timeUnix;

    public boolean isAvailable() {
        // Needs both a name and the file on disk, so a deleted download reads as unavailable.
        return !TextUtils.isEmpty(localName) && new File(localName).exists();
    }
}
