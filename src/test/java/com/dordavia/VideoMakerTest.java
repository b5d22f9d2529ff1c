/*
 * Runs the video maker flow end to end through real views: home, media picker, clip editor, video
 * maker, and from there the order screen, text boards, split editor, transition and collage
 * panels, drafts and export. setUpMedia writes two photos and copies a 6-second engine clip into
 * device folders, registers the media store, installs default configurations, drops the draft
 * database singleton, lifts the duration limit and resets the picker's static counters. Each next
 * screen is built from the intent the previous one started for result, with start() checking class
 * and request code, and returnResult carries results back. Touch and key helpers dispatch real
 * events through views and windows for taps, drags and the back key.
 */
package com.dordavia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;


import com.alvaza.EngineFixture;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dordavia.manager.ExportConfiguration;
import com.dordavia.manager.UIConfiguration;
import com.dordavia.ui.DraggableAddGridView;
import com.dordavia.ui.ExtEditPic;
import com.dordavia.videoeditor.widgets.TimelineHorizontalScrollView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.Main_activity;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import app.collage.TransitionPanel;
import app.editor.AppManager;
import app.editor.SplitEditor;
import app.editor.VideoExporter;
import app.editor.data.DraftDatabase;
import app.editor.utils.AppPrefs;
import app.editor.timeline.Segment;
import media.DeviceMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video maker from the home screen, through its real views, on media of the device folders. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerTest extends AppTestBase {
    /**
     * The photos and the video setUpMedia writes; main is set by openClipEditor.
     */
    File older, newer, video;
    Main_activity main;

    @Before
    public void setUpMedia() throws Exception {
        // Started first, since the clip copied below comes from EngineFixture.mp4.
        EngineFixture.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // newer (2,000,000 ms) is later than older (1,000,000 ms), so the photo grid lists the
        // text cell, newer, older at 0, 1, 2.
        older = PickersTest.png(new File(root, "DCIM/Camera/older.png"), 1_000_000L);
        newer = PickersTest.png(new File(root, "DCIM/Camera/newer.png"), 2_000_000L);
        video = new File(root, "Movies/clip.mp4");
        video.getParentFile().mkdirs();
        // The engine's 6000 ms, 640x360 clip is copied into Movies so the media store finds it
        // there.
        Files.copy(EngineFixture.mp4("clip.mp4", 6000, 640, 360).toPath(), video.toPath());
        DeviceMediaStore.register(app);
        AppManager.getConfigStore().exportConfiguration = new ExportConfiguration(new ExportConfiguration.ExportBuilder());
        // The splash's configuration (the tests start at home).
        AppManager.getConfigStore().uiConfiguration = new UIConfiguration(new UIConfiguration.Builder(), null);
        // Dropping the singleton makes getInstance open a fresh database, so a test counts only
        // its own drafts.
        DraftDatabase.instance = null;
        // 0 lets any length through; one test sets 14 to block a 14 s project.
        AppManager.getInstance().config.maxDuration = 0;
        // The picker's counters are static and outlive a test, so each starts from 20 left and
        // none chosen.
        SelectMedia_Activity_edit.remainingCount = 20;
        SelectMedia_Activity_edit.selectedCount = 0;
    }

    static void idle() {
        // Runs the tasks due now on the main looper; delayed ones, such as animations and long
        // presses, need idleFor with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next intent started for result by from and checks its class and request code, then
     * builds the activity from that same intent, so to.getIntent() later matches the pending
     * request in returnResult.
     */
    static <T extends Activity> T start(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    /** Hands the finished activity's result back to the activity that started it. */
    static void returnResult(Activity from, Activity to) {
        // receiveResult finds the request by the intent that started it, which is why to must have
        // been built by start(); idling then runs what the result handling posts.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        idle();
    }

    /**
     * Builds the result a picker returns: one MediaObject per file, in order, duplicates allowed;
     * one test passes sixteen copies of older.
     */
    static Intent picked(File... files) {
        ArrayList<MediaObject> medias = new ArrayList<>();
        for (File file : files) {
            medias.add(new MediaObject(file.getPath()));
        }
        return new Intent().putParcelableArrayListExtra("extra_media_list", medias);
    }

    /** Home → video maker: both photos and the video picked, the clip editor opens on them. */
    ClipEdit_Activity openClipEditor() throws Exception {
        main = Robolectric.buildActivity(Main_activity.class).setup().get();
        // Waits for tabAdapter so the home screen is set up before its icon is tapped.
        idleUntil(() -> main.tabAdapter != null);
        main.videoMakerIcon.performClick();
        SelectMedia_Activity_edit picker = start(main, SelectMedia_Activity_edit.class, Splash_activity.appRequestCode);
        final app.collage.BucketPresenter photoPage = (app.collage.BucketPresenter) PickersTest.page(picker, 0);
        // Three entries: the text cell, newer at 1 and older at 2.
        idleUntil(() -> photoPage.adapter.getCount() == 3);
        // Older is tapped before newer, which makes the project's order older, newer, then the
        // video.
        PickersTest.tapPhoto(photoPage.gridView, 2);
        PickersTest.tapPhoto(photoPage.gridView, 1);
        picker.videoTab.performClick();
        idle();
        final app.collage.MediaPickerFragment videoPage = (app.collage.MediaPickerFragment) PickersTest.page(picker, 1);
        // The video page lists one entry, the copied clip, at 0.
        idleUntil(() -> videoPage.listAdapter.getItemCount() == 1);
        PickersTest.tap(PickersTest.layout(videoPage.recyclerView), 0);
        picker.findViewById(R.id.btnSelectDone).performClick();
        // The picker's result goes back to home, which then starts the clip editor with the same
        // request code.
        returnResult(main, picker);
        return start(main, ClipEdit_Activity.class, Splash_activity.appRequestCode);
    }

    VideoMaker_Activity openVideoMaker() throws Exception {
        ClipEdit_Activity clipEdit = openClipEditor();
        // Next hands the project to the video maker; idling lets it prepare.
        clipEdit.findViewById(R.id.tvClipEditNext).performClick();
        VideoMaker_Activity maker = start(clipEdit, VideoMaker_Activity.class, ClipEdit_Activity.REQUEST_VIDEO_MAKER);
        idle();
        return maker;
    }

    /** An item of the video maker's edit menu, as the user opens it: its tab, then the item. */
    static void openMenuItem(VideoMaker_Activity maker, int tab, int item) {
        // Clicks the tab, then the item, as a user would; idling runs what the item posts.
        maker.menuState.findView(tab).performClick();
        maker.menuState.findView(item).performClick();
        idle();
    }

    static String path(ArrayList<Scene> scenes, int index) {
        // The path of the first media in the scene at index.
        return scenes.get(index).getAllMedia().get(0).getMediaPath();
    }

    @Test
    public void pickedMediaAreListedThenPlayedInTheVideoMaker() throws Exception {
        ClipEdit_Activity clipEdit = openClipEditor();
        assertFalse(main.isFinishing());
        // Three clips: older, newer and the video.
        assertEquals(3, clipEdit.clipGrid.getChildCount());
        assertEquals(older.getPath(), path(clipEdit.sceneList, 0));
        assertEquals(video.getPath(), path(clipEdit.sceneList, 2));

        // A project as long as the editor's limit (s) is not handed on.
        AppManager.getInstance().config.maxDuration = 14;
        // The total is 14000 ms (two photos at 4000 ms each plus the 6000 ms video), which reaches
        // the 14 s limit, so Next shows the limit toast and starts nothing.
        clipEdit.findViewById(R.id.tvClipEditNext).performClick();
        assertEquals(clipEdit.getString(R.string.import_duration_limit, 14), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(clipEdit).getNextStartedActivityForResult());
        AppManager.getInstance().config.maxDuration = 0;
        clipEdit.findViewById(R.id.tvClipEditNext).performClick();
        VideoMaker_Activity maker = start(clipEdit, VideoMaker_Activity.class, ClipEdit_Activity.REQUEST_VIDEO_MAKER);
        idle();
        assertEquals(3, maker.clipGrid.itemCount);
        assertEquals(video.getPath(), path(maker.sceneList, 2));
        assertEquals(14000, maker.totalTimeMs); // prepared: two photos and the 6 s video
        assertEquals("3 clips", ((android.widget.TextView) maker.findViewById(R.id.tvVideoMakerCount)).getText().toString());

        // The play button starts the preview; a click on the preview pauses it.
        maker.playButton.performClick();
        assertTrue(maker.previewView.isPlaying());
        maker.previewView.performClick();
        assertFalse(maker.previewView.isPlaying());
        View menu = maker.findViewById(R.id.rlEditorMenuAndSubLayout);
        // Full screen hides the menu layout; a second click shows it again.
        maker.findViewById(R.id.ivVideoMakerFullScreen).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        maker.findViewById(R.id.ivVideoMakerFullScreen).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());

        // Back from the video maker: the project is dropped, the clip editor is shown again.
        maker.findViewById(R.id.btnLeft).performClick();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative answer drops the project and leaves with RESULT_CANCELED.
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(maker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(maker).getResultCode());
        assertFalse(clipEdit.isFinishing());

        // Back from the clip editor asks first; yes leaves, and home stays.
        clipEdit.findViewById(R.id.ivClipEditBack).performClick();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(clipEdit.isFinishing());
        // Home receives the clip editor's result and stays open.
        shadowOf(main).receiveResult(clipEdit.getIntent(), shadowOf(clipEdit).getResultCode(), shadowOf(clipEdit).getResultIntent());
        assertFalse(main.isFinishing());
    }

    @Test
    public void clipsAndTextBoardsAreAddedUpToTwenty() throws Exception {
        ClipEdit_Activity clipEdit = openClipEditor();
        // Selecting clip 0 places the new board right after it, at 1.
        clipEdit.clipGrid.getChildAt(0).performClick();
        clipEdit.findViewById(R.id.tvClipEditAdd).performClick();
        assertEquals(View.VISIBLE, clipEdit.addMenuLayout.getVisibility());
        // The llParteditAdd row stays hidden in a full edit.
        assertEquals(View.GONE, clipEdit.findViewById(R.id.llParteditAdd).getVisibility());
        clipEdit.findViewById(R.id.tvClipEditAddText).performClick();
        Text_Activity board = start(clipEdit, Text_Activity.class, ClipEdit_Activity.REQUEST_TEXT);
        idle();
        ((ExtEditPic) board.findViewById(R.id.etEditPic)).setText("Hello");
        // The right button turns the typed text into a board and finishes.
        board.findViewById(R.id.btnRight).performClick();
        returnResult(clipEdit, board);
        // The board is a .png clip inserted after the selected one, pushing newer from 1 to 2.
        assertEquals(4, clipEdit.clipGrid.getChildCount());
        assertTrue(path(clipEdit.sceneList, 1).endsWith(".png"));
        assertEquals(newer.getPath(), path(clipEdit.sceneList, 2));

        clipEdit.findViewById(R.id.tvClipEditNext).performClick();
        VideoMaker_Activity maker = start(clipEdit, VideoMaker_Activity.class, ClipEdit_Activity.REQUEST_VIDEO_MAKER);
        maker.findViewById(R.id.tvVideoMakerAdd).performClick();
        // Add in the maker shows the add panel; Add photo opens a photo-only picker.
        assertEquals(View.VISIBLE, maker.addPanel.getVisibility());
        maker.findViewById(R.id.tvVideoMakerAddPhoto).performClick();
        SelectMedia_Activity_edit picker = start(maker, SelectMedia_Activity_edit.class, VideoMaker_Activity.REQUEST_MEDIA);
        assertTrue(picker.imageOnly);
        // Counters at launch: 20 minus the 4 clips leaves 16 free, with 4 chosen.
        assertEquals(16, SelectMedia_Activity_edit.remainingCount);
        assertEquals(4, SelectMedia_Activity_edit.selectedCount);
        File[] sixteen = new File[16];
        java.util.Arrays.fill(sixteen, older);
        // Sixteen picks of older bring the project to 4 + 16 = 20, the cap.
        shadowOf(maker).receiveResult(picker.getIntent(), Activity.RESULT_OK, picked(sixteen));
        idle();
        assertEquals(20, maker.clipGrid.itemCount);
        assertEquals(older.getPath(), path(maker.sceneList, 19));
        // The clip bar scrolls to its last clip.
        View bar = maker.clipGrid, last = maker.clipGrid.getChildAt(19);
        // Eight swipes: down at x 300, nine moves left in 30 px steps to 30, up at 30, and a
        // second of idle after each so any fling settles.
        for (int swipe = 0; swipe < 8; swipe++) {
            touch(bar, MotionEvent.ACTION_DOWN, 300, 40);
            for (int x = 270; x >= 30; x -= 30) {
                touch(bar, MotionEvent.ACTION_MOVE, x, 40);
            }
            touch(bar, MotionEvent.ACTION_UP, 30, 40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The last clip lies wholly inside the bar.
        assertTrue(last.getLeft() >= 0 && last.getRight() <= bar.getWidth());

        maker.findViewById(R.id.tvVideoMakerAddText).performClick();
        // At 20 clips, adding a text board is refused with a toast and nothing is started.
        assertEquals("Maximam 20 Items Selected.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(maker).getNextStartedActivityForResult());
    }

    @Test
    public void theNextProjectsPickerCountsFromNoneAgain() throws Exception {
        ClipEdit_Activity clipEdit = openClipEditor();
        // Add video starts a picker from the clip editor, queued on the clip editor rather than on
        // home; the project is then dropped.
        clipEdit.findViewById(R.id.tvClipEditAdd).performClick();
        clipEdit.findViewById(R.id.tvClipEditAddVideo).performClick();
        clipEdit.findViewById(R.id.ivClipEditBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        main.videoMakerIcon.performClick();
        SelectMedia_Activity_edit picker = start(main, SelectMedia_Activity_edit.class, Splash_activity.appRequestCode);
        // The new project's picker shows none of 20 chosen, so the earlier project's count is not
        // carried over.
        assertEquals("Selected 0 / 20", picker.countText.getText().toString());
    }

    @Test
    public void partOfTheClipsIsEditedAgainAndComesBack() throws Exception {
        VideoMaker_Activity maker = openVideoMaker();
        // Clip 1 (newer) is selected; part edit opens a clip editor with just that scene.
        maker.clipGrid.performItemClick(maker.clipGrid.getChildAt(1));
        maker.menuState.findView(R.id.tvPartedit).performClick();
        ClipEdit_Activity part = start(maker, ClipEdit_Activity.class, VideoMaker_Activity.REQUEST_PART_EDIT);
        assertEquals(1, part.sceneList.size());
        assertEquals(newer.getPath(), path(part.sceneList, 0));

        part.findViewById(R.id.ivClipEditBack).performClick();
        AlertDialog drop = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back in a part edit asks with its own message.
        assertEquals(part.getString(R.string.clip_edit_exit_part), ((android.widget.TextView) drop.findViewById(android.R.id.message)).getText().toString());
        // The negative answer keeps editing.
        drop.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(part.isFinishing());

        part.findViewById(R.id.tvClipEditAdd).performClick();
        part.findViewById(R.id.tvClipEditAddVideo).performClick();
        SelectMedia_Activity_edit picker = start(part, SelectMedia_Activity_edit.class, ClipEdit_Activity.REQUEST_MEDIA);
        assertTrue(picker.videoOnly);
        // Returning the video makes the part newer plus video.
        shadowOf(part).receiveResult(picker.getIntent(), Activity.RESULT_OK, picked(video));
        idle();
        part.findViewById(R.id.tvClipEditNext).performClick();
        // Next in a part edit finishes with the part instead of opening another maker.
        assertTrue(part.isFinishing());
        returnResult(maker, part);
        // The part replaces clip 1 with its two scenes: 3 - 1 + 2 = 4, giving older, newer, video,
        // video.
        assertEquals(4, maker.clipGrid.itemCount);
        assertEquals(newer.getPath(), path(maker.sceneList, 1));
        assertEquals(video.getPath(), path(maker.sceneList, 2));
        assertEquals(video.getPath(), path(maker.sceneList, 3));
    }

    static void touch(View view, int action, float x, float y) {
        // downTime 0, eventTime now and no meta state; x and y are relative to view. The event is
        // recycled right after dispatch.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The device's back key, through the activity's window. */
    static void back(Activity activity) {
        // Down then up, as the device sends them, so back is handled through the key path; idling
        // then runs what that posts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** A finger's tap on the middle of a view, through its window. */
    static void tap(View view) {
        // Centre of view in window coordinates, sent to the root view so hit-testing picks
        // whatever lies on top there. A view at (100, 200) of 80x40 gets both events at (140,
        // 220).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        touch(root, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        touch(root, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theClipsShowInTheClipEditorTheClipBarAndTheOrderScreen() throws Exception {
        ClipEdit_Activity clipEdit = openClipEditor();
        // xhdpi is 2 px per dp, so 72 dp is 144 px.
        assertEquals(144, clipEdit.clipGrid.getChildAt(2).getHeight()); // 72 dp on the start's screen
        clipEdit.findViewById(R.id.tvClipEditNext).performClick();
        VideoMaker_Activity maker = start(clipEdit, VideoMaker_Activity.class, ClipEdit_Activity.REQUEST_VIDEO_MAKER);
        idle();
        // The clip bar: three clips, a transition cell between each two, the sort cell last.
        DraggableAddGridView bar = maker.clipGrid;
        // 3 clips, 2 transition cells and 1 sort cell make 6 children.
        assertEquals(6, bar.getChildCount());
        View third = ((DraggableAddGridView.ItemWrapper) bar.getChildAt(2)).contentView;
        assertEquals(144, third.getHeight());
        assertTrue(third.isShown());
        DraggableAddGridView.AddItemView between = (DraggableAddGridView.AddItemView) bar.getChildAt(3);
        // An unset transition is titled none.
        assertEquals(maker.getString(R.string.none), between.titleView.getText().toString());
        tap(between);
        TransitionPanel panel = (TransitionPanel) maker.currentPanel;
        // The label of the second type, kept to compare with the cell afterwards.
        String shown = ((android.widget.TextView) panel.typeGroup.getChildAt(1)).getText().toString();
        panel.typeGroup.getChildAt(1).performClick(); // overlap, from the first clip into the second
        panel.findView(R.id.ivSure).performClick();
        idle();
        between = (DraggableAddGridView.AddItemView) bar.getChildAt(3);
        assertEquals(shown, between.titleView.getText().toString()); // the name the panel shows
        // Scene 1 still has no transition after the choice.
        assertNull(maker.sceneList.get(1).getTransition());
        // Child 5, the sort cell, opens the order screen.
        tap(bar.getChildAt(5));
        ClipOrder_Activity order = start(maker, ClipOrder_Activity.class, VideoMaker_Activity.REQUEST_ORDER);
        idle();
        // The same 144 px height on the order screen.
        assertEquals(144, order.gridView.getChildAt(2).getHeight());
    }

    @Test
    public void aVideoClipIsSplitAndAPartDraggedToTheTrash() throws Exception {
        ClipEdit_Activity clipEdit = openClipEditor();
        // Clip 2 is the 6000 ms video; split opens on it.
        clipEdit.clipGrid.getChildAt(2).performClick();
        clipEdit.findViewById(R.id.tvClipEditSplit).performClick();
        idle();
        SplitEditor split = clipEdit.splitEditor;
        assertEquals(View.VISIBLE, split.splitLayout.getVisibility());
        split.splitScreenLayout.performClick(); // the first-use hint
        assertEquals(View.GONE, split.splitScreenLayout.getVisibility());
        TimelineHorizontalScrollView timeline = split.timelineScroll;

        // timeline.scale is taken as the pixel width of the whole 6000 ms clip, so 300 ms lies at
        // scale / 20 px; a scale of 1200 gives 60.
        timeline.scrollTo((int) (timeline.scale * 300 / 6000), 0); // 0.3 s: too close to the start
        clipEdit.findViewById(R.id.prepare_split).performClick();
        // The toast gives the 0.4 s minimum; no segment is made.
        assertEquals(clipEdit.getString(R.string.split_duration_less_than, 0.4f), ShadowToast.getTextOfLatestToast());
        assertEquals(0, split.thumbnailView.segments.size());

        // 2000 ms, a third of the clip: the split makes two parts.
        timeline.scrollTo((int) (timeline.scale * 2000 / 6000), 0);
        clipEdit.findViewById(R.id.prepare_split).performClick();
        idle();
        assertEquals(2, split.thumbnailView.segments.size());
        Segment first = split.thumbnailView.segments.get(0);

        // Hold the first part, then drag it up over the trash.
        int x = timeline.indicatorX + (first.bounds.left + first.bounds.right) / 2 - timeline.getScrollX();
        touch(timeline, MotionEvent.ACTION_DOWN, x, 10);
        // Held 800 ms so the long press fires and the drag layout appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(View.VISIBLE, split.dragLayout.getVisibility());
        // Moves and release go to the screen's root layout, out to y 600 and back up to 0 over the
        // trash.
        View root = clipEdit.findViewById(R.id.mroot_priview_layout);
        touch(root, MotionEvent.ACTION_MOVE, x, 600);
        touch(root, MotionEvent.ACTION_MOVE, x, 0);
        touch(root, MotionEvent.ACTION_UP, x, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // One part remains.
        assertEquals(1, split.thumbnailView.segments.size());

        clipEdit.findViewById(R.id.ivSure).performClick();
        idle();
        assertEquals(View.GONE, split.splitLayout.getVisibility());
        assertEquals(3, clipEdit.clipGrid.getChildCount());
        MediaObject rest = clipEdit.sceneList.get(2).getAllMedia().get(0);
        assertEquals(video.getPath(), rest.getMediaPath());
        // The kept part runs from 2 s to 6 s, within 0.05 s.
        assertEquals(2f, rest.getTrimStart(), 0.05f);
        assertEquals(6f, rest.getTrimEnd(), 0.05f);
    }

    @Test
    public void leavingKeepsTheProjectAsADraft() throws Exception {
        final VideoMaker_Activity maker = openVideoMaker();
        // Leaving asks; the positive answer keeps the project as a draft.
        maker.findViewById(R.id.btnLeft).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The maker finishes only after saving, hence the wait.
        idleUntil(() -> maker.isFinishing());
        assertTrue(maker.isFinishing());

        // draftInfo holds each draft as JSON in _data and its creation time in _ctime.
        Cursor row = DraftDatabase.getInstance().helper.getReadableDatabase().query("draftInfo",
                new String[]{"_data", "_ctime"}, null, null, null, null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        JsonObject draft = new JsonParser().parse(row.getString(0)).getAsJsonObject();
        assertEquals(draft.get("createTime").getAsLong(), row.getLong(1));
        row.close();
        File folder = new File(draft.get("draftDir").getAsString());
        // Each draft has its own folder directly inside AppPrefs.draftPath.
        assertEquals(new File(AppPrefs.draftPath), folder.getParentFile());
        // The cover image was written with content.
        assertTrue(new File(draft.get("coverPath").getAsString()).length() > 0);
        JsonArray scenes = draft.getAsJsonArray("scenes");
        assertEquals(3, scenes.size());
        assertEquals(video.getPath(), scenes.get(2).getAsJsonObject().getAsJsonArray("mediaList").get(0).getAsJsonObject().get("mediaPath").getAsString());
        // 14 s, matching the maker's 14000 ms total.
        assertEquals(14f, draft.get("duration").getAsFloat(), 0.01f);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theMenuOrderButtonReordersTheClipsInTheClipOrderScreen() throws Exception {
        VideoMaker_Activity maker = openVideoMaker();
        String first = path(maker.sceneList, 0);
        // The menu's order button opens the order screen.
        maker.menuState.findView(R.id.btn_order).performClick();
        ClipOrder_Activity order = start(maker, ClipOrder_Activity.class, VideoMaker_Activity.REQUEST_ORDER);
        idle();
        dragThirdToFront(order);
        // Confirming and returning the result updates both sceneList and the clip adapter.
        tap(order.findViewById(R.id.public_menu_sure));
        returnResult(maker, order);
        assertEquals(3, maker.sceneList.size());
        assertEquals(video.getPath(), path(maker.sceneList, 0));
        // The former first clip, older, is now second.
        assertEquals(first, path(maker.sceneList, 1));
        assertEquals(first, path(maker.clipAdapter.items, 1));
    }

    /** On the order screen: hold the third clip, drag it over the first and let go. */
    static void dragThirdToFront(ClipOrder_Activity order) {
        // Touches go to the decor view in window coordinates, so the grid gets them as it would a
        // finger's.
        View root = order.getWindow().getDecorView();
        int[] third = new int[2], front = new int[2];
        order.gridView.getChildAt(2).getLocationInWindow(third);
        order.gridView.getChildAt(0).getLocationInWindow(front);
        // 20 px inside the third cell.
        touch(root, MotionEvent.ACTION_DOWN, third[0] + 20, third[1] + 20);
        // Held 800 ms to start the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // A 10 px move first, then straight to the front cell; idling before release lets the grid
        // react to the last move.
        touch(root, MotionEvent.ACTION_MOVE, third[0] + 20, third[1] + 30);
        touch(root, MotionEvent.ACTION_MOVE, front[0] + 20, front[1] + 20);
        idle();
        touch(root, MotionEvent.ACTION_UP, front[0] + 20, front[1] + 20);
        idle();
    }

    /** After a drag, Delete removes the clip its button is on. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void afterADragDeleteRemovesTheClipItsButtonIsOn() throws Exception {
        VideoMaker_Activity maker = openVideoMaker();
        maker.menuState.findView(R.id.btn_order).performClick();
        ClipOrder_Activity order = start(maker, ClipOrder_Activity.class, VideoMaker_Activity.REQUEST_ORDER);
        idle();
        dragThirdToFront(order);
        // Searches for the first cell showing its delete button after the drag.
        int cell = 0;
        while (order.gridView.getChildAt(cell).findViewById(R.id.btnItemDelete).getVisibility() != View.VISIBLE) {
            cell++;
        }
        // The three clips have different paths, so the path identifies the clip under the button.
        String onIt = path(order.scenes, cell);
        tap(order.gridView.getChildAt(cell).findViewById(R.id.btnItemDelete));
        tap(order.findViewById(R.id.public_menu_sure));
        returnResult(maker, order);
        assertEquals(2, maker.sceneList.size());
        // Two clips remain and neither is the one under the button.
        assertFalse(onIt.equals(path(maker.sceneList, 0)) || onIt.equals(path(maker.sceneList, 1)));
    }

    /** Back from the order screen, and once the picture-in-picture editor closes, the clip bar shows. */
    @Test
    public void theClipBarShowsAgainOnceTheMakerIsBackToItsClips() throws Exception {
        VideoMaker_Activity maker = openVideoMaker();
        maker.menuState.findView(R.id.btn_order).performClick();
        // Opening the order screen hides the clip bar; back and the returned result show it again.
        assertEquals(View.GONE, maker.clipGrid.getVisibility());
        ClipOrder_Activity order = start(maker, ClipOrder_Activity.class, VideoMaker_Activity.REQUEST_ORDER);
        idle();
        back(order);
        returnResult(maker, order);
        assertEquals(View.VISIBLE, maker.clipGrid.getVisibility());

        // Collage from the advanced edit tab hides the bar again.
        openMenuItem(maker, R.id.rbAdvancedEdit, R.id.rb_collage);
        assertEquals(View.GONE, maker.clipGrid.getVisibility());
        maker.collagePanel.findView(R.id.btnLeft).performClick();
        // A second for the panel to close; then collagePanel is cleared and the bar is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(maker.collagePanel);
        assertEquals(View.VISIBLE, maker.clipGrid.getVisibility());
    }

    @Test
    public void exportEndsInTheLicenceRefusal() throws Exception {
        VideoMaker_Activity maker = openVideoMaker();
        // Export from the title bar's right button.
        maker.findViewById(R.id.btnRight).performClick();
        idle();
        assertEquals(maker.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(maker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(maker).getResultCode());
        // No file is left at the export path.
        assertFalse(new File(VideoExporter.exportPath).exists());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theBackKeyOnTheTransitionPanelPutsBackTheTransitionItOpenedWith() throws Exception {
        VideoMaker_Activity maker = openVideoMaker();
        // Child 3 is a transition cell; tapping it opens the transition panel.
        tap(maker.clipGrid.getChildAt(3));
        TransitionPanel panel = (TransitionPanel) maker.currentPanel;
        panel.typeGroup.getChildAt(1).performClick();
        // Picking a type applies it to the current scene at once.
        assertNotNull(maker.sceneList.get(maker.currentIndex).getTransition());
        // The back key closes the panel and puts back the transition it opened with, here none.
        back(maker);
        assertNull(maker.currentPanel);
        assertNull(maker.sceneList.get(maker.currentIndex).getTransition());
    }
}
