/*
 * Click handler on the range cutter. It sets the static searchActive flag on Music_online_act,
 * pauses the shared preview player if it is playing, and resets the range bar to the adapter's min
 * and max durations. It then calls syncMin and closes the dialog, without returning any music,
 * unlike MusicItemClickListener3.
 */
package app.collage;

import android.media.MediaPlayer;
import android.view.View;

import com.dordavia.Music_online_act;

public class RangeConfirmClickListener implements View.OnClickListener {
    public final CategorySongFragment.SongAdapter owner;
    public final CategorySongFragment.SongAdapter.SongViewHolder holder;

    public RangeConfirmClickListener(CategorySongFragment.SongAdapter songAdapter,
                                     CategorySongFragment.SongAdapter.SongViewHolder holder) {
        owner = songAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Music_online_act.searchActive = true;
        MediaPlayer p = Music_online_act.player;
        if (p != null && p.isPlaying()) {
            Music_online_act.player.pause();
        }
        // The bar is reset to the adapter's full span before the dialog closes.
        holder.rangeSeekBar.setRange(owner.minDuration, owner.maxDuration);
        holder.rangeSeekBar.syncMin();
        holder.cutterDialog.dismiss();

    }
}
