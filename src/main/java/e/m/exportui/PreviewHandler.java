/*
 * Runs on the given looper and reacts to message 125: it shows the message text as the player's
 * label, marks the player busy and loaded, and reschedules player.seekTask.
 */
package e.m.exportui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.editor.media.TimeUtil;

public class PreviewHandler extends Handler {
    public final StickerView player;

    public PreviewHandler(StickerView player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 125:
                player.setLabel((String) msg.obj);
                player.setBusy(true);
                // Removing first keeps at most one pending seekTask; it is reposted, step ms
                // later, only for slideshows with at least two thumbnails.
                player.handler.removeCallbacks(player.seekTask);

                player.loaded = true;
                boolean seek = player.mediaItem.mode == TimeUtil.PlayMode.SLIDESHOW
                        && null != player.mediaItem.thumbnails
                        && player.mediaItem.thumbnails.size() >= 2;
                if (seek)
                    player.handler.postDelayed(player.seekTask, player.step);
                break;
        }
    }
}
