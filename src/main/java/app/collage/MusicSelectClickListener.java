/*
 * Selects a song row as the chosen music. It pauses the shared player and points the product at
 * the .mp3 named by the sanitized title in the download folder. It then reads and stores the
 * file's duration and passes the path, name, chosen range and duration to the adapter's
 * returnSelectedMusic.
 */
package app.collage;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import com.dordavia.Music_online_act;
import com.dordavia.model.AudioMusicInfo;

import java.io.File;

public class MusicSelectClickListener implements View.OnClickListener {
    public final CategorySongFragment.SongAdapter owner;
    public final int position;
    public final CategorySongFragment.SongAdapter.SongViewHolder viewHolder;

    public MusicSelectClickListener(CategorySongFragment.SongAdapter owner, int position, CategorySongFragment.SongAdapter.SongViewHolder viewHolder) {
        this.owner = owner;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Playback is only paused, not released.
        if (Music_online_act.player != null && Music_online_act.player.isPlaying()) {
            Music_online_act.player.pause();
        }


        String dirtyName = owner.products.get(position).getTitle();
        String safeName = dirtyName;
        if (safeName != null) {
            // Uses the same sanitizing as the row tap, so the name matches the downloaded file.
            safeName = safeName.replaceAll("[#/\\\\]", "");
        }
        //of selected music,the path is downloadDir+trackName,and the path is name of new file

        owner.products.get(position).setAudio(Music_online_act.downloadDir + File.separator + safeName + ".mp3");
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(owner.activity, Uri.parse(Music_online_act.downloadDir + File.separator + safeName + ".mp3"));
        // The duration comes from the file's metadata in milliseconds; a missing value makes
        // parseInt throw.
        int trackLength = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        owner.products.get(position).setLocalPath(Music_online_act.downloadDir + File.separator + safeName + ".mp3");
        owner.products.get(position).setDuration(trackLength);

        // The range seek bar's min and max progress are passed as ints, along with the stored
        // duration.
        AudioMusicInfo info = new AudioMusicInfo(owner.products.get(position).getLocalPath(), safeName,
                (int) (long) viewHolder.rangeSeekBar.minProgress, (int) (long) viewHolder.rangeSeekBar.maxProgress, owner.products.get(position).getDuration());
        owner.returnSelectedMusic(info);
    }
}
