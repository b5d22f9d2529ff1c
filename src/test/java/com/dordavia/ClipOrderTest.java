/*
 * Starts the engine, builds two scenes that each hold one generated PNG, and opens
 * ClipOrder_Activity with them. Its grid shows one cell per scene plus a trailing add cell. One
 * test sends the add cell to the picker and feeds a picked picture back. Another reorders through
 * the drag listener, deletes a cell, confirms, and reads the scenes back from the result intent.
 * The last passes through the picker's text cell to Text_Activity, whose result the picker hands
 * on and the clip-order screen adds as a scene.
 */
package com.dordavia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.dordavia.manager.UIConfiguration;
import com.dordavia.model.ExtPicInfo;
import com.dordavia.model.VideoOb;
import com.dordavia.ui.ExtColorPicker;
import com.dordavia.ui.ExtEditPic;
import app.collage.BucketPresenter;
import app.editor.AppManager;

import com.alvaza.EngineFixture;
import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dordavia.ui.DraggableGridView;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The clip-order screen (picked media listed, reorder, remove) and the text board. */
@RunWith(RobolectricTestRunner.class)
public class ClipOrderTest {
    ClipOrder_Activity activity;
    DraggableGridView grid;

    @Before
    public void setUp() throws Exception {
        EngineFixture.start();
        ArrayList<Scene> scenes = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(EngineFixture.png(name, 64, 36).getAbsolutePath());
            scenes.add(scene);
        }
        // The same "intent_extra_scene" key carries the scenes back in the screen's result intent.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClipOrder_Activity.class)
                .putParcelableArrayListExtra("intent_extra_scene", scenes);
        activity = Robolectric.buildActivity(ClipOrder_Activity.class, intent).setup().get();
        grid = activity.findViewById(R.id.gridSceneDstArray);
    }

    /**
     * Each scene here holds exactly one media, so its first media path identifies the scene.
     */
    String path(int index) {
        return activity.scenes.get(index).getAllMedia().get(0).getMediaPath();
    }

    @Test
    public void addCellOpensPickerAndListsPickedMedia() throws Exception {
        // Two scene cells plus the add cell make three children, and the add cell is the last, at
        // index 2.
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(2).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SelectMedia_Activity_edit.class.getName(), picker.getComponent().getClassName());
        // The picker is told 2 items are already selected and 18 remain, which adds up to 20 in
        // all.
        assertEquals(2, SelectMedia_Activity_edit.selectedCount);
        assertEquals(18, SelectMedia_Activity_edit.remainingCount);

        ArrayList<MediaObject> picked = new ArrayList<>();
        picked.add(new MediaObject(EngineFixture.png("c.png", 64, 36).getAbsolutePath()));
        // The result carries the picks under "extra_media_list". Idling afterwards lets the screen
        // rebuild its grid.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_media_list", picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getChildCount());
        assertEquals(3, activity.scenes.size());
        // The new picture lands at index 1, between a.png and b.png, and the grid grows to four
        // cells.
        assertEquals(true, path(1).endsWith("c.png"));
    }

    @Test
    public void dragReordersAndDeleteRemoves() {
        // The long click starts a drag and sets draggedView. Calling its move listener with (0, 1)
        // swaps the first two scenes without simulating touch events.
        grid.getChildAt(0).performLongClick();
        activity.draggedView.moveListener.onMove(0, 1);
        assertEquals(true, path(0).endsWith("b.png"));
        assertEquals(true, path(1).endsWith("a.png"));

        // Cell 1 now holds a.png. It is clicked before its delete button is pressed, and deleting
        // it leaves only b.png, with two cells counting the add cell.
        grid.getChildAt(1).performClick();
        grid.getChildAt(1).findViewById(R.id.btnItemDelete).performClick();
        assertEquals(1, activity.scenes.size());
        assertEquals(2, grid.getChildCount());

        // Confirming sets RESULT_OK and returns the single remaining scene under the same extra
        // key.
        activity.findViewById(R.id.public_menu_sure).performClick();
        ArrayList<Scene> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("intent_extra_scene");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, result.size());
    }
    @Test
    public void textBoardAddsTextPicture() throws Exception {
        // The picker reads this UI configuration and the device media store when built, so both
        // are set up before the add cell is clicked.
        AppManager.getConfigStore().uiConfiguration = new UIConfiguration(new UIConfiguration.Builder(), null);
        media.DeviceMediaStore.register(org.robolectric.RuntimeEnvironment.getApplication());
        // The add cell opens the picker; its text cell (cell 0 of the photo page) the text board.
        grid.getChildAt(2).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectMedia_Activity_edit picker = Robolectric.buildActivity(SelectMedia_Activity_edit.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping cell 0 of the photo page opens the text board for result, with request code 105.
        PickersTest.tapPhoto(((BucketPresenter) PickersTest.page(picker, 0)).gridView, 0);
        ShadowActivity.IntentForResult textBoard = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(105, textBoard.requestCode);
        Text_Activity text = Robolectric.buildActivity(Text_Activity.class, textBoard.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExtEditPic board = text.findViewById(R.id.etEditPic);
        text.findViewById(R.id.rbBackgroundColor).performClick();
        ExtColorPicker colors = text.findViewById(R.id.bgColorPicker);
        // The colour picker is laid out at 600x400 so that the ACTION_UP at (10, 10) falls inside
        // it.
        colors.layout(0, 0, 600, 400);
        colors.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        board.setText("Hello");
        text.findViewById(R.id.btnRight).performClick();

        Intent result = shadowOf(text).getResultIntent();
        assertEquals(1, result.getIntExtra("extra_media_objects_ext_isextpic", 0));
        ExtPicInfo info = result.getParcelableExtra("extra_ext_pic_info");
        assertEquals("Hello", info.text);
        // After the touch at (10, 10), the info's posX field is expected to equal Color.WHITE.
        assertEquals(Color.WHITE, info.posX);
        MediaObject picture = result.<MediaObject>getParcelableArrayListExtra("extra_media_list").get(0);
        // The text picture is written to a real file, so the returned media path points at a
        // non-empty file.
        assertEquals(true, new File(picture.getMediaPath()).length() > 0);

        // The text picture is the pick: the picker hands it on as its result.
        shadowOf(picker).receiveResult(textBoard.intent, Activity.RESULT_OK, result);
        // When the picker receives the text board's result, it finishes.
        assertEquals(true, picker.isFinishing());
        // The picker's result code and intent are forwarded to the clip-order screen as the answer
        // to its pick request.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The new scene at index 1 carries a VideoOb tag holding the board's text, and the scene
        // listener allows removing it.
        VideoOb tag = (VideoOb) activity.scenes.get(1).getAllMedia().get(0).getTag();
        assertEquals("Hello", tag.extPicInfo.text);
        assertEquals(true, activity.sceneListener.canRemove(1));
    }
}
