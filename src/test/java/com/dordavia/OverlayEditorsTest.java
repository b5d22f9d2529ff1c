/*
 * Tests the video maker's overlay editors (drawing, caption, sticker and picture-in-picture) by
 * reusing VideoMakerTest's setup to open VideoMaker_Activity and then tapping buttons and sending
 * touch strokes as a user would. Each editor is opened with openMenuItem and read from the
 * activity's field for it. Tests then check the editor's own list, the shared Timeline.instance
 * project lists, and what is drawn on maker.mainVideo. btnRight commits the current item or, when
 * none is open, closes the editor and applies it. btnLeft leaves, and when work would be lost it
 * first asks in an AlertDialog that confirmDialog accepts.
 */
package com.dordavia;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dordavia.manager.UIConfiguration;
import com.dordavia.model.GraffitiInfo;
import com.dordavia.ui.PaintView;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.collage.CancelDialogOwner;
import app.collage.CaptionEditActivity;
import app.collage.CollageFragment;
import app.collage.MediaGridFragment;
import app.collage.MediaGridFragment2;
import app.editor.media.CollagePanel;
import app.editor.media.CollageStore;
import com.dordavia.model.CollageInfo;
import e.m.exportui.CollageView;
import app.collage.StickerController;
import com.dordavia.model.StickerInfo;
import e.m.exportui.StickerView;
import app.editor.StickerPanelBase;
import app.editor.Timeline;
import app.editor.WordEditCallback;
import com.dordavia.model.WordInfo;
import org.robolectric.shadows.ShadowToast;
import app.editor.AppManager;
import app.editor.GraffitiTool;
import app.editor.media.TimeFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The overlay editors, from home through the video maker (VideoMakerTest's start). */
@RunWith(RobolectricTestRunner.class)
public class OverlayEditorsTest extends AppTestBase {
    /**
     * This VideoMakerTest is created by hand rather than run by JUnit, so the setup copies its
     * fields in before using its helpers.
     */
    final VideoMakerTest start = new VideoMakerTest();
    VideoMaker_Activity maker;

    @Before
    public void openVideoMaker() throws Exception {
        // setUpMedia and openVideoMaker run with this test's app and server from AppTestBase.
        start.app = app;
        start.server = server;
        start.setUpMedia();
        // A UIConfiguration built from a default Builder is put on the config store before the
        // maker opens.
        AppManager.getConfigStore().uiConfiguration = new UIConfiguration(new UIConfiguration.Builder(), null);
        maker = start.openVideoMaker();
    }

    static void idleFor(long ms) {
        // Runs the main-looper tasks due within the next ms milliseconds and moves the clock on.
        // The editors time their items by this clock, so 1500 here becomes 1500 ms of play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void stroke(View view, float... xy) {
        // Coordinates are read in (x, y) pairs: the first pair is DOWN, the last is UP, and any
        // pairs between are MOVE. So (10,10, 60,60) sends DOWN then UP with no MOVE, and a single
        // pair sends DOWN only.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            VideoMakerTest.touch(view, action, xy[i], xy[i + 1]);
        }
    }

    /** A placed item's rect: fractions of the frame, inside it and not empty. */
    static void assertInFrame(RectF rect) {
        // Every side must lie within 0..1 of the frame and the rect must have area; the rect's
        // text is the failure message.
        assertTrue(rect.toString(), rect.left >= 0 && rect.top >= 0 && rect.right <= 1 && rect.bottom <= 1 && !rect.isEmpty());
    }

    /**
     * Clicks the positive button of the newest dialog, which must be an AlertDialog, and then
     * idles so the confirmed action runs.
     */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoMakerTest.idle();
    }

    CancelDialogOwner openPanelGraffiti() {
        // The first id opens the advanced-edit group and the second picks the editor within it.
        VideoMakerTest.openMenuItem(maker, R.id.rbAdvancedEdit, R.id.rb_graffiti);
        return maker.graffitiPanel;
    }

    @Test
    public void aDrawingIsSavedWithItsTimeRangeAndShownOnThePreview() {
        CancelDialogOwner panel = openPanelGraffiti();
        PaintView paint = panel.paintView;
        // Adding shows the colour panel and turns drawing on in the paint view.
        panel.findView(R.id.btn_add_item).performClick();
        VideoMakerTest.idle();
        assertEquals(View.VISIBLE, panel.findView(R.id.subtitle_color_layout).getVisibility());
        assertTrue(paint.drawingEnabled);

        // A red stroke, undone; then a thick one in the picked colour, half transparent.
        panel.colorPickerScroll.colorListener.onColorChanged(0xFFF44336, 4);
        // A single segment from (10,10) to (60,60) makes one stroke.
        stroke(paint, 10, 10, 60, 60);
        assertEquals(1, paint.strokes.size());
        // ivColorDefault removes the stroke again, taking the count from 1 to 0.
        panel.findView(R.id.ivColorDefault).performClick();
        assertEquals(0, paint.strokes.size());
        panel.colorPickerScroll.colorListener.onColorChanged(0xFF2196F3, 16);
        ((android.widget.SeekBar) panel.findView(R.id.sbStrokeWdith)).setProgress(80);
        ((android.widget.SeekBar) panel.findView(R.id.sbSubtitleColorAlpha)).setProgress(50);
        // With the width bar at 80 and the alpha bar at 50, the stroke width becomes 20 and the
        // view's alpha 0.5.
        stroke(paint, 20, 20, 80, 40, 120, 90);
        assertEquals(20, paint.strokeWidth);
        assertEquals(0.5f, paint.getAlpha(), 0.001f);

        // Done: the drawing is a picture on the preview from now on, until "complete".
        maker.seekTo(2000);
        // With the preview at 2000 ms, btnRight saves the drawing to an image file starting at
        // 2000, hides the paint view, puts its caption on the preview, and turns the add button
        // into "complete".
        panel.findView(R.id.btnRight).performClick();
        assertEquals(View.GONE, paint.getVisibility());
        assertEquals(maker.getString(R.string.complete), panel.addButtonText.getText().toString());
        GraffitiInfo drawing = panel.currentGraffiti;
        assertEquals(2000, drawing.start);
        assertTrue(new File(drawing.path).length() > 0);
        assertTrue(maker.mainVideo.subtitles.contains(drawing.caption));
        // After 1500 ms of play, "complete" ends the drawing more than 1000 ms after its start.
        // The caption's timeline end is the same time in seconds, so 3500 ms would read 3.5.
        idleFor(1500);
        // The add button, now "complete", closes the drawing and clears currentGraffiti.
        panel.findView(R.id.btn_add_item).performClick();
        assertNull(panel.currentGraffiti);
        assertEquals(1, panel.graffitiList.size());
        assertTrue(drawing.end > drawing.start + 1000);
        assertEquals(drawing.end / 1000f, drawing.caption.getTimelineEnd(), 0.01f);

        // With no drawing open, btnRight closes the editor and copies its list into clipParams.
        panel.findView(R.id.btnRight).performClick();
        VideoMakerTest.idle();
        assertNull(maker.currentPanel);
        assertEquals(1, maker.clipParams.graffitiList.size());

        // Opened again, a new drawing is dropped only once the loss is confirmed.
        panel = openPanelGraffiti();
        // A second drawing is started on the reopened editor, saved with btnRight, and completed,
        // so the editor's list holds two.
        panel.findView(R.id.btn_add_item).performClick();
        VideoMakerTest.idle();
        stroke(panel.paintView, 5, 5, 30, 30);
        panel.findView(R.id.btnRight).performClick();
        panel.findView(R.id.btn_add_item).performClick();
        assertEquals(2, panel.graffitiList.size());
        // btnLeft keeps the editor open until the loss is confirmed; then clipParams is back to
        // the one first drawing.
        panel.findView(R.id.btnLeft).performClick();
        assertFalse(maker.currentPanel == null);
        confirmDialog();
        assertNull(maker.currentPanel);
        assertEquals(1, maker.clipParams.graffitiList.size());
        assertEquals(drawing, maker.clipParams.graffitiList.get(0));
    }

    CaptionEditActivity openPanelCaption() {
        VideoMakerTest.openMenuItem(maker, R.id.rbAdvancedEdit, R.id.rb_word);
        return maker.captionPanel;
    }

    @Test
    public void aCaptionIsTypedStyledShownCopiedAndDeleted() throws Exception {
        final CaptionEditActivity panel = openPanelCaption();
        // Both pickers load their two entries before use.
        idleUntil(() -> panel.styleAdapter.getItemCount() == 2 && panel.fontAdapter.getItemCount() == 2);

        // An empty caption is refused.
        maker.seekTo(1000);
        // At 1000 ms add shows the caption menu; OK with no text is refused with the caption_empty
        // toast, and nothing reaches Timeline or the preview.
        panel.findView(R.id.btn_add_item).performClick();
        assertEquals(View.VISIBLE, panel.findView(R.id.special_menu_layout).getVisibility());
        panel.findView(R.id.tvCaptionOk).performClick();
        assertEquals(maker.getString(R.string.caption_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Timeline.instance.words.size());
        assertTrue(maker.mainVideo.captionObjects.isEmpty());

        // Typed, in the yellow style (downloaded first) and the serif font.
        panel.findView(R.id.btn_add_item).performClick();
        // currentItem is the caption being edited; it is kept so it can be checked after commit.
        WordInfo hello = panel.currentItem;
        panel.inputView.setText("Hello");
        VideoMakerTest.idle();
        // Style 0 is applied only once its download is done, so its yellow colour is awaited; font
        // 1 is awaited the same way.
        PickersTest.tap(PickersTest.layout((androidx.recyclerview.widget.RecyclerView) panel.findView(R.id.rvCaptionStyle)), 0);
        idleUntil(() -> hello.color == 0xFFFFEB3B);
        PickersTest.tap(PickersTest.layout((androidx.recyclerview.widget.RecyclerView) panel.findView(R.id.rvCaptionFont)), 1);
        idleUntil(() -> "Serif".equals(hello.fontKey));
        // Committed at 1000 ms, the caption runs to 3000, a 2000 ms span, and its font file is the
        // Serif one.
        panel.findView(R.id.tvCaptionOk).performClick();
        assertEquals(1, Timeline.instance.words.size());
        assertEquals("Hello", hello.caption.getText());
        assertEquals(1000, hello.getStart());
        assertEquals(3000, hello.getEnd());
        assertTrue(hello.caption.getFontFilePath().endsWith("Serif.ttf"));
        assertTrue(maker.mainVideo.captionObjects.contains(hello.caption));

        // A second caption in blue; "apply to all" gives the first one its style too.
        maker.seekTo(5000);
        panel.findView(R.id.btn_add_item).performClick();
        WordInfo world = panel.currentItem;
        panel.inputView.setText("World");
        PickersTest.tap(PickersTest.layout((androidx.recyclerview.widget.RecyclerView) panel.findView(R.id.rvCaptionStyle)), 1);
        idleUntil(() -> world.color == 0xFF2196F3);
        // tvCaptionAll pressed before OK gives every caption this style, so "Hello" turns blue but
        // keeps its text.
        panel.findView(R.id.tvCaptionAll).performClick();
        panel.findView(R.id.tvCaptionOk).performClick();
        assertEquals(0xFF2196F3, hello.caption.getTextColor());
        assertEquals("Hello", hello.caption.getText());

        // The first caption, picked from the list, is deleted once confirmed.
        PickersTest.tap(PickersTest.layout(panel.recyclerView), 0);
        // Delete acts on the caption tapped in the list and runs only once confirmed, leaving
        // "World" alone in Timeline.
        panel.findView(R.id.btn_del_item).performClick();
        confirmDialog();
        assertEquals(1, Timeline.instance.words.size());
        assertEquals(world, Timeline.instance.words.get(0));
        assertFalse(maker.mainVideo.captionObjects.contains(hello.caption));

        panel.findView(R.id.btnRight).performClick();
        VideoMakerTest.idle();
        assertNull(maker.currentPanel);
    }

    StickerController openPanelSticker() {
        VideoMakerTest.openMenuItem(maker, R.id.rbAdvancedEdit, R.id.rb_sticker);
        return maker.stickerPanel;
    }

    @Test
    public void aStickerIsDownloadedPlacedMovedAppliedAndDeleted() throws Exception {
        final StickerController panel = openPanelSticker();
        // Both stickers in the picker must be loaded first.
        idleUntil(() -> panel.mediaState.getItemCount() == 2);
        // The editor messenger's posts reach the open editor: a preview request plays.
        StickerPanelBase.getInstance().notifyPreview(maker);
        // The preview request is posted, so idling lets it run before isPlaying is checked.
        VideoMakerTest.idle();
        assertTrue(maker.previewView.isPlaying());

        maker.seekTo(3000);
        // At 3000 ms add shows the picker; tapping entry 1 opens a StickerView for it once it has
        // loaded.
        panel.findView(R.id.btn_add_item).performClick();
        assertEquals(View.VISIBLE, panel.findView(R.id.special_menu_layout).getVisibility());
        PickersTest.tap(PickersTest.layout(panel.recycler), 1);
        idleUntil(() -> panel.stickerView != null);
        StickerView view = panel.stickerView;
        assertTrue(view.frame != null);
        assertTrue(view.getWidth() > 1 && view.getHeight() > 1);
        float left = view.getX();
        stroke(view, 10, 10, 30, 20, 50, 30);
        assertEquals(left + 20, view.getX(), 0.5f);

        // OK places the sticker from 3000 to 5000, puts its caption on the preview, and gives the
        // caption the item's own rect.
        panel.findView(R.id.tvStickerOk).performClick();
        assertNull(panel.stickerView);
        assertEquals(1, panel.items.size());
        StickerInfo heart = panel.items.get(0);
        assertEquals("Heart", heart.name);
        assertEquals(3000, heart.start);
        assertEquals(5000, heart.end);
        assertTrue(maker.mainVideo.subtitles.contains(heart.captions.get(0)));
        assertEquals(heart.rect, heart.captions.get(0).getShowRectF());
        assertInFrame(heart.rect);

        // Applied to the project once confirmed.
        panel.findView(R.id.btnRight).performClick();
        // btnRight asks before applying; once confirmed, the sticker reaches Timeline and the
        // editor closes.
        confirmDialog();
        assertNull(maker.currentPanel);
        assertEquals(1, Timeline.instance.stickers.size());

        // Opened again, the placed sticker is picked from the list and deleted.
        final StickerController again = openPanelSticker();
        // Entry 0 of the editor's list is the placed sticker; picking it shows the delete button.
        PickersTest.tap(PickersTest.layout(again.recyclerView), 0);
        assertEquals(View.VISIBLE, again.delButton.getVisibility());
        again.findView(R.id.btn_del_item).performClick();
        assertEquals(0, again.items.size());
        assertFalse(maker.mainVideo.subtitles.contains(heart.captions.get(0)));

        // Left without applying: the sticker the editor opened with is back.
        again.findView(R.id.btnLeft).performClick();
        // Leaving without applying brings back the one sticker and puts its caption on the preview
        // again.
        VideoMakerTest.idle();
        assertNull(maker.currentPanel);
        assertEquals(1, Timeline.instance.stickers.size());
        assertTrue(maker.mainVideo.subtitles.contains(heart.captions.get(0)));
    }

    CollageFragment openPanelCollage() {
        VideoMakerTest.openMenuItem(maker, R.id.rbAdvancedEdit, R.id.rb_collage);
        return maker.collagePanel;
    }

    @Test
    public void aPictureInPictureClipIsPickedPlacedTimedAndDeleted() throws Exception {
        final CollageFragment panel = openPanelCollage();
        // Opening this editor shows the container that its views sit in.
        assertEquals(View.VISIBLE, maker.collageContainer.getVisibility());
        panel.findView(R.id.btn_add_item).performClick();
        VideoMakerTest.idle();
        assertEquals(View.VISIBLE, panel.fragmentParent.getVisibility());
        final MediaGridFragment2 videos = panel.subFragment.videoFragment;
        // Waits for the one video in the picker.
        idleUntil(() -> videos.adapter != null && videos.adapter.getItemCount() == 1);
        // The preview is set to 1000 ms before the pick, so the clip starts at 1 s.
        maker.seekTo(1000);
        PickersTest.tap(PickersTest.layout(videos.recyclerView), 0);
        idleUntil(() -> panel.collageView != null);
        CollageView view = panel.collageView;
        VideoMakerTest.idle();
        // The picture takes its thumbnail's shape (the 640x360 video), so it is placed inside the frame.
        assertEquals(view.getWidth() * 360 / 640f, view.getHeight(), 1);
        int left = view.getLeft();
        stroke(view, 10, 10, 40, 10, 60, 10);
        VideoMakerTest.idle();
        // The frame is the size the engine reports; the clip's edge, a fraction of a pixel, may round either way.
        assertEquals(left + 30, view.getLeft(), 1);

        // ✓ places the clip from now on; "complete" ends it a second and a half later.
        panel.findView(R.id.btnRight).performClick();
        // ✓ removes the editable view, puts the clip in the editor's list and
        // CollageStore.mediaObjects, and starts the preview.
        assertNull(panel.collageView);
        CollageInfo clip = panel.collageList.items.get(0);
        assertEquals(1f, clip.media.getTimelineFrom(), 0.05f);
        assertEquals(maker.getString(R.string.complete), panel.addButton.getText().toString());
        assertTrue(CollageStore.mediaObjects.contains(clip));
        assertTrue(maker.previewView.isPlaying());
        // 1500 ms later "complete" ends the clip near 2.5 s, that is 1 + 1.5, within 0.2 s.
        idleFor(1500);
        panel.findView(R.id.btn_add_item).performClick();
        assertEquals(2.5f, clip.media.getTimelineTo(), 0.2f);
        // A left edge above 0 shows the drag moved the clip off the frame's edge.
        assertTrue(clip.media.getShowRectF().left > 0);
        assertInFrame(clip.media.getShowRectF());

        // Closing applies the clip to Timeline, hides the container, and leaves CollageStore's
        // draw object among mainVideo's custom draws.
        panel.findView(R.id.btnRight).performClick();
        VideoMakerTest.idle();
        assertNull(maker.collagePanel);
        assertEquals(View.GONE, maker.collageContainer.getVisibility());
        assertEquals(1, Timeline.instance.collages.size());
        assertTrue(maker.mainVideo.customDraws.contains(CollageStore.drawObject));
        assertTrue(CollageStore.mediaObjects.contains(clip));

        // Opened again, the clip is picked from the list and deleted.
        CollageFragment again = openPanelCollage();
        // Reopened, the clip is picked and deleted; applying then empties Timeline's collages.
        PickersTest.tap(PickersTest.layout(again.recyclerView), 0);
        assertEquals(View.VISIBLE, again.deleteButton.getVisibility());
        again.findView(R.id.btn_del_item).performClick();
        assertTrue(again.collageList.items.isEmpty());
        again.findView(R.id.btnRight).performClick();
        VideoMakerTest.idle();
        assertTrue(Timeline.instance.collages.isEmpty());
    }

    @Test
    public void aPictureInPicturePhotoIsPlacedInsideTheFrame() throws Exception {
        final CollageFragment panel = openPanelCollage();
        panel.findView(R.id.btn_add_item).performClick();
        VideoMakerTest.idle();
        // photoRadio switches the picker to its photo grid.
        panel.photoRadio.performClick();
        final MediaGridFragment photos = panel.subFragment.photoFragment;
        idleUntil(() -> photos.adapter != null && photos.adapter.getItemCount() > 0);
        PickersTest.tap(PickersTest.layout(photos.recyclerView), 0);
        idleUntil(() -> panel.collageView != null);
        VideoMakerTest.idle();
        panel.findView(R.id.btnRight).performClick();
        assertInFrame(panel.collageList.items.get(0).media.getShowRectF());
    }

    /** The back key closes the picture-in-picture editor as its cancel does. */
    @Test
    public void theBackKeyClosesThePictureInPictureEditor() {
        openPanelCollage();
        // Back with nothing changed closes the editor without a dialog and leaves the activity
        // running.
        VideoMakerTest.back(maker);
        idleFor(1000);
        assertNull(maker.collagePanel);
        assertEquals(View.GONE, maker.collageContainer.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(maker.isFinishing());
    }

    /** The sticker editor's time strip, dragged by hand, seeks the preview; a sticker goes in there. */
    @Test
    public void draggingTheTimeStripSeeksThePreview() throws Exception {
        final StickerController panel = openPanelSticker();
        idleUntil(() -> panel.mediaState.getItemCount() == 2);
        // A 200 px drag to the left moves the strip forward past 1000 ms. The 1000 ms idle lets
        // the scroll and seek settle before getScaledScroll is read in ms.
        stroke(panel.timelineScroll, 300, 10, 250, 10, 200, 10, 150, 10, 100, 10);
        idleFor(1000);
        int time = panel.timelineScroll.getScaledScroll();
        assertTrue(time > 1000);
        // The preview position is within 50 ms of the strip, and the progress text shows the same
        // time through TimeFormat.
        assertEquals(time, maker.getCurrentPosition(), 50);
        assertEquals(TimeFormat.format(time), panel.progressText.getText().toString());

        // A sticker added now starts at the strip's time.
        panel.findView(R.id.btn_add_item).performClick();
        PickersTest.tap(PickersTest.layout(panel.recycler), 1);
        idleUntil(() -> panel.stickerView != null);
        panel.findView(R.id.tvStickerOk).performClick();
        assertEquals(time, panel.items.get(0).start, 50);
    }

    @Test
    public void leavingAnEditorUnconfirmedPutsBackWhatItOpenedWith() throws Exception {
        final CaptionEditActivity captions = openPanelCaption();
        captions.findView(R.id.btn_add_item).performClick();
        captions.inputView.setText("Keep");
        captions.findView(R.id.tvCaptionOk).performClick();
        // "Keep" is committed and the editor closed with btnRight, so it is the caption the editor
        // reopens with.
        captions.findView(R.id.btnRight).performClick();
        VideoMakerTest.idle();
        WordInfo kept = Timeline.instance.words.get(0);

        // The kept caption's text is changed, and a new one added, before back.
        openPanelCaption();
        // Editing the kept caption changes its live caption object at once.
        PickersTest.tap(PickersTest.layout(captions.recyclerView), 0);
        captions.findView(R.id.btn_edit_item).performClick();
        captions.inputView.setText("Changed");
        captions.findView(R.id.tvCaptionOk).performClick();
        assertEquals("Changed", kept.caption.getText());
        maker.seekTo(4000);
        captions.findView(R.id.btn_add_item).performClick();
        WordInfo dropped = captions.currentItem;
        captions.inputView.setText("Drop");
        captions.findView(R.id.tvCaptionOk).performClick();
        assertTrue(maker.mainVideo.captionObjects.contains(dropped.caption));
        // btnLeft here closes with no dialog. The opened-with list comes back as a new "Keep"
        // caption at the same start, and the changed and added captions leave the preview.
        captions.findView(R.id.btnLeft).performClick();
        VideoMakerTest.idle();
        assertNull(maker.currentPanel);
        assertEquals(1, Timeline.instance.words.size());
        WordInfo restored = Timeline.instance.words.get(0);
        assertEquals("Keep", restored.text);
        assertEquals("Keep", restored.caption.getText());
        assertEquals(kept.getStart(), restored.getStart());
        assertTrue(maker.mainVideo.captionObjects.contains(restored.caption));
        assertFalse(maker.mainVideo.captionObjects.contains(kept.caption)); // the changed one
        assertFalse(maker.mainVideo.captionObjects.contains(dropped.caption));

        // A placed picture-in-picture clip is dropped once the loss is confirmed.
        final CollageFragment collage = openPanelCollage();
        // A video clip is picked, placed with ✓ and completed, so the editor's list holds one.
        collage.findView(R.id.btn_add_item).performClick();
        VideoMakerTest.idle();
        final MediaGridFragment2 videos = collage.subFragment.videoFragment;
        idleUntil(() -> videos.adapter != null && videos.adapter.getItemCount() == 1);
        PickersTest.tap(PickersTest.layout(videos.recyclerView), 0);
        idleUntil(() -> collage.collageView != null);
        collage.findView(R.id.btnRight).performClick();
        collage.findView(R.id.btn_add_item).performClick();
        assertEquals(1, collage.collageList.items.size());
        // btnLeft keeps the editor open until the loss is confirmed; afterwards neither Timeline
        // nor CollageStore holds a clip.
        collage.findView(R.id.btnLeft).performClick();
        assertFalse(maker.collagePanel == null);
        confirmDialog();
        assertNull(maker.collagePanel);
        assertTrue(Timeline.instance.collages.isEmpty());
        assertTrue(CollageStore.mediaObjects.isEmpty());
    }

    @Test
    public void applyingACaptionsTimeSeeksThePreviewToItsStart() throws Exception {
        final CaptionEditActivity panel = openPanelCaption();
        maker.seekTo(1000);
        panel.findView(R.id.btn_add_item).performClick();
        panel.inputView.setText("Hello");
        VideoMakerTest.idle();
        // The preview is moved to 5000, and tvCaptionRange seeks it back to the caption's 1000 ms
        // start.
        maker.seekTo(5000);
        panel.findView(R.id.tvCaptionRange).performClick();
        assertEquals(1000, maker.getCurrentPosition(), 50);
        assertEquals(12, panel.progressBar.getProgress()); // 1 s of the bar's 8
    }
}
