/*
 * Confirms a cut range in the song cutter dialog. It pauses the shared preview player if it is
 * playing, closes the dialog, and builds an AudioMusicInfo from the product at position (its local
 * path and duration), this listener's musicPath and the range bar's bounds. The result is handed
 * to the adapter's returnSelectedMusic.
 */
package app.collage;

import android.media.MediaPlayer;
import android.view.View;

import com.dordavia.Music_online_act;
import com.dordavia.model.AudioMusicInfo;

public class MusicItemClickListener3 implements View.OnClickListener {
    public final CategorySongFragment.SongAdapter owner;
    public final CategorySongFragment.SongAdapter.SongViewHolder holder;
    public final int position;
    public final String musicPath;

    public MusicItemClickListener3(CategorySongFragment.SongAdapter songAdapter,
                                  CategorySongFragment.SongAdapter.SongViewHolder holder,
                                  int position,
                                  String musicPath) {
        owner = songAdapter;
        this.holder = holder;
        this.position = position;
        this.musicPath = musicPath;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer p = Music_online_act.player;
        if (p != null && p.isPlaying()) {
            Music_online_act.player.pause();
        }
        holder.cutterDialog.dismiss();


        // The range bar's min and max become the clip's start and end, cast from long to int.
        long start = holder.rangeSeekBar.minProgress;
        long end = holder.rangeSeekBar.maxProgress;
        AudioMusicInfo musicInfo = new AudioMusicInfo(owner.products.get(position).getLocalPath(), musicPath,
                (int) start, (int) end, owner.products.get(position).getDuration());
        owner.returnSelectedMusic(musicInfo);
    }
}
