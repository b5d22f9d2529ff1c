/*
 * On click, sets the current word's time range to wordStart and wordEnd, then seeks the editor and
 * moves the progress bar to wordStart.
 */
package app.collage;

import android.view.View;


import app.editor.media.CollageUtils;

public class WordProgressClickListener implements View.OnClickListener {
    public final CaptionEditActivity host;

    public WordProgressClickListener(CaptionEditActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.currentItem != null) {
            host.currentItem.setStart(host.wordStart);
            host.currentItem.setEnd(host.wordEnd);
        }
        host.host.seekTo(CollageUtils.secondsToMs(host.wordStart));
        // Progress is wordStart * 100 / 8, so a start of 2.0 gives 25 and 8.0 gives 100.
        host.progressBar.setProgress((int) (host.wordStart * 100.0F / 8.0F));
    }
}
