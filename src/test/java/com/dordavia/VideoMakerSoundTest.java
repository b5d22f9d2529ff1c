/*
 * Robolectric tests for the video maker's sound side: the music, voice-over and sound-effect
 * panels, and the more-music screen with its local, video, online, downloaded and recent pages.
 * Setup copies a stub song into the device's Music/Songs folder and drops the held music database
 * instance before the maker opens. Checks go to Timeline.instance, which holds the project's
 * music, recordings and sound effects, to the activity's clip parameters and to the main video's
 * musics. The static helpers lay out list views so their rows exist, find rows by song title and
 * tap them by position, which lets the screens be driven without a real layout pass.
 */
package com.dordavia;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dordavia.fragment.AudioInfo;
import com.dordavia.manager.UIConfiguration;
import com.dordavia.model.AudioMusicInfo;
import com.dordavia.model.CloudAuthorizationInfo;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.collage.AudioPanel;
import app.collage.LocalMusicFragment;
import app.collage.MusicFragment2;
import app.collage.MusicListFragment;
import app.collage.MusicListPresenter;
import app.collage.MusicPagerFragment;
import app.collage.MusicPanel2;
import app.collage.PlaylistPresenter;
import app.collage.SoundEffectPanel;
import app.editor.AppManager;
import app.editor.Timeline;
import app.editor.db.MusicDatabase;
import app.gallery.picker.ItemAdapter;
import media.Microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video maker's sound panels and music screens, from home through the video maker. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerSoundTest extends AppTestBase {
    /**
     * Used only for its setup and opening steps, so its app and server fields are filled first.
     */
    final VideoMakerTest start = new VideoMakerTest();
    VideoMaker_Activity maker;
    File song;

    @Before
    public void openVideoMaker() throws Exception {
        start.app = app;
        start.server = server;
        start.setUpMedia();
        // The song sits on external storage under Music/Songs, where the local page later lists it
        // as tone.
        song = new File(Environment.getExternalStorageDirectory(), "Music/Songs/tone.mp3");
        song.getParentFile().mkdirs();
        // Files.copy throws when the target exists, so this step needs storage that holds no
        // earlier copy.
        Files.copy(new File("stubs/server/data/files/music/tone.mp3").toPath(), song.toPath());
        // Dropping the held instance keeps a database from an earlier test from being reused by
        // this one.
        MusicDatabase.instance = null;
        maker = start.openVideoMaker();
    }

    MusicFragment2 openPanelMusic() {
        VideoMakerTest.openMenuItem(maker, R.id.rbVoice, R.id.rb_music);
        return maker.musicFragment;
    }

    AudioPanel openPanelAudio() {
        VideoMakerTest.openMenuItem(maker, R.id.rbVoice, R.id.rb_audio);
        return maker.voiceOverPanel;
    }

    SoundEffectPanel openPanelSoundEffect() {
        VideoMakerTest.openMenuItem(maker, R.id.rbVoice, R.id.rb_sound_effect);
        return maker.soundEffectPanel;
    }

    /** The music screen opened from the music panel's local item. */
    MoreMusicActivity openMoreMusic(MusicFragment2 panel) throws Exception {
        // Twelve items means the server's songs are in; index 2 is the local item that opens the
        // more-music screen.
        idleUntil(() -> panel.musicList.itemHolders.size() == 12);
        tapItem(panel, 2);
        MoreMusicActivity more = VideoMakerTest.start(maker, MoreMusicActivity.class, 1000);
        VideoMakerTest.idle();
        return more;
    }

    /** A tap on a music panel item (the row drops a second tap within 10 ms). */
    static void tapItem(MusicFragment2 panel, int index) throws InterruptedException {
        // Even the first tap waits 20 ms, twice the row's window, so taps in quick succession are
        // all taken.
        Thread.sleep(20);
        panel.musicList.itemHolders.get(index).view.performClick();
    }

    static ListView rows(Fragment page) {
        // A ListView has child views only after a layout pass; measuring and laying it out at 720
        // by 1280 gives tapRow real rows to click.
        ListView list = page.getView().findViewById(R.id.expandable_mymusic);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The row of the song titled title, or -1. */
    static int rowOf(ItemAdapter adapter, String title) {
        // Only entries of type 0 carry a track and are compared; the first title that matches is
        // returned.
        for (int i = 0; i < adapter.getCount(); i++) {
            ItemAdapter.ListEntry entry = adapter.getItem(i);
            if (entry.type == 0 && title.equals(entry.item.track.title)) {
                return i;
            }
        }
        return -1;
    }

    static void tapRow(ListView list, int position) {
        // The child index is the position less the first visible one, since a ListView's children
        // are only the rows on screen; the position also serves as the row id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    static AlertDialog latestDialog() {
        // The cast assumes the latest dialog is an appcompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aServerSongIsDownloadedAndPlaysUnderTheClipsThenNoneTakesItOff() throws Exception {
        MusicFragment2 panel = openPanelMusic();
        assertTrue(panel.isAdded());
        // Own sound, none, local, online, then the server's eight songs.
        idleUntil(() -> panel.musicList.itemHolders.size() == 12);
        // Item 4 is the first of the server's songs, after own sound, none, local and online.
        assertEquals("Love Song One", panel.musicList.itemHolders.get(4).label.getText().toString());
        tapItem(panel, 4);
        idleUntil(() -> Timeline.instance.music != null);
        assertNotNull(Timeline.instance.music);
        // The mode is the index of the item tapped: 4 here, 1 for none, 2 for a local song and 5
        // for the second server song.
        assertEquals(4, maker.clipParams.mode);
        assertEquals("Love Song One", maker.clipParams.musicName);
        assertTrue(maker.mainVideo.musics.contains(Timeline.instance.music));

        // The clips' own sound off, then none.
        tapItem(panel, 0);
        // Item 0 turns the clips' own sound off, apart from the music chosen.
        assertTrue(maker.isOriginalMuted());
        tapItem(panel, 1);
        assertNull(Timeline.instance.music);
        assertEquals(1, maker.clipParams.mode);
        // With no music the level bar is disabled.
        assertFalse(panel.factorBar.isEnabled());
        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();
        assertNull(maker.currentPanel);
    }
    @Test
    public void aVoiceOverIsRecordedAtTheLineKeptOnSureThenClearedFromTheVideo() throws Exception {
        // The permission and the microphone are set before the panel opens, so the record button
        // can start recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Microphone.install();
        AudioPanel panel = openPanelAudio();
        assertTrue(panel.isAdded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 300 ms of main-looper time lets the first-use tip show.
        assertEquals(View.VISIBLE, panel.tipText.getVisibility()); // the first-use tip

        // Hold the record button while the preview plays, then let go.
        View record = panel.findView(R.id.iv_audio_record);
        VideoMakerTest.touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        // Pressing record starts recording and the preview together.
        assertTrue(panel.recording);
        assertTrue(maker.previewView.isPlaying());
        // The real sleep gives the recorder thread time to write audio, while idleFor moves the
        // preview on 1.5 s.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        VideoMakerTest.touch(record, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(panel.recording);
        assertEquals(1, panel.audioList.size());
        AudioInfo audio = panel.audioList.get(0);
        assertTrue(new File(audio.musicPath).length() > 0);
        assertTrue(audio.endRecordTime > audio.startRecordTime);
        // The tip is hidden once a recording exists.
        assertEquals(View.INVISIBLE, panel.tipText.getVisibility());

        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();
        assertNull(maker.currentPanel);
        // Sure moves the recording into the timeline's audios and its music into the main video.
        assertEquals(1, Timeline.instance.audios.size());
        assertTrue(maker.mainVideo.musics.contains(Timeline.instance.audios.get(0).getMusic()));

        // Opened again it lists the recording; reset asks, and yes clears it from the video.
        panel = openPanelAudio();
        assertEquals(1, panel.audioList.size());
        // Reset empties the panel's list at once; the timeline and video are cleared only when the
        // dialog's positive button is clicked.
        panel.editButton.performClick();
        assertTrue(panel.audioList.isEmpty());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoMakerTest.idle();
        assertTrue(Timeline.instance.audios.isEmpty());
        assertTrue(maker.mainVideo.musics.isEmpty());
    }
    @Test
    public void aSongOfTheDeviceIsPickedOnTheMoreMusicScreen() throws Exception {
        UIConfiguration.Builder ui = new UIConfiguration.Builder();
        // The credit text takes the name music.example, and its link takes the URL.
        ui.cloudAuthorizationInfo = new CloudAuthorizationInfo("Artist", "music.example", "https://music.example/", "", "");
        AppManager.getConfigStore().uiConfiguration = new UIConfiguration(ui, null);
        MusicFragment2 panel = openPanelMusic();
        MoreMusicActivity more = openMoreMusic(panel);
        // The credit links to the library's home; the native ad does not fill, a banner shows.
        TextView credit = more.findViewById(R.id.tvMoreMusicAuthorization);
        assertEquals("Music from music.example", credit.getText().toString());
        ((Spanned) credit.getText()).getSpans(0, credit.length(), ClickableSpan.class)[0].onClick(credit);
        assertEquals("https://music.example/", shadowOf(more).getNextStartedActivity().getDataString());
        assertNotNull(more.banner);
        MusicPagerFragment pager = (MusicPagerFragment) more.panel;
        // The video page lists the device's video as a song too.
        pager.tabGroup.check(R.id.rbLocalVideo);
        VideoMakerTest.idle();
        LocalMusicFragment videos = (LocalMusicFragment) pager.fragments.get(1);
        idleUntil(() -> videos.adapter != null && rowOf(videos.adapter, "clip.mp4") >= 0);
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertTrue(rowOf(videos.adapter, "clip.mp4") >= 0);

        PlaylistPresenter local = pager.firstPage;
        idleUntil(() -> local.adapter != null && rowOf(local.adapter, "tone") >= 0);
        // Tapping tone finishes the screen; returnResult hands its result to the maker, which sets
        // mode 2, the song's name and path, and relabels the local item.
        tapRow(rows(local), rowOf(local.adapter, "tone"));
        assertTrue(more.isFinishing());
        VideoMakerTest.returnResult(maker, more);
        assertEquals(2, maker.clipParams.mode);
        assertEquals("tone", maker.clipParams.musicName);
        assertEquals(song.getPath(), Timeline.instance.music.getMusicPath());
        assertEquals("tone", panel.musicList.itemHolders.get(2).label.getText().toString());
    }

    @Test
    public void chosenFoldersAreScannedForSongsAndNoChoiceIsRefused() throws Exception {
        // A folder the media store leaves out (.nomedia) holds a song only a folder scan finds.
        File memo = new File(Environment.getExternalStorageDirectory(), "Recordings/memo.mp3");
        memo.getParentFile().mkdirs();
        new File(memo.getParentFile(), ".nomedia").createNewFile();
        Files.copy(song.toPath(), memo.toPath());
        MoreMusicActivity more = openMoreMusic(openPanelMusic());
        PlaylistPresenter local = ((MusicPagerFragment) more.panel).firstPage;
        idleUntil(() -> local.adapter != null && local.adapter.getCount() > 2);
        assertEquals(-1, rowOf(local.adapter, "memo.mp3"));

        local.findView(R.id.scan_sd).performClick();
        ListView menu = latestDialog().getListView();
        // Item 1 of the scan menu is choosing folders, which starts the folder browser built here
        // from the started intent.
        menu.performItemClick(null, 1, 1); // choose folders
        SightseeingFileActivity browser = Robolectric.buildActivity(SightseeingFileActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        browser.findViewById(R.id.btnSightseeingScan).performClick();
        // Scanning with no folder ticked is refused with a toast.
        assertEquals(browser.getString(R.string.p_select_dir), ShadowToast.getTextOfLatestToast());

        int recordings = -1;
        // The loop keeps the last folder named Recordings and ticks it for the second scan.
        for (int i = 0; i < browser.dirAdapter.getCount(); i++) {
            if (browser.dirAdapter.getItem(i).dir.getName().equals("Recordings")) {
                recordings = i;
            }
        }
        browser.dirAdapter.getItem(recordings).checked = true;
        browser.findViewById(R.id.btnSightseeingScan).performClick();
        // The scan finishes the browser, and the song found joins the local page with its real
        // path.
        idleUntil(() -> browser.isFinishing() && rowOf(local.adapter, "memo.mp3") >= 0);
        assertTrue(browser.isFinishing());
        assertEquals(memo.getPath(), local.adapter.getItem(rowOf(local.adapter, "memo.mp3")).item.track.path);

        // From the video page the songs found take the place of its rows.
        MusicPagerFragment pager = (MusicPagerFragment) more.panel;
        pager.tabGroup.check(R.id.rbLocalVideo);
        VideoMakerTest.idle();
        LocalMusicFragment videos = (LocalMusicFragment) pager.fragments.get(1);
        idleUntil(() -> videos.adapter != null && rowOf(videos.adapter, "clip.mp4") >= 0);
        videos.scanButton.performClick();
        latestDialog().getListView().performItemClick(null, 1, 1);
        SightseeingFileActivity folders = Robolectric.buildActivity(SightseeingFileActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        for (int i = 0; i < folders.dirAdapter.getCount(); i++) {
            // Each folder is ticked only when it is Recordings, so the video page's rows become
            // that folder's one song.
            folders.dirAdapter.getItem(i).checked = folders.dirAdapter.getItem(i).dir.getName().equals("Recordings");
        }
        folders.findViewById(R.id.btnSightseeingScan).performClick();
        idleUntil(() -> folders.isFinishing());
        assertTrue(folders.isFinishing());
        assertEquals(1, videos.adapter.getCount());
        assertEquals(memo.getPath(), videos.adapter.getItem(0).item.track.path);
    }

    @Test
    public void onlineSongsAreDownloadedCountedDeletedAndRemovedFromRecent() throws Exception {
        MoreMusicActivity more = openMoreMusic(openPanelMusic());
        // Panel 1 is the online list; both of the server's pages, eight songs, are awaited.
        more.showPanel(1);
        VideoMakerTest.idle();
        MusicListFragment online = (MusicListFragment) more.panel;
        // Both pages of the server's eight songs.
        idleUntil(() -> online.adapter != null && online.adapter.getCount() == 8);
        assertEquals(8, online.adapter.getCount());
        tapRow(rows(online), rowOf(online.adapter, "Sad Song One"));
        // Each download adds a row to the music database, which is awaited before the next tap.
        idleUntil(() -> MusicDatabase.getInstance().getAll().size() == 1);
        tapRow(rows(online), rowOf(online.adapter, "Party Song"));
        idleUntil(() -> MusicDatabase.getInstance().getAll().size() == 2);

        // Downloaded: each counted once by the server; a long press deletes one with its file.
        more.showPanel(2);
        VideoMakerTest.idle();
        MusicListPresenter downloaded = (MusicListPresenter) more.panel;
        idleUntil(() -> downloaded.adapter != null && rowOf(downloaded.adapter, "Party Song") >= 0);
        int row = rowOf(downloaded.adapter, "Sad Song One");
        ItemAdapter.ListEntry sad = downloaded.adapter.getItem(row);
        assertEquals("1", sad.item.downCount);
        ListView list = rows(downloaded);
        // The long-press listener is called directly; the positive button deletes the row, its
        // file and its database entry, leaving one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoMakerTest.idle();
        assertEquals(-1, rowOf(downloaded.adapter, "Sad Song One"));
        assertFalse(new File(sad.item.track.path).exists());
        assertEquals(1, MusicDatabase.getInstance().getAll().size());

        // Recent: the song left is ticked and removed.
        more.showPanel(3);
        VideoMakerTest.idle();
        MusicPanel2 recent = (MusicPanel2) more.panel;
        idleUntil(() -> recent.adapter != null && rowOf(recent.adapter, "Party Song") >= 0);
        tapRow(rows(recent), rowOf(recent.adapter, "Party Song"));
        recent.findView(R.id.btnRemoveSelected).performClick();
        idleUntil(() -> recent.adapter.getCount() == 1);
        assertTrue(MusicDatabase.getInstance().getAll().isEmpty());
    }

    @Test
    public void aSoundEffectIsAddedAtThePreviewsPositionAndCancelPutsTheSoundsBack() throws Exception {
        SoundEffectPanel panel = openPanelSoundEffect();
        assertTrue(panel.isAdded());
        // The preview is paused at 2000 ms, so the sound effect is placed there.
        maker.pausePlayback();
        maker.seekTo(2000);
        panel.findView(R.id.btnSoundEffectAdd).performClick();
        Intent picker = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals(MoreMusicActivity.class.getName(), picker.getComponent().getClassName());
        // The result's info gives the song 1000 ms, so the sound lies from 2000 to 3000 ms.
        shadowOf(maker).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("musicinfo.....", new AudioMusicInfo(song.getPath(), "tone", 0, 1000, 1000)));
        VideoMakerTest.idle();
        assertEquals(1, Timeline.instance.sounds.size());
        assertEquals(2000, Timeline.instance.sounds.get(0).start);
        assertEquals(3000, Timeline.instance.sounds.get(0).end);
        assertTrue(maker.mainVideo.musics.contains(Timeline.instance.sounds.get(0).music));
        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();

        // Removed, then cancelled: the sound is back.
        panel = openPanelSoundEffect();
        // Row 0 is selected, then deleted from the timeline and the list; cancel puts it back.
        panel.listView.performItemClick(null, 0, 0);
        panel.findView(R.id.btnSoundEffectDel).performClick();
        assertTrue(Timeline.instance.sounds.isEmpty());
        assertEquals(0, panel.listView.getCount());
        panel.findView(R.id.ivCancel).performClick();
        VideoMakerTest.idle();
        assertEquals(1, Timeline.instance.sounds.size());
        assertNull(maker.currentPanel);
    }
    @Test
    public void cancelInTheMusicPanelPutsTheSongBack() throws Exception {
        MusicFragment2 panel = openPanelMusic();
        idleUntil(() -> panel.musicList.itemHolders.size() == 12);
        // Item 5 is the second server song, kept with sure.
        tapItem(panel, 5);
        idleUntil(() -> Timeline.instance.music != null);
        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();
        com.alvaza.Music kept = Timeline.instance.music;

        MusicFragment2 again = openPanelMusic();
        idleUntil(() -> again.musicList.itemHolders.size() == 12);
        // Reopened, the panel marks the kept song's item.
        assertEquals(5, again.musicList.selectedIndex);
        tapItem(again, 1);
        assertNull(Timeline.instance.music);
        again.findView(R.id.ivCancel).performClick();
        VideoMakerTest.idle();
        // Cancel after choosing none brings back the song, mode and name the panel opened with.
        assertEquals(kept.getMusicPath(), Timeline.instance.music.getMusicPath());
        assertEquals(5, maker.clipParams.mode);
        assertEquals("Love Song Two", maker.clipParams.musicName);
    }

    @Test
    public void aRecordingTooShortIsDroppedAndNoneStartsAtTheEnd() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A microphone that hears nothing.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                SystemClock.sleep(5);
                return 0;
            }
        });
        AudioPanel panel = openPanelAudio();
        View record = panel.findView(R.id.iv_audio_record);
        VideoMakerTest.touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(panel.recording);
        File file = panel.recordFile;
        VideoMakerTest.touch(record, MotionEvent.ACTION_UP, 10, 10);
        // Letting go at once is refused as too short: no list entry is made and the file is
        // deleted.
        assertEquals(maker.getString(R.string.record_audio_too_short_retry), ShadowToast.getTextOfLatestToast());
        assertTrue(panel.audioList.isEmpty());
        assertFalse(file.exists());

        maker.pausePlayback();
        // 50 ms before the end, pressing record is refused with a toast and nothing records.
        maker.seekTo(maker.totalTimeMs - 50);
        VideoMakerTest.touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(panel.recording);
        assertEquals(maker.getString(R.string.addaudio_video_between_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggingTheVoiceOverLineWhilePlayingPlaysOnWhenLetGo() {
        AudioPanel panel = openPanelAudio();
        // The play button starts the preview; touching the timeline pauses it and lifting the
        // finger plays it on.
        panel.findView(R.id.ivPlayerState).performClick();
        assertTrue(maker.previewView.isPlaying());
        VideoMakerTest.touch(panel.timelineScroll, MotionEvent.ACTION_DOWN, 100, 10);
        assertFalse(maker.previewView.isPlaying());
        VideoMakerTest.touch(panel.timelineScroll, MotionEvent.ACTION_UP, 100, 10);
        assertTrue(maker.previewView.isPlaying());
    }

    @Test
    public void aVoiceOverStartedAfterAPauseRecordsFromTheLineWithThePreview() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Microphone.install();
        AudioPanel panel = openPanelAudio();
        // Played a second, paused, the line moved to 2 s.
        View play = panel.findView(R.id.ivPlayerState);
        // One second of play, then a pause, so recording starts from a paused preview.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        play.performClick();
        assertFalse(maker.previewView.isPlaying());
        // The scroll offset is 2000 ms's share of the line's width, lineMetrics[0] scaled by
        // totalDuration, which puts the line at 2 s.
        panel.timelineScroll.scrollTo(2000 * panel.lineMetrics[0] / panel.totalDuration, 0);

        // Held for a second and a half of the preview.
        View record = panel.findView(R.id.iv_audio_record);
        VideoMakerTest.touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        VideoMakerTest.touch(record, MotionEvent.ACTION_UP, 10, 10);
        // It lies from the line on, as long as the preview played (the end is kept 25 ms later).
        assertEquals(1, panel.audioList.size());
        AudioInfo audio = panel.audioList.get(0);
        assertEquals(2000, audio.startRecordTime, 10);
        assertEquals(3525, audio.endRecordTime, 10);
    }
}
