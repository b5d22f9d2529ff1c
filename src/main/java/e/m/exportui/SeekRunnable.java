/*
 * Advances a StickerView preview by one step and sends the thumbnail path or label for the new
 * position to player.handler as message 125. Each run adds step to elapsed and maps elapsed onto
 * the media item's timeline. With two clips the second clip loops after the first; with three, the
 * middle clip loops between the first and an outro; otherwise elapsed wraps by the item duration.
 */
package e.m.exportui;

import android.text.TextUtils;

import app.editor.model.Clip2;
import app.editor.model.Thumbnail;
import app.editor.media.TimeUtil;

public class SeekRunnable implements Runnable {
    public final StickerView player;

    public SeekRunnable(StickerView player) {
        this.player = player;
    }


    @Override
    public void run() {
        // Drops any pending copy of this task so it is not queued twice.
        player.handler.removeCallbacks(this);
        player.elapsed += player.step;
        int pos = player.elapsed;
        if (null != player.mediaItem) {
            int s = player.mediaItem.clips.size();
            if (s == 2) {
                int d = player.mediaItem.clips.get(0).getLength();
                // Example: first clip d = 1000, loop = 500, pos = 1800. e counts up to 3, where
                // 1800 - 1500 = 300 fits in the loop, giving 300 + 1000 = 1300.
                if (pos > d) {
                    int loop = player.mediaItem.clips.get(1).getLength();
                    int e = 0;
                    do {
                        if ((pos - loop * e) <= loop) {
                            // the wrapped value is applied to pos
                            int wrapped = pos - loop * e + d;
                            if (wrapped >= player.mediaItem.duration)
                                wrapped %= player.mediaItem.duration;
                            pos = wrapped;
                            break;
                        } else
                            e++;
                    } while (true);
                }
            } else if (s == 3) {
                int a = player.mediaItem.clips.get(0).getLength();
                Clip2 c = player.mediaItem.clips.get(2);
                int bgMusic1 = a;
                if (pos > a) {
                    // The outro start uses player.duration, not the media item's duration.
                    // Example: intro a = 1000, middle 2000, outro 500 and player.duration 10000
                    // give end 9500. pos 6500 loops twice to 1500 and becomes 2500, while pos 9700
                    // becomes 200 + 3000 = 3200.
                    int end = player.duration - c.getLength();
                    if (pos <= end) {
                        bgMusic1 = player.mediaItem.clips.get(1).getLength();
                        // s is reused as the pass counter now that the clip count has been
                        // branched on.
                        s = 0;
                        do {
                            if ((pos - a - bgMusic1 * s) <= bgMusic1) {
                                pos = pos - a - bgMusic1 * s;
                                break;
                            } else
                                s++;
                        } while (true);
                        pos += a;
                    } else {
                        // In the outro, pos is measured from the outro start and then shifted by
                        // the intro plus middle length.
                        pos = pos - end;
                        pos += a + player.mediaItem.clips.get(1).getLength();
                    }
                }
            } else if (pos > player.mediaItem.duration) {
                // Finds the pass count for positions beyond one duration and wraps pos into
                // one duration.
                int e = 1;
                // Example: duration 3000 and pos 7000 give e = 2 and pos = 1000.
                do {
                    if ((pos - player.mediaItem.duration * e) <= player.mediaItem.duration) {
                        pos = pos - player.mediaItem.duration * e;
                        break;
                    } else
                        e++;
                } while (true);

            }
            // When no thumbnail matches pos, nothing is sent this step.
            Thumbnail t = TimeUtil.findThumbnail(pos, player.mediaItem.gap, player.mediaItem.thumbnails, player.mediaItem.clips, true, 0);
            if (null != t) {
                // 125: preview message handled by PreviewHandler
                player.handler.removeMessages(125);
                // A non-empty label wins over the thumbnail path when showLabel is set.
                if (player.showLabel && !TextUtils.isEmpty(player.mediaItem.label)) {
                    player.handler.obtainMessage(125, player.mediaItem.label).sendToTarget();
                } else
                    player.handler.obtainMessage(125, t.path).sendToTarget();
            }
        }
    }
}
