package com.dordavia;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dordavia.fragment.AudioInfo;
import com.dordavia.model.AudioMusicInfo;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.collage.AudioPanel;
import app.collage.MusicFragment2;
import app.collage.MusicListFragment;
import app.collage.MusicListPresenter;
import app.collage.MusicPagerFragment;
import app.collage.MusicPanel2;
import app.collage.PlaylistPresenter;
import app.collage.SoundEffectPanel;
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

/** Issue 14: the video maker's sound panels and music screens, from home through the video maker. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerSoundTest extends AppTestBase {
    final VideoMakerTest start = new VideoMakerTest();
    VideoMaker_Activity maker;
    File song;

    @Before
    public void openVideoMaker() throws Exception {
        start.app = app;
        start.server = server;
        start.setUpMedia();
        song = new File(Environment.getExternalStorageDirectory(), "Music/Songs/tone.mp3");
        song.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/files/music/tone.mp3").toPath(), song.toPath());
        MusicDatabase.instance = null;
        maker = start.openVideoMaker();
    }

    /** What the edit menu's rb_music / btn_music do (callbacks.b()). */
    MusicFragment2 openPanelMusic() {
        maker.new EditHandler().b();
        VideoMakerTest.idle();
        return maker.musicFragment;
    }

    /** What the edit menu's rb_audio does (callbacks.a()). */
    AudioPanel openPanelAudio() {
        maker.new EditHandler().a();
        VideoMakerTest.idle();
        return maker.H;
    }

    /** What the edit menu's rb_sound_effect does. */
    SoundEffectPanel openPanelSoundEffect() {
        maker.clickView(null);
        maker.clipGrid.setDragEnabled(true);
        maker.titleText.setText(maker.getString(R.string.sound_effect));
        if (maker.H0 == null) {
            maker.H0 = SoundEffectPanel.create();
        }
        maker.showPanel(maker.H0, false);
        if (!maker.previewView.isPlaying() && maker.previewReady) {
            maker.startPlayback();
        }
        if (maker.previewReady) {
            maker.seekTo(0);
        }
        VideoMakerTest.idle();
        return maker.H0;
    }

    /** The music screen opened from the music panel's local item. */
    MoreMusicActivity openMoreMusic(MusicFragment2 panel) throws Exception {
        idleUntil(() -> panel.musicList.itemHolders.size() > 3);
        panel.musicList.itemHolders.get(2).view.performClick();
        MoreMusicActivity more = VideoMakerTest.start(maker, MoreMusicActivity.class, 1000);
        VideoMakerTest.idle();
        return more;
    }

    static ListView rows(Fragment page) {
        ListView list = page.getView().findViewById(R.id.expandable_mymusic);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The row of the song titled title, or -1. */
    static int rowOf(ItemAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            ItemAdapter.ListEntry entry = adapter.getItem(i);
            if (entry.type == 0 && title.equals(entry.item.track.title)) {
                return i;
            }
        }
        return -1;
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aServerSongIsDownloadedAndPlaysUnderTheClipsThenNoneTakesItOff() throws Exception {
        MusicFragment2 panel = openPanelMusic();
        assertTrue(panel.isAdded());
        // Own sound, none, local, online, then the server's eight songs.
        idleUntil(() -> panel.musicList.itemHolders.size() == 12);
        assertEquals("Love Song One", panel.musicList.itemHolders.get(4).label.getText().toString());
        panel.musicList.itemHolders.get(4).view.performClick();
        idleUntil(() -> Timeline.instance.music != null);
        assertNotNull(Timeline.instance.music);
        assertEquals(4, maker.clipParams.mode);
        assertEquals("Love Song One", maker.clipParams.musicName);
        assertTrue(maker.mainVideo.musics.contains(Timeline.instance.music));

        // The clips' own sound off, then none.
        panel.musicList.itemHolders.get(0).view.performClick();
        assertTrue(maker.isOriginalMuted());
        panel.musicList.itemHolders.get(1).view.performClick();
        assertNull(Timeline.instance.music);
        assertEquals(1, maker.clipParams.mode);
        assertFalse(panel.factorBar.isEnabled());
        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();
        assertNull(maker.currentPanel);
    }
}
