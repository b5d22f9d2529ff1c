/*
 * Records voice-over clips against the video timeline and lets the user select, delete or reset
 * them. In onCreateView the panel copies the timeline's audio into audioList, sizes the scrolling
 * strip from the video duration and registers playbackListener with the host. lineMetrics is
 * measured there and must exist before any time-to-pixel conversion. While the video plays,
 * playbackListener scrolls the strip and, during a recording, stretches the pending clip; user
 * scrolling seeks the player through scrollListener. startRecording checks permission and
 * position, mutes music and starts the recorder; finishRecording stops it, keeps the clip if it
 * has length and appends it to audioList, and applyAudioToTrack writes that list back to the
 * timeline.
 */
package app.collage;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.utils.AudioRecorder;
import com.dordavia.VideoMaker_Activity;
import com.dordavia.fragment.AudioInfo;
import com.dordavia.ui.SubInfo;
import com.dordavia.ui.ThumbNailLine;
import com.dordavia.ui.VerticalSeekBar;
import com.dordavia.videoeditor.widgets.TimelineHorizontalScrollView;
import com.valnotec.master.R;

import app.editor.EditorHost;
import app.editor.Timeline;
import e.m.exportui.ExportCallback;
import app.editor.ConfigStore;
import app.editor.media.TimeFormat;
import app.editor.timeline.listener.TimelineScrollListener;
import app.editor.utils.AppPrefs;

import java.io.File;
import java.util.ArrayList;

public class AudioPanel extends BaseFragment{
    public LinearLayout editMenuLayout;

    public TextView tipText;
    public TextView editButton, deleteButton, addButton;
    public ImageView recordButton;
    public TextView recordHintText;
    public TextView currentTimeText;
    public VerticalSeekBar volumeSeekBar;
    public ImageView playStateButton;

    /**
     * Next clip id, incremented at every recording start, so the first recording gets 0; being
     * static, the count carries over to later panel instances. It serves both as the strip's sub
     * id and as the new AudioInfo's audioInfoId.
     */
    public static int lineId = -1;
    public AudioRecorder recorder = null;
    public File recordFile = null;
    /**
     * Video length read from the host in onCreateView; every time-to-pixel conversion scales by
     * it, and scrollToTime divides by it.
     */
    public int totalDuration = 0;
    public boolean recording = false;
    /**
     * Playback position where the current recording began; set to 0 when a recording starts at the
     * very end of the video.
     */
    public int recordStartTime = 0;
    public AudioInfo currentAudio = null;
    /**
     * Holds the audioInfoId of the selected clip, not a list position, since every lookup passes
     * it through indexOfAudioAt; -1 means nothing is selected.
     */
    public int selectedIndex = -1;
    public int screenCenterX;
    public TimelineHorizontalScrollView timelineScroll;
    public LinearLayout audioLineContainer;
    public ThumbNailLine audioLine;
    /**
     * Result of audioLine.measureStrip: element 0 is the strip width that spans the whole
     * duration, element 1 its height.
     */
    public int[] lineMetrics = null;
    public ArrayList<AudioInfo> audioList = new ArrayList<>();
    /**
     * Copies made when the panel opens, kept beside the working audioList.
     */
    public ArrayList<AudioInfo> originalAudioList = new ArrayList<>();

    public AudioManager audioManager;
    public EditorHost editorHost;
    /**
     * Last mute state sent to the audio manager, so setMute only calls it on a change.
     */
    public boolean muted;
    public boolean menuVisible = false;
    /**
     * Set on pause or completion; the next resumePlayback then seeks to 0 before starting and
     * clears it.
     */
    public boolean wasPaused = false;
    public EditorHost.PlaybackCallback playbackListener = new EditorHost.PlaybackCallback() {
        @Override
        public void onPrepared() {
            // Runs only until applyAudioTask sets initialized, so a later prepare after a reload
            // leaves the strip alone; onCreateView clears the flag so a new view is set up again.
            if (!initialized) {
                VirtualVideo video = editorHost.getVirtualVideo();
                audioLine.thumbnailsRequested = false;
                audioLine.project = video;
                audioLine.setVisibleWidth(timelineScroll.indicatorX + screenCenterX);
                scrollToTime(0);
                audioLine.postDelayed(applyAudioTask, 150);
            }
        }

        @Override
        public void onProgress(int timestamp, int duration) {
            // A recording ends as soon as playback passes the end of the music range, duration
            // minus musicTrimEnd.
            if (timestamp > duration - Timeline.instance.musicTrimEnd && recording) {
                finishRecording(timestamp);
            }
            scrollToTime(timestamp);
            // During a recording the pending clip grows from recordStartTime to the current
            // position on every tick.
            if (recording && audioLine != null) {
                audioLine.onTimelineScroll(timelineScroll.getScrollX());
                audioLine.updateSub(lineId, recordStartTime, timestamp);
            }
            currentTimeText.setText(TimeFormat.format(timestamp, true, true));
        }

        @Override
        public void onPaused() {
            if (recording) {
                if (audioLine != null) {
                    audioLine.updateSub(lineId, recordStartTime, totalDuration); //录制的时候暂停，最大值即为视频时长
                }
                // finishRecording clamps this end to totalDuration, so the clip runs to the end of
                // the video.
                finishRecording(totalDuration);
            }
            playStateButton.setImageResource(R.drawable.edit_music_play);
            wasPaused = true;
        }

        /** The end of the video ends a recording as a pause does. */
        @Override
        public void onCompletion() {
            onPaused();
        }
    };

    public ArrayList<Music> musicList = new ArrayList<>();

    /**
     * Rebuilds musicList from the Music of each non-null AudioInfo in list; list itself must not
     * be null.
     */
    public final void setMusicList(ArrayList<AudioInfo> list) {
        if (musicList != null) {
            musicList.clear();
            for (int i = 0, size = list.size(); i < size; i++) {
                AudioInfo info = list.get(i);
                if(info!=null){
                    musicList.add(info.getMusic());
                }
            }
        }
    }

    /**
     * Replaces the timeline's audio with a copy of audioList, then reloads the player and rewinds
     * to 0.
     */
    public void applyAudioToTrack() {
        ArrayList<AudioInfo> audios = new ArrayList<AudioInfo>();
        audios.addAll(audioList);
        Timeline.instance.audios.clear();
        Timeline.instance.audios.addAll(audios);
        editorHost.reload(false);
        editorHost.seekTo(0);
    }

    public int stateIconSize = 0;
    /**
     * Scrolls the strip back to time 0 and lets audioLine redraw for the new offset; onDestroyView
     * cancels any pending run.
     */
    public Runnable scrollResetTask = new Runnable() {
        @Override
        public void run() {
            scrollToTime(0);
            audioLine.onTimelineScroll(timelineScroll.getScrollX());
        }
    };

    /**
     * Refreshes the time label and, when not recording, the selection. If a clip lies under the
     * playhead it is selected and the buttons switch to delete mode; otherwise they return to
     * record mode.
     */
    public static void updateTimeDisplay(AudioPanel panel) {
        if (panel.editorHost != null) {
            int time = panel.editorHost.getCurrentPosition();
            panel.currentTimeText.setText(TimeFormat.format(time, true, true));
            if (!panel.recording) {
                if(panel.selectAudioAtTime(panel.editorHost.getCurrentPosition(), false))
                {
                    panel.updateButtonsForMode(false);
                }else {
                    panel.updateButtonsForMode(true);
                }
            }
        }
    }
    public boolean initialized = false;
    /**
     * Turns each AudioInfo into a SubInfo with its start, end and id, hands them to the strip and
     * scrolls to 0. Setting initialized stops onPrepared from posting this again.
     */
    public Runnable applyAudioTask = new Runnable() {
        @Override
        public void run() {
            initialized = true;
            ArrayList<SubInfo> subInfos = new ArrayList<>();
            for (int i = 0, size = audioList.size(); i < size; i++) {
                AudioInfo audio = audioList.get(i);
                SubInfo info = new SubInfo(audio.startRecordTime, audio.endRecordTime, audio.audioInfoId);
                subInfos.add(info);
            }
            audioLine.setSubs(subInfos);
            scrollToTime(0);
            audioLine.onTimelineScroll(timelineScroll.getScrollX());
        }
    };

    /**
     * Range listener of audioLine, also called by selectAudioAtTime; its index argument is an
     * audioInfoId. Outside a recording it selects that clip, shows its mix factor on the volume
     * bar and switches to delete mode.
     */
    public ExportCallback exportCallback = new ExportCallback() {
        @Override
        public void onStateChanged(boolean isAdd, int index) {
            if (!recording) {
                selectedIndex = index;
                try {
                    currentAudio = audioList.get(indexOfAudioAt(index));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (currentAudio != null) {
                    volumeSeekBar.setProgress(currentAudio.mixFactor);
                    updateButtonsForMode(false);
                } else {
                    selectedIndex = -1;
                }
            }
        }

        @Override
        public void onProgress(int tag, int index, int total) {

        }

        @Override
        public void onCancel() {

        }

    };

    /**
     * Converts a strip offset in pixels to a playback time, multiplying in long so large durations
     * don't overflow int. With width 2000 and totalDuration 60000, offset 500 gives 500 × 60000 /
     * 2000 = 15000.
     */
    public final int toMediaTime(int timelinePoint) {
        return (int) ((long) timelinePoint * totalDuration / lineMetrics[0]);
    }

    /**
     * Linear search by audioInfoId; returns the first matching list position or -1.
     */
    public final int indexOfAudioAt(int audioInfoId) {
        for (int i = 0, size = audioList.size(); i < size; i++) {
            if (audioList.get(i).audioInfoId == audioInfoId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With no clips, edit and delete are hidden and the add button goes back to its add label.
     */
    public final void updateEmptyState() {
        if (audioList.size() == 0) {
            deleteButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
            addButton.setText(R.string.add);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.editorHost = (EditorHost) activity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getString(R.string.audio);
        // Icon size subtracted from the screen centre to place the playhead indicator.
        stateIconSize = getResources().getDimensionPixelSize(R.dimen.add_sub_play_state_size);
    }

    /**
     * Scroll begin and scroll end seek the player to the scrolled time, unless the scroll is a
     * sync from playback or a recording is running. Every callback also redraws the strip and
     * refreshes the selection.
     */
    public TimelineScrollListener scrollListener = new TimelineScrollListener() {
        @Override
        public void onScrollProgress(View scrollView, int scrollPos, int scrollRange, boolean scrolling) {
            if (audioLine != null && !recording) {
                audioLine.onTimelineScroll(timelineScroll.getScrollX());
            }
            updateTimeDisplay(AudioPanel.this);
        }

        @Override
        public void onScrollEnd(View scrollView, int scrollStart, int scrollEnd, boolean syncing) {
            if(!syncing&&editorHost!=null && !recording)
                editorHost.seekTo(toMediaTime(scrollStart));
            if(audioLine!=null){
                audioLine.onTimelineScroll(timelineScroll.getScrollX());
            }
            updateTimeDisplay(AudioPanel.this);
        }

        @Override
        public void onScrollBegin(View scrollView, int scrollStart, int scrollEnd, boolean syncing) {
            if(!syncing&&editorHost!=null&& !recording)
                editorHost.seekTo(toMediaTime(scrollStart));
            if(audioLine!=null){
                audioLine.onTimelineScroll(timelineScroll.getScrollX());
            }
            updateTimeDisplay(AudioPanel.this);
        }
    };

    public boolean resumed = false;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup viewGroup, Bundle saveInstanceState) {
        rootView = inflate.inflate(R.layout.frg_video_edit_audio, viewGroup, false);
        // The duration must be read before measureStrip, toMediaTime and scrollToTime use it
        // below.
        totalDuration = editorHost.getDuration();
        // Cleared so the next onPrepared posts applyAudioTask again for this new view.
        initialized = false;
        if (hideBottomMenu) {
            findView(R.id.rlBottomMenu).setVisibility(View.GONE);
        }
        tipText = findView(R.id.tv_audio_tip);
        editButton = findView(R.id.btn_edit_item);
        deleteButton = findView(R.id.btn_del_item);
        recordButton = findView(R.id.iv_audio_record);
        recordHintText = findView(R.id.tv_audio_record);
        currentTimeText = findView(R.id.tv_audio_current_time);
        currentTimeText.setText("00:00.0");
        // 显示录制音乐提示
        if (ConfigStore.preferences.getBoolean("isfirstshow_audio", true)) {
            // The first-use tip keeps showing until finishRecording clears the preference.
            recordButton.postDelayed(new ShowAudioTipTask(this), 200);
        }else {
            tipText.setVisibility(View.INVISIBLE);
        }
        editButton.setText(R.string.audio_reset);
        deleteButton.setText(R.string.audio_audition);
        ((TextView) findView(R.id.tvBottomTitle)).setText(tag);
        editMenuLayout = findView(R.id.llAudioEditMenu);
        volumeSeekBar = findView(R.id.sbAudioVolume);
        findView(R.id.ivSure).setOnClickListener(new DoneClickListener(this));
        findView(R.id.ivCancel).setOnClickListener(new PanelOnClickListener(this));
        addButton = findView(R.id.btn_add_item);
        addButton.setOnClickListener(new PlayerControlClickListener(this));
        playStateButton = findView(R.id.ivPlayerState);
        playStateButton.setOnClickListener(new PlayToggleListener(this));
        editButton.setOnClickListener(new ResetMusicListener(this));
        deleteButton.setOnClickListener(new AudioAuditionClickListener(this));
        recordButton.setOnTouchListener(new TouchPlayListener(this));

        audioLineContainer = findView(R.id.audio_subtitleline_media);
        audioLine = findView(R.id.audio_subline_view);
        audioLine.rangeListener = exportCallback;
        audioLine.highlightSelected = false;

        timelineScroll = findView(R.id.audio_horizontal_scrollview);
        timelineScroll.handMode = true;
        timelineScroll.scrollListeners.add(scrollListener);
        timelineScroll.touchListener = new ScrollPlayCallback(this);
        // 保存原始的数据
        originalAudioList.clear();
        audioList.clear();
        // Each clip goes into audioList as it is, and a new AudioInfo built from it goes into
        // originalAudioList.
        ArrayList<AudioInfo> infos = Timeline.instance.getAudiosAtTime();
        for (int i = 0, size = infos.size(); i < size; i++) {
            AudioInfo info = infos.get(i);
            audioList.add(info);
            originalAudioList.add(new AudioInfo(info));
        }
        updateEmptyState();

        if (editorHost != null) {
            // playbackListener stays registered until onDestroy.
            editorHost.registerPlaybackListener(playbackListener);
            editorHost.reload(false);
            editorHost.seekTo(0);
        }
        // The line is widened by audioLine.edgePadding on both sides and given margins so both time 0 and
        // the end can reach the screen centre. With width 2000, a = 10, c = 500 and centre 540,
        // the line is 2020 wide with margins 490 and 530, and the container is 3040.
        screenCenterX = CoreUtils.getMetrics().widthPixels / 2;
        // Places the indicator one icon width left of the screen centre.
        timelineScroll.setIndicatorPosition(screenCenterX - stateIconSize);
        lineMetrics = audioLine.measureStrip(totalDuration, timelineScroll.indicatorX);
        timelineScroll.setScale(lineMetrics[0]);
        // contentWidth receives the duration, while setScale above receives the pixel width.
        timelineScroll.contentWidth = totalDuration;
        LinearLayout.LayoutParams audioLineParams = new LinearLayout.LayoutParams(lineMetrics[0] + 2 * audioLine.edgePadding, lineMetrics[1]);
        audioLineParams.setMargins(timelineScroll.indicatorX - audioLine.edgePadding, 0, screenCenterX - audioLine.edgePadding, 0);
        audioLine.setLayoutParams(audioLineParams);
        android.widget.FrameLayout.LayoutParams isLineParams = new android.widget.FrameLayout.LayoutParams(audioLineParams.width + audioLineParams.leftMargin + audioLineParams.rightMargin, audioLineParams.height);
        isLineParams.setMargins(0, 0, 0, 0);
        audioLineContainer.setLayoutParams(isLineParams);
        audioLine.dragEnabled = true;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (audioLine != null) {
            audioLine.removeCallbacks(scrollResetTask);
        }
        timelineScroll.scrollListeners.remove(scrollListener);
        timelineScroll.touchListener = null;
        timelineScroll.longPressListener = null;
        super.onDestroyView();
        menuVisible = false;
        if (editMenuLayout != null)
            editMenuLayout.setVisibility(View.GONE);
        resumed = false;
    }

    @Override
    public void onDestroy() {
        if (editorHost != null) {
            editorHost.unregisterPlaybackListener(playbackListener);
        }
        if(audioLine!=null){
            audioLine.clearSnapshots(false);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Returns true only when a recording has started. Checks run in order: the permission on
     * Android 6 and later, where a request ends the call and onRequestPermissionsResult retries;
     * then a clip under the playhead, which turns the press into a delete; then the position,
     * which must lie inside the music range and before its last stretch.
     */
    public final boolean startRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasAudioPermission = getActivity().checkSelfPermission(
                    Manifest.permission.RECORD_AUDIO);
            ArrayList<String> perms = new ArrayList<String>();
            if (hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.RECORD_AUDIO);
            }
            if (!perms.isEmpty()) {
                requestPermissions(perms.toArray(new String[perms.size()]),
                        MESSAGE_RECORD_AUDIO_PERMISSION);
                return false;
            }

        }
        int timestamp = editorHost.getCurrentPosition();
        if(selectAudioAtTime(timestamp, true))
        {
            deleteSelectedAudio();
            return false;
        }
        if(timestamp < Timeline.instance.musicStart){
            toast(getString(R.string.addaudio_video_head_failed));
            return false;
        }
        if(timestamp > totalDuration - Timeline.instance.musicTrimEnd){
            toast(getString(R.string.addaudio_video_end_failed));
            return false;
        }
        // The last min(range/20, 500) of the music range is closed to new recordings. With
        // totalDuration 60000, musicStart 2000 and musicTrimEnd 3000, the range is 55000 and
        // 55000/20 = 2750, so 500 is cut and validAudioEnd = 55000 − 500 + 2000 = 56500.
        int durationWithAudios = totalDuration - Timeline.instance.musicStart - Timeline.instance.musicTrimEnd;
        int validAudioEnd =  durationWithAudios - Math.min(durationWithAudios/20, 500) + Timeline.instance.musicStart;
        if(timestamp > validAudioEnd){
            toast(getString(R.string.addaudio_video_between_failed));
            return false;
        }
        if(!selectAudioAtTime(timestamp, true)){
            // User scrolling is off while recording, and the player moves to the strip's exact
            // scroll position so the clip starts where the line shows.
            timelineScroll.enabled = false;
            int scrollX = timelineScroll.getScrollX();
            timelineScroll.scrollTo(scrollX, 0);
            editorHost.seekTo(toMediaTime(scrollX));

            // Music stays muted for the whole recording; finishRecording and the failure path
            // below unmute it.
            setMute(true);
            selectedIndex = -1;


            try {
                recordFile = new File(AppPrefs.getTempPath("recording", "mp3"));
                recorder = new AudioRecorder(recordFile);
                recorder.start();
                // recording becomes true only after the recorder has started.
                recording = true;
                System.currentTimeMillis();
            } catch (Exception e) {
                toastRes(R.string.error_record_audio_retry);
                setMute(false);
                timelineScroll.enabled = true;
                return false;
            }

            // Read after the seek, so the clip starts at the synchronised position.
            recordStartTime = editorHost.getCurrentPosition();
            if (!editorHost.isPlaying()) {
                // wasPaused survives only when the start is within 100 of the end, so
                // resumePlayback rewinds to 0 only in that case. With totalDuration 60000 and a
                // position of 59950, the gap is 50: playback restarts at 0 and recordStartTime
                // becomes 0 below.
                wasPaused = wasPaused && Math.abs(recordStartTime - totalDuration) < 100;
                resumePlayback();
            }
            // 视频结束时，开始录制表现为点击iv_audio_record一下，开始时间在最后，所以修改为从最开始录制
            if (Math.abs(recordStartTime - totalDuration) < 100) {
                recordStartTime = 0;
            }
            // The clip gets a fresh id and a placeholder 10 long on the strip, which onProgress
            // then stretches.
            lineId++;
            currentAudio = new AudioInfo(lineId, recordFile.getAbsolutePath());
            currentAudio.startRecordTime = recordStartTime;
            audioLine.addPendingSub(recordStartTime, recordStartTime + 10, "", lineId);
            addButton.setText(R.string.complete);
            return true;
        }
        return false;
    }
    private static final int MESSAGE_RECORD_AUDIO_PERMISSION = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case MESSAGE_RECORD_AUDIO_PERMISSION:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startRecording();
                }else{
                    toastRes(R.string.permission_audio_error_p_allow);
                }
                break;
        }
    }
    /**
     * Inverse of toMediaTime: time 15000 of 60000 on a 2000-pixel strip scrolls to 15000 × 2000 /
     * 60000 = 500.
     */
    public final void scrollToTime(int timestamp) {
        int request = (int) (((long) timestamp) * lineMetrics[0] / totalDuration);
        timelineScroll.scrollToPosition(request, true);
    }

    /**
     * true shows the record state with the add label; false shows the delete state and reveals the
     * edit menu only if menuVisible.
     */
    public final void updateButtonsForMode(boolean recording) {
        if (recording) {
            tipText.setText(R.string.audio_tip);
            recordButton.setImageResource(R.drawable.audio_record_record);
            editMenuLayout.setVisibility(View.INVISIBLE);
            recordHintText.setText(R.string.audio_press);
            if (addButton != null) {
                addButton.setText(R.string.add);
            }
        } else {
            tipText.setText(R.string.audio_remove_tip);
            recordHintText.setText(R.string.del);
            addButton.setText(R.string.del);
            recordButton.setImageResource(R.drawable.audio_record_delete);
            if (menuVisible) {
                editMenuLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * With force, an existing selection whose id is still in audioList is kept, whatever the time.
     * Otherwise the selection is cleared and clips are scanned from last to first, so the latest
     * clip covering timestamp wins, with both bounds inclusive. The return value only says that a
     * clip covers it, even when a running recording stops onStateChanged from selecting it.
     */
    public final boolean selectAudioAtTime(int timestamp, boolean force) {
        if (audioList.size() > 0) {
            if (selectedIndex >= 0&& force){
                if(indexOfAudioAt(selectedIndex) != -1)
                    return true;
            }
            selectedIndex = -1;
            // 取消时间线上的选中状态
            audioLine.clearSelection();
            for (int i = audioList.size() - 1; i >= 0; i--) {
                AudioInfo audio = audioList.get(i);
                if (audio != null && timestamp >= audio.startRecordTime && timestamp <= audio.endRecordTime ) {
                    if(exportCallback != null){
                        exportCallback.onStateChanged(true, audio.audioInfoId);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the selected clip from the strip and from audioList, then reloads the player.
     * Position and play state are read before the reload and restored after it.
     */
    public final void deleteSelectedAudio() {
        if (selectedIndex != -1) {
            audioLine.removeSub(selectedIndex);
            int audioIndex = indexOfAudioAt(selectedIndex);
            if (audioIndex != -1) {
                audioList.remove(audioIndex);
            }
            updateEmptyState();
            selectedIndex = -1;
            int time = editorHost.getCurrentPosition();
            boolean wasPlaying = editorHost.isPlaying();
            editorHost.reload(true);
            if(wasPlaying){
                resumePlayback();
            }
            editorHost.seekTo(time);
            updateButtonsForMode(true);
        }
    }

    public final void finishRecording(int timestamp) {
        // 完成录制后，不在显示暂停录制，显示添加文字
        SharedPreferences.Editor edit = ConfigStore.preferences.edit();
        // After the first finished recording, the first-use tip is no longer shown.
        edit.putBoolean("isfirstshow_audio", false);
        edit.commit();
        tipText.setVisibility(View.INVISIBLE);
        addButton.setText(R.string.add);
        // Cleared before the pause, whose onPaused would otherwise finish this recording again.
        recording = false;
        editorHost.pause();
        playStateButton.setImageResource(R.drawable.edit_music_play);
        timelineScroll.enabled = true;

        // A failing stop is ignored; the file's media length then decides whether the clip is
        // kept.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ignored) {
            }

            if (recordFile != null) {
                float duration = 0;
                if (recordFile.exists()) {
                    duration = VirtualVideo.getMediaInfo(recordFile.getAbsolutePath(), null);
                }
                // A clip of 0.1 or less, or a missing file, is dropped: its strip placeholder and
                // the file are both removed.
                if (duration <= 0.1f) {
                    toastRes(R.string.record_audio_too_short_retry);
                    setMute(false);
                    audioLine.removeSub(lineId);
                    recordFile.delete();
                } else if (currentAudio != null) {
                    // The clip takes the volume bar's value as its mix factor.
                    currentAudio.mixFactor = volumeSeekBar.getProgress();
                    if(currentAudio.music != null){
                        currentAudio.music.setMixFactor(currentAudio.mixFactor);
                    }
                    audioList.add(currentAudio);
                    // The end is pushed 25 past the stop point but never beyond the video: a stop
                    // at 59990 of 60000 ends at 60000.
                    timestamp = Math.min(totalDuration, timestamp + 25);
                    scrollToTime(timestamp);
                    editorHost.seekTo(timestamp);
                    currentAudio.endRecordTime = timestamp;
                    audioLine.updateSub(lineId, Math.round(currentAudio.startRecordTime), Math.round(currentAudio.endRecordTime));
                    updateEmptyState();
                }
            }
            recorder = null;
            recording = false;
        }
        // Music is unmuted even when no recorder was running.
        setMute(false);
    }

    /**
     * After a reset: the buttons follow, and the video maker offers to clear the recordings from
     * the video at once.
     */
    public void refresh() {
        updateEmptyState();
        updateButtonsForMode(true);
        if (getActivity() instanceof VideoMaker_Activity) {
            ((VideoMaker_Activity) getActivity()).showClearMusicDialog();
        }
    }

    public final void resumePlayback() {
        // After a pause or a completion, playback restarts from 0.
        if(wasPaused){
            wasPaused = false;
            editorHost.seekTo(0);
        }
        editorHost.start();

        playStateButton.setImageResource(R.drawable.edit_music_pause);
    }

    /**
     * Synchronized; only a change of state reaches the audio manager.
     */
    synchronized public void setMute(boolean newMuteState) {
        if (muted != newMuteState) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, newMuteState);
            muted = newMuteState;
        }
    }
}
