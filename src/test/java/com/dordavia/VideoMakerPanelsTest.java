/*
 * Robolectric tests that open each of the video maker's setting, edit and voice panels, work their
 * controls and check the activity's clip parameters, the project's scenes and media, and the
 * values saved in ConfigStore. The setup borrows a VideoMakerTest instance to put the media in
 * place and open the maker, after it points the UI configuration's resource lists at the stub
 * server. Each open helper clicks a tab and item pair, or a clip and a clip-bar button, and
 * returns the panel the activity then holds. A panel is on screen when its fragment is added, the
 * panel container is visible and the editor menu is gone; assertMenuShown checks the reverse. Most
 * tests end with sure, cancel or back and check what is kept or put back.
 */
package com.dordavia;

import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.alvaza.models.MediaObject;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.collage.BackgroundState;
import app.collage.ColorFilterState;
import app.collage.VideoSceneState;
import app.collage.DurationSettingFragment;
import app.collage.TransitionPanel;
import app.collage.VolumeState;
import com.alvaza.models.TransitionType;
import org.robolectric.shadows.ShadowToast;
import app.collage.EffectController;
import app.collage.FilterBaseFragment;
import app.collage.LookupBaseFragment;
import android.text.TextUtils;
import android.widget.SeekBar;
import com.alvaza.models.VisualFilterConfig;
import app.collage.ProportionFragment;
import app.collage.ZoomOutFragment;
import app.editor.AppManager;
import app.editor.ConfigStore;
import app.editor.data.DatabaseHelper;
import app.editor.manager.CollageManager;
import com.alvaza.models.EffectInfo;
import com.dordavia.manager.UIConfiguration;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The video maker's panels, from home through the video maker (VideoMakerTest's start). */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerPanelsTest extends AppTestBase {
    /**
     * Used only for its setup and opening steps, so its app and server fields must be filled from
     * this base class before setUpMedia or openVideoMaker runs.
     */
    final VideoMakerTest start = new VideoMakerTest();
    VideoMaker_Activity maker;

    @Before
    public void openVideoMaker() throws Exception {
        // These two assignments come first, so that the helper's media and maker use this test's
        // application and stub server.
        start.app = app;
        start.server = server;
        start.setUpMedia();
        // The configuration the splash makes, with the resource lists from the setting.
        UIConfiguration.Builder ui = new UIConfiguration.Builder();
        // The app data and effect URLs both take the server's appdata_url setting.
        ui.appDataUrl = ui.effectUrl = server.settings().get("appdata_url");
        // Installed before openVideoMaker is called, so the configuration is in place when the
        // maker opens.
        AppManager.getConfigStore().uiConfiguration = new UIConfiguration(ui, null);
        maker = start.openVideoMaker();
    }

    ProportionFragment openPanelProportion() {
        // openMenuItem takes the tab and then the item inside it; the panel comes from the field
        // the activity fills when the item opens.
        VideoMakerTest.openMenuItem(maker, R.id.rbSetting, R.id.rb_proportion);
        return maker.proportionPanel;
    }

    ZoomOutFragment openPanelZoomOut() {
        VideoMakerTest.openMenuItem(maker, R.id.rbSetting, R.id.rb_animation_type);
        return maker.zoomOutPanel;
    }

    EffectController openPanelEffect() {
        VideoMakerTest.openMenuItem(maker, R.id.rbAdvancedEdit, R.id.rb_effect);
        return maker.effectPanel;
    }

    /** The edit menu's filter item: the lookup page, else the built-in filters for type 3. */
    FilterBaseFragment openPanelFilter() {
        VideoMakerTest.openMenuItem(maker, R.id.rbAdvancedEdit, R.id.rb_filter);
        // The cast to the shared base type covers whichever of the two filter pages the item
        // opens.
        return (FilterBaseFragment) maker.currentPanel;
    }

    BackgroundState openPanelBackground() {
        VideoMakerTest.openMenuItem(maker, R.id.rbSetting, R.id.rb_background);
        return maker.backgroundPanel;
    }

    VolumeState openPanelVolume() {
        VideoMakerTest.openMenuItem(maker, R.id.rbVoice, R.id.rb_volume);
        return maker.volumePanel;
    }

    /** The clip bar's duration or transition button, for the clip at index. */
    Fragment openPanelForClip(int index, int button) {
        // The grid click selects the clip whose child view sits at index, and the bar button then
        // acts on that clip; after idle, currentPanel is null when the button opens nothing, as
        // happens for a video clip's duration.
        maker.clipGrid.performItemClick(maker.clipGrid.getChildAt(index));
        maker.findViewById(button).performClick();
        VideoMakerTest.idle();
        return maker.currentPanel;
    }

    VideoSceneState openPanelCover() {
        VideoMakerTest.openMenuItem(maker, R.id.rbSetting, R.id.rb_cover);
        return maker.coverPanel;
    }

    static VisualFilterConfig filterOf(MediaObject media) {
        // Only the first filter of a media object is read; a media object with an empty list gives
        // null rather than an exception.
        return media.filterList.isEmpty() ? null : media.filterList.get(0);
    }

    void assertPanelShown(Fragment panel) {
        assertTrue(panel.isAdded());
        assertEquals(View.VISIBLE, maker.panelContainer.getVisibility());
        assertEquals(View.GONE, maker.findViewById(R.id.rlEditorMenuAndSubLayout).getVisibility());
    }

    void assertMenuShown() {
        assertNull(maker.currentPanel);
        assertEquals(View.GONE, maker.panelContainer.getVisibility());
        assertEquals(View.VISIBLE, maker.findViewById(R.id.rlEditorMenuAndSubLayout).getVisibility());
    }

    @Test
    public void proportionSetsTheCanvasAndCancelPutsItBack() {
        ProportionFragment panel = openPanelProportion();
        assertPanelShown(panel);
        panel.findView(R.id.rbProportion169).performClick();
        // 16 / 9f is about 1.778; the clip parameters and the player frame's aspect ratio must
        // both take it.
        assertEquals(16 / 9f, maker.clipParams.proportion, 0.001f);
        assertEquals(16 / 9f, maker.playerFrame.aspectRatio, 0.001f);
        // init is called before params is read, so the assertion checks the ratio as it sits in
        // the store rather than only in the activity.
        ConfigStore.init(app);
        assertEquals(16 / 9f, ConfigStore.params.proportion, 0.001f);

        // Pending main-looper work from the first choice runs before the second click.
        VideoMakerTest.idle();
        panel.findView(R.id.rbProportion916).performClick();
        assertEquals(9 / 16f, maker.clipParams.proportion, 0.001f);
        // The ratio buttons act as one group: picking 9:16 unchecks 16:9.
        assertFalse(((android.widget.RadioButton) panel.findView(R.id.rbProportion169)).isChecked());

        // Cancel: the ratio the panel opened with (the clips' own) again, and the menu.
        panel.findView(R.id.ivCancel).performClick();
        VideoMakerTest.idle();
        // Zero is the ratio the panel opened with; cancel brings back that value, not the last one
        // picked.
        assertEquals(0f, maker.clipParams.proportion, 0f);
        assertMenuShown();
    }

    @Test
    public void zoomOutTurnsThePhotosStillAndIsKept() {
        ZoomOutFragment panel = openPanelZoomOut();
        assertPanelShown(panel);
        Switch zoom = (Switch) panel.findView(R.id.swAniTypeZoomOut);
        // The switch opens checked, meaning zoom-out is on.
        assertTrue(zoom.isChecked());
        zoom.performClick();
        assertFalse(maker.clipParams.zoomOutEnabled);
        MediaObject photo = maker.mainVideo.scenes.get(0).getAllMedia().get(0);
        // Switching zoom-out off marks the first photo to drop its default animation.
        assertTrue(photo.isClearImageDefaultAnimation());
        VideoMakerTest.idle(); // built again, then played
        assertTrue(maker.previewView.isPlaying());
        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();
        assertMenuShown();
        ConfigStore.init(app);
        // The stored setting is off too, not only the activity's copy.
        assertFalse(ConfigStore.params.zoomOut);
    }

    @Test
    public void anEffectHeldWhilePlayingCoversThatStretch() throws Exception {
        final EffectController panel = openPanelEffect();
        assertPanelShown(panel);
        idleUntil(() -> panel.adapter.getItemCount() == 4); // revoke, eraser, the server's two
        assertEquals("Shake", panel.adapter.getItem(2).name);
        // The list is laid out so view holders exist for each adapter position.
        RecyclerView list = PickersTest.layout((RecyclerView) panel.findView(R.id.recyclerView));
        View shake = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivItemImage);

        // Hold Shake: it is downloaded, then painted from the cursor while the preview plays.
        VideoMakerTest.touch(shake, MotionEvent.ACTION_DOWN, 10, 10);
        // Main-looper time moves on while the finger stays down; the download is then awaited
        // until the panel holds effect infos.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idleUntil(() -> !panel.effectInfos.isEmpty());
        assertTrue(maker.previewView.isPlaying());
        // Two more seconds of preview pass with the finger held, so the effect's span must exceed
        // 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        VideoMakerTest.touch(shake, MotionEvent.ACTION_UP, 10, 10);
        // Lifting the finger stops the preview as well as the effect.
        assertFalse(maker.previewView.isPlaying());

        assertEquals(1, maker.effectList.size());
        EffectInfo effect = maker.effectList.get(0);
        assertTrue(effect.getFilterId() >= 256); // registered with the engine from the archive
        assertTrue(effect.getEndTime() - effect.getStartTime() > 1.5f);
        // The effectinfo table keeps the folder the archive was unpacked to in _local, and
        // config.json must be inside it.
        Cursor row = CollageManager.getInstance().dbHelper.getReadableDatabase().query("effectinfo",
                new String[]{"_local"}, null, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertTrue(new java.io.File(row.getString(0), "config.json").isFile());
        row.close();

        // Undo takes it off again; cancel leaves with the effects the page opened with (none).
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivItemImage).performClick();
        assertTrue(maker.effectList.isEmpty());
        panel.findView(R.id.ivCancel).performClick();
        VideoMakerTest.idle();
        assertMenuShown();
    }

    @Test
    public void aBuiltInFilterWithItsStrengthGoesOnAllClips() {
        // With no filter URL and layout type 3, the built-in filter list opens instead of the
        // lookup page.
        maker.uiConfiguration.filterUrl = "";
        maker.uiConfiguration.filterLayoutType = 3;
        FilterBaseFragment panel = openPanelFilter();
        assertPanelShown(panel);
        RecyclerView list = PickersTest.layout((RecyclerView) panel.findView(R.id.recyclerViewFilter));
        assertEquals(4, list.getAdapter().getItemCount()); // none, warm, cool, mono
        // Position 1 is warm; choosing it puts its lookup image on the preview's filter list at
        // once.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        VisualFilterConfig shown = maker.mainVideo.getFilterList().get(0);
        assertEquals("asset://lookup/warm.png", shown.filterFilePath);
        SeekBar strength = panel.findView(R.id.sbarStrength);
        // The listener is called directly with fromUser true; progress 40 reads as 40% and is kept
        // later as 0.4.
        shadowOf(strength).getOnSeekBarChangeListener().onProgressChanged(strength, 40, true);
        assertEquals("40%", ((android.widget.TextView) panel.findView(R.id.tvFilterValue)).getText().toString());

        // The all button makes sure apply the filter to every clip, which the loop then checks
        // scene by scene.
        panel.findView(R.id.all).performClick();
        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();
        assertMenuShown();
        for (com.alvaza.models.Scene scene : maker.sceneList) {
            VisualFilterConfig kept = filterOf(scene.getAllMedia().get(0));
            assertEquals("asset://lookup/warm.png", kept.filterFilePath);
            assertEquals(0.4f, kept.defaultValue, 0.001f);
        }
        // The filter index kept matches warm's list position, 1.
        assertEquals(1, maker.getFilterIndex());
        // Opened again, the bar shows the strength the clips keep.
        panel = openPanelFilter();
        assertEquals("40%", ((android.widget.TextView) panel.findView(R.id.tvFilterValue)).getText().toString());
    }

    @Test
    public void aDownloadedFilterGoesOnTheSelectedClip() throws Exception {
        final FilterBaseFragment panel = openPanelFilter();
        idleUntil(() -> panel.filterAdapter.getItemCount() == 3); // none and the server's two
        RecyclerView list = PickersTest.layout((RecyclerView) panel.findView(R.id.recyclerViewFilter));
        // Position 1 is the server's filter named Cool; the wait lasts until its download gives
        // the preview a local file path.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleUntil(() -> !maker.mainVideo.getFilterList().isEmpty()
                && maker.mainVideo.getFilterList().get(0).filterFilePath != null);
        String local = maker.mainVideo.getFilterList().get(0).filterFilePath;
        assertTrue(new java.io.File(local).isFile());
        // The filterInfo row records the same local path and the filter's name.
        Cursor row = DatabaseHelper.getInstance().openHelper.getReadableDatabase().query("filterInfo",
                new String[]{"_LOCAL", "_name"}, null, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(local, row.getString(0));
        assertEquals("Cool", row.getString(1));
        row.close();

        panel.findView(R.id.ivSure).performClick(); // "this clip" is checked
        VideoMakerTest.idle();
        assertEquals(local, filterOf(maker.sceneList.get(0).getAllMedia().get(0)).filterFilePath);
        // filterOf must return an entry here, so the second clip holds a filter entry whose path
        // is null.
        assertNull(filterOf(maker.sceneList.get(1).getAllMedia().get(0)).filterFilePath);
    }

    @Test
    public void theBackgroundIsTheBlurredClipOrAColour() {
        BackgroundState panel = openPanelBackground();
        assertPanelShown(panel);
        assertTrue(panel.blurSwitch.isChecked()); // a colour, black
        // Turning blur on shows the clip, gaussian-blurred, behind each photo: the clip
        // parameters, the first photo, the colour group and the overlay all change, and the
        // setting is stored.
        panel.blurSwitch.performClick();
        MediaObject photo = maker.mainVideo.scenes.get(0).getAllMedia().get(0);
        assertTrue(maker.clipParams.blur);
        assertTrue(photo.isBackgroundVisiable());
        assertEquals(VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR, photo.getBackgroundFilterType());
        assertEquals(R.id.rbBgBlur, panel.colorGroup.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, panel.overlay.getVisibility());
        ConfigStore.init(app);
        assertTrue(ConfigStore.params.blurEnabled);

        // Main-looper time moves on before the second change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        panel.blurSwitch.performClick();
        // With blur off again, white becomes the preview's background colour and the photo's
        // background layer is hidden.
        panel.findView(R.id.rbBgWhite).performClick();
        assertFalse(maker.clipParams.blur);
        assertFalse(maker.mainVideo.scenes.get(0).getAllMedia().get(0).isBackgroundVisiable());
        assertEquals(android.graphics.Color.WHITE, maker.previewView.getBackgroundColor());
        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();
        assertMenuShown();
    }

    @Test
    public void aPhotoClipTakesTheDurationSet() {
        // Clip 2 is a video, so no panel opens and a toast says the duration applies to photos
        // only.
        assertNull(openPanelForClip(2, R.id.tvVideoMakerDuration)); // a video
        assertEquals(maker.getString(R.string.duration_photo_only), ShadowToast.getTextOfLatestToast());
        DurationSettingFragment panel = (DurationSettingFragment) openPanelForClip(1, R.id.tvVideoMakerDuration);
        assertPanelShown(panel);
        SeekBar bar = panel.findView(R.id.sbDuration);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // setProgress alone moves the bar; the listener is then called with fromUser true, and
        // progress 4 reads as 0.5 s.
        bar.setProgress(4);
        listener.onProgressChanged(bar, 4, true);
        assertEquals("0.5 s", panel.durationText.getText().toString());
        // The duration is given to the scene only when tracking stops.
        listener.onStopTrackingTouch(bar);
        assertEquals(0.5f, maker.sceneList.get(1).getDuration(), 0.001f);
        VideoMakerTest.idle();
        assertEquals(10500, maker.totalTimeMs); // 4 s + 0.5 s + 6 s
        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();
        assertMenuShown();
    }

    @Test
    public void transitionsGoOnOneClipOrAllAndCancelPutsThemBack() {
        TransitionPanel panel = (TransitionPanel) openPanelForClip(0, R.id.tvVideoMakerTransition);
        assertPanelShown(panel);
        // Only the selected clip gets the transition; the next clip keeps none until apply-to-all
        // is clicked.
        panel.typeGroup.getChildAt(1).performClick(); // overlap
        assertEquals(TransitionType.TRANSITION_OVERLAP, maker.sceneList.get(0).getTransition().getType());
        assertNull(maker.sceneList.get(1).getTransition());
        panel.applyToAllBox.performClick();
        assertEquals(TransitionType.TRANSITION_OVERLAP, maker.sceneList.get(1).getTransition().getType());
        panel.findView(R.id.ivCancel).performClick();
        VideoMakerTest.idle();
        assertMenuShown();
        // Cancel takes the first clip's transition off again, as it was when the panel opened.
        assertNull(maker.sceneList.get(0).getTransition());

        panel = (TransitionPanel) openPanelForClip(0, R.id.tvVideoMakerTransition);
        // The mode box with sure sets transition mode 1 and gives every scene a transition; the
        // box is unchecked afterwards.
        panel.modeCheckBox.performClick();
        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();
        assertEquals(1, maker.clipParams.transitionMode);
        for (com.alvaza.models.Scene scene : maker.sceneList) {
            assertTrue(scene.getTransition() != null);
        }
        assertFalse(panel.modeCheckBox.isChecked());
    }

    @Test
    public void theOriginalSoundLevelGoesIntoTheProject() {
        VolumeState panel = openPanelVolume();
        assertPanelShown(panel);
        // The original sound starts at 100.
        assertEquals(100, panel.volumeBar.getProgress());
        // The bar is laid out 40 by 200, so a touch lifted at y 100, half its height, sets 50
        // either way up.
        panel.volumeBar.layout(0, 0, 40, 200);
        VideoMakerTest.touch(panel.volumeBar, MotionEvent.ACTION_UP, 20, 100);
        assertEquals(50, maker.clipParams.voice);
        assertEquals("50%", panel.volumeText.getText().toString());
        panel.findView(R.id.ivSure).performClick();
        VideoMakerTest.idle();
        assertMenuShown();
        // Scene 2, the video clip, carries the level into the virtual video as its first media's
        // mix factor.
        assertEquals(50, maker.createVirtualVideo().scenes.get(2).getAllMedia().get(0).getMixFactor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFrameOfTheVideoBecomesTheCover() throws Exception {
        final VideoSceneState panel = openPanelCover();
        assertPanelShown(panel);
        // Add video shows the frame picker; the right button takes the current frame as the cover.
        panel.findView(R.id.tvAddVideo).performClick();
        assertEquals(View.VISIBLE, panel.addVideoLayout.getVisibility());
        panel.findView(R.id.btnRight).performClick();
        idleUntil(() -> maker.clipParams.caption != null);
        assertEquals(View.VISIBLE, panel.coverAddLayout.getVisibility());
        assertTrue(new java.io.File(maker.clipParams.caption.getPath()).length() > 0);
        // The cover goes into the virtual video's subtitles.
        assertTrue(maker.createVirtualVideo().subtitles.contains(maker.clipParams.caption));
        // A second right-button click leaves the panel.
        panel.findView(R.id.btnRight).performClick();
        VideoMakerTest.idle();
        assertMenuShown();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoFromTheAlbumIsCroppedIntoTheCover() throws Exception {
        VideoSceneState panel = openPanelCover();
        panel.findView(R.id.tvAddAblum).performClick();
        SelectMedia_Activity_edit picker = VideoMakerTest.start(maker, SelectMedia_Activity_edit.class, 600);
        // The album opens on its photos; the newest is picked.
        assertEquals(0, picker.viewPager.getCurrentItem());
        final app.collage.BucketPresenter photos = (app.collage.BucketPresenter) PickersTest.page(picker, 0);
        idleUntil(() -> photos.adapter.getCount() == 3);
        PickersTest.tapPhoto(photos.gridView, 1);
        picker.findViewById(R.id.btnSelectDone).performClick();
        VideoMakerTest.returnResult(maker, picker);
        // A cover chosen from the album clears the video-frame flag before the crop screen opens.
        assertFalse(maker.coverFromVideo);
        CropRotate_Activity crop = VideoMakerTest.start(maker, CropRotate_Activity.class, 601);
        // Confirming the crop sends the cropped image back, and the cover file is written from it.
        crop.findViewById(R.id.btnRight).performClick();
        VideoMakerTest.returnResult(maker, crop);
        idleUntil(() -> maker.clipParams.caption != null);
        assertTrue(new java.io.File(maker.clipParams.caption.getPath()).length() > 0);

        // Back leaves the panel, and the cover it began with (none) is the project's again.
        panel.findView(R.id.btnLeft).performClick();
        VideoMakerTest.idle();
        assertMenuShown();
        assertNull(maker.clipParams.caption);
    }
}
