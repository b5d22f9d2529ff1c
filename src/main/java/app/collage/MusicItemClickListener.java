/*
 * Handles a tap on a song row. The title, stripped of path characters, names an .mp3 file in the
 * download folder. If that file exists, the song is treated as local: its duration is read, and
 * the shared static player in Music_online_act is paused, resumed or replaced depending on the
 * adapter's playingStart and playingPosition. The row's range seek bar is then set to the track
 * length. Otherwise the row is highlighted, a destination file is prepared and, when a network is
 * up, a download task is started. A completion listener that clears the playing state is added
 * whenever the player is left playing.
 */
package app.collage;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvaza.VirtualVideo;
import com.alvaza.utils.MiscUtils;
import com.dordavia.Music_online_act;
import com.dordavia.ui.RangeSeekBar;
import com.valnotec.master.R;

import java.io.File;
import java.io.IOException;

public class MusicItemClickListener implements View.OnClickListener {
    public final CategorySongFragment.SongAdapter owner;
    public final int position;
    public final CategorySongFragment.SongAdapter.SongViewHolder viewHolder;

    public MusicItemClickListener(CategorySongFragment.SongAdapter owner, int position, CategorySongFragment.SongAdapter.SongViewHolder viewHolder) {
        this.owner = owner;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The product's audio URL is stored before it is known whether a download is needed; the
        // download branch later reads it back.
        owner.outer.trackUrl =owner. products.get(position).getAudio();
        String dirtyName = owner.products.get(position).getTitle();
        String safeName = dirtyName;
        if (safeName != null) {
            // Removes '#', '/' and '\' so the title forms a single file name: 'A/B#1' becomes
            // 'AB1'. A null title stays null, and the file name becomes 'null.mp3'.
            safeName = safeName.replaceAll("[#/\\\\]", "");
        }
        owner.outer.trackFileName = safeName + ".mp3";
        String audioPreparedPath = Music_online_act.downloadDir + File.separator + safeName + ".mp3";
        File preparedFile = new File(audioPreparedPath);
        viewHolder.dialogSongName.setText(owner.outer.trackFileName);
        if (preparedFile.exists()) {
            // The tap is ignored only when downloadState is 1 and this row is the highlighted one;
            // other local rows go on.
            if (owner.downloadState == 1) {
                //正在播放时，不允许切换
                if (owner.highlightPosition == position) {
                    return;
                }
            }
            //already have local music
            owner.products.get(position).setAudio(Music_online_act.downloadDir + File.separator + safeName + ".mp3");
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(owner.activity, Uri.parse(Music_online_act.downloadDir + File.separator + safeName + ".mp3"));
            // The duration metadata is a millisecond string; if it is missing, parseInt throws.
            int trackLength = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            owner.products.get(position).setLocalPath(Music_online_act.downloadDir + File.separator + safeName + ".mp3");
            owner.products.get(position).setDuration(trackLength);
            String localPath = owner.products.get(position).getLocalPath();
            CategorySongFragment.SongAdapter adapter = owner.outer.adapter;
            // A row marked by playingStart moves to playingPosition. Together with the next
            // branch, a tap on the active row toggles the same player: it pauses if playing and
            // starts otherwise, with isPaused kept in step.
            if (adapter.playingStart == position) {
                adapter.playingStart = -1;
                adapter.playingPosition = position;
                adapter.setPlayingState(position, -1);
                if (Music_online_act.player != null) {
                    if (Music_online_act.player.isPlaying()) {
                        Music_online_act.isPaused = true;
                        Music_online_act.player.pause();
                    } else {
                        Music_online_act.isPaused = false;
                        Music_online_act.player.start();
                    }
                }
            } else if (adapter.playingPosition == position) {
                // The reverse move, from playingPosition back to playingStart.
                adapter.playingPosition = -1;
                adapter.playingStart = position;
                adapter.setPlayingState(-1, position);
                if (Music_online_act.player != null) {
                    if (Music_online_act.player.isPlaying()) {
                        Music_online_act.isPaused = true;
                        Music_online_act.player.pause();
                    } else {
                        Music_online_act.isPaused = false;
                        Music_online_act.player.start();
                    }
                }
            } else {
                // Any other row gets a new player; the previous one is paused and then
                // released.
                adapter.playingPosition = position;
                if (Music_online_act.player != null && Music_online_act.player.isPlaying()) {
                    Music_online_act.isPaused = true;
                    Music_online_act.player.pause();
                }
                try {
                    if (Music_online_act.player != null) {
                        Music_online_act.player.release();
                    }
                    // A fresh player is prepared synchronously from the local path; an IOException
                    // is only logged.
                    Music_online_act.player = new MediaPlayer();
                    Music_online_act.player.setDataSource(localPath);
                    Music_online_act.player.prepare();
                    Music_online_act.player.start();
                    // playingStart keeps its old value when the new position is published.
                    owner.outer.adapter.setPlayingState(owner.outer.adapter.playingPosition, owner.outer.adapter.playingStart);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The length from the media info is passed through s2ms. Both total and max take this
            // value, so the full track is selectable from minDuration up.
            owner.totalDuration = MiscUtils.s2ms(VirtualVideo.getMediaInfo(owner.products.get(position).getLocalPath(), null));
            owner.maxDuration = owner.totalDuration;
            viewHolder.rangeSeekBar.setMaxValue(owner.maxDuration);
            viewHolder.rangeSeekBar.setRange(owner.minDuration, owner.maxDuration);
            RangeSeekBar seekBar = viewHolder.rangeSeekBar;
            // The bar reports to the adapter's listener and works in range mode.
            seekBar.listener = owner.listener;
            seekBar.idle = true;
            seekBar.rangeMode = true;
            viewHolder.stateIcon.setImageResource(R.drawable.ic_pause);
        } else {
            //no download music
            //now start download
            if (owner.downloadState == 1) {
                //正在播放时，不允许切换
                return;
            }
            // Unlike the local case, downloadState 1 blocks a tap on any row here. Past that
            // check, this row becomes the highlighted one and shows progress.
            owner.highlightPosition = position;
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.musicIcon.setImageResource(0);
            // Whitespace is percent-encoded for the download, so 'my song.mp3' becomes
            // 'my%20song.mp3'. The stored trackUrl itself is changed.
            owner.outer.trackUrl = owner.outer.trackUrl.replaceAll("\\s", "%20");
            String name=owner.outer.trackFileName;
            File dir = new File(Music_online_act.downloadDir + "/");
            dir.mkdirs();
            File destination;
            // The destination uses trackFileName, the same sanitized name plus .mp3 that the
            // exists check above looks for, so a finished download is found as local on the next
            // tap.
            destination = new File(dir, "" + name);

            if (destination.exists()) {
                try {
                    destination.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            viewHolder.audioPath = destination.getAbsolutePath();
            // The scan runs asynchronously, and pendingPath is set only once it completes.
            MediaScannerConnection.scanFile(owner.activity, new String[]{
                            viewHolder.audioPath},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            viewHolder.pendingPath = path;
                        }
                    });
            // The local path is recorded before the download has run.
            owner.products.get(position).setLocalPath(viewHolder.audioPath);
            boolean connected = true;
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) owner.outer.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // No active network, or one that is not available or not connected, counts as
                // offline; so does any exception from the lookup.
                if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
                    connected = false;
                }
            } catch (Exception e) {
                connected = false;
            }
            if (!connected) {
                Toast.makeText(owner.activity, "No network Connection!", Toast.LENGTH_SHORT).show();
            } else {
                //send log for download music
                owner.analytics = FirebaseAnalytics.getInstance(owner.activity);
                Bundle params = new Bundle();
                // Logs a start event with empty parameters before the task runs.
                owner.analytics.logEvent("video_maker_ONLINEMUSIC_DOWNLOADMUSIC_START", params);
                // The task is an inner class of the view holder and receives the encoded URL, the
                // destination path and the row position.
                viewHolder.new MusicDownloadTask(owner.activity, owner.outer.trackUrl, viewHolder.audioPath, position).execute();
            }
        }
        if (Music_online_act.player != null && Music_online_act.player.isPlaying()) {
            // Only a player still playing after the tap gets this listener; on completion, both
            // playing marks are cleared.
            Music_online_act.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    owner.setPlayingState(-1,-1);
                }
            });
        }
    }
}
