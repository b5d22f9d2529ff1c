/*
 * Tests the template preview pager. open() launches it as a feed tile does, with three templates
 * whose URLs point at the test server, and waits until the chosen page's preview is playing in a
 * recorded media player. The tests then drive paging, favourites, reports, template download and
 * unpacking, hand-offs to the media picker and the preview, cancel and back. idleUntil waits on
 * their background work. setUp records every ShadowMediaPlayer created, so playing() can tell
 * which preview URL has started, and resets the static splash fields the pager reads.
 */
package com.dordavia;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.models.AEFragmentInfo;
import com.dordavia.ae.model.AETemplateInfo;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.Main_activity;
import com.valnotec.master.R;
import com.valnotec.master.fav.Favourite_act;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.os.Environment;
import app.collage.BucketPresenter;
import app.editor.dialog.DownloadProgressDialog;
import app.editor.utils.AppPrefs;
import app.favourite.FavoriteDbHelper;
import e.m.exportui.ReportDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.DeviceMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The template pager's jobs through its real views, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePagerTest extends AppTestBase {
    /**
     * Every ShadowMediaPlayer created during a test, added by the create listener in setUp;
     * playing() scans the whole list.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * The templates handed to the pager: ids 1 to 3, with 1, 2 and 0 pictures.
     */
    ArrayList<AETemplateInfo> templates = new ArrayList<>();
    /**
     * The pager under test, set by open() or by the two-picture test; text() and page() read from
     * it.
     */
    Online_videoactivity pager;

    @Before
    public void setUp() {
        // The listener is set before any pager exists, so the pager's players are recorded from
        // the start.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // placementId and isLoaded are static, so each test sets them again.
        Splash_activity.placementId = "YOUR_PLACEMENT_ID";
        Splash_activity.isLoaded = false;
        // The app's own (not well-formed) interstitial id: no interstitial covers the pager.
        Splash_activity.interstitialAdId = "_ca-app-pub-3940256099942544/1033173712";
        for (int id = 1; id <= 3; id++) {
            // Template 3 gets no pictures, which sends its use straight to the preview; templates
            // 1 and 2 get one and two.
            templates.add(template(id, id == 3 ? 0 : id));
        }
    }

    /** A feed entry as the home feed builds it from the server's list. */
    AETemplateInfo template(int id, int pictures) {
        AETemplateInfo info = new AETemplateInfo();
        info.setID(String.valueOf(id));
        info.setTitle("Love status " + id);
        info.setVideoBy("ValnoTec");
        info.setCategory("Love");
        // The thumbnail, preview video and archive are server paths numbered by id. buildZipPath
        // later derives the local archive location from the template.
        info.setThumb(server.baseUrl() + "files/thumbs/" + id + ".png");
        info.setVideoUrl(server.baseUrl() + "files/preview/" + id + ".mp4");
        info.setAsset(server.baseUrl() + "files/zip/" + id + ".zip");
        // 0.5625 is the width-to-height ratio 720 / 1280 of a portrait page.
        info.setSize(0.5625f, 720, 1280);
        info.setMediaCounts(pictures, 1, 0);
        return info;
    }

    /** What a feed tile does: Online_videoactivity.launch, then the started screen is built. */
    Online_videoactivity open(int position) throws Exception {
        // A bare activity plays the feed's part, so the launch can be captured as a
        // started-for-result intent with code 700.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        Online_videoactivity.launch(feed, templates, position, 700);
        ShadowActivity.IntentForResult started = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(700, started.requestCode);
        pager = Robolectric.buildActivity(Online_videoactivity.class, started.intent).setup().get();
        // Setup alone is not enough, because the page's preview starts asynchronously. open()
        // therefore waits until its URL is in a started player.
        idleUntil(() -> playing(templates.get(position)));
        return pager;
    }

    boolean playing(AETemplateInfo template) {
        // Matches on a data source built from the preview URL. Any recorded player counts, not
        // only the latest, but only while it is in the STARTED state.
        DataSource source = DataSource.toDataSource(template.getVideoUrl());
        for (ShadowMediaPlayer player : players) {
            if (source.equals(player.getDataSource()) && player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    String text(int id) {
        return ((TextView) pager.findViewById(id)).getText().toString();
    }

    View page(int id) {
        // Looks inside the list's first attached child, which is the page on screen when only one
        // page is laid out.
        return pager.recyclerView.getChildAt(0).findViewById(id);
    }

    @Test
    public void previewPagerPlaysEachPage() throws Exception {
        open(1);
        assertTrue(playing(templates.get(1)));
        assertEquals("Love status 2", text(R.id.tvTitle));
        assertEquals("By ValnoTec", text(R.id.tv_videoby));
        assertEquals(View.GONE, page(R.id.loadingCover).getVisibility());

        // smoothScrollToPosition animates, so the test waits both for the next preview to start
        // and for scrolling to stop before reading the title.
        pager.recyclerView.smoothScrollToPosition(2);
        idleUntil(() -> playing(templates.get(2)) && pager.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(playing(templates.get(2)));
        assertEquals("Love status 3", text(R.id.tvTitle));
    }

    @Test
    public void starAddsAndRemovesFavourite() throws Exception {
        open(0);
        FavoriteDbHelper favourites = new FavoriteDbHelper(app);
        // The star toggles. The first click stores template id 1 in the favourites database, and a
        // newly built favourites screen then lists it.
        pager.findViewById(R.id.star_button).performClick();
        assertTrue(favourites.isFavourite(1));
        Favourite_act screen = Robolectric.buildActivity(Favourite_act.class).setup().get();
        assertEquals(1, screen.favouriteRecycler.getAdapter().getItemCount());
        assertEquals("Love status 1", screen.favourites.get(0).getTitle());

        pager.findViewById(R.id.star_button).performClick();
        assertFalse(favourites.isFavourite(1));
        assertEquals("Favourite Remove sucessfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportIsCheckedThenSentEncoded() throws Exception {
        // The static signature key is set before the pager opens.
        Splash_activity.signatureKey = "report-key";
        open(0);
        pager.findViewById(R.id.ibtvReport).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReportDialog);
        View send = dialog.findViewById(R.id.btnSendReport);
        // Send checks its inputs in order. With no type it shows a toast; with a type but no
        // message it sets Required on the message field; with both filled in it sends the report.
        send.performClick();
        assertEquals("Please select any report type", ShadowToast.getTextOfLatestToast());

        ((RadioButton) dialog.findViewById(R.id.rbCopyRight)).setChecked(true);
        send.performClick();
        assertEquals("Required", ((EditText) dialog.findViewById(R.id.edtMessageReport)).getError().toString());
        ((EditText) dialog.findViewById(R.id.edtMessageReport)).setText("copied from my channel");
        ((EditText) dialog.findViewById(R.id.edtMessageReport1mail)).setText("me@example.com");
        send.performClick();
        idleUntil(() -> "Video Reported Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Video Reported Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.reports.size());
        // The server received exactly one report, and the message's plain text does not appear in
        // it, since the message is sent encoded.
        assertFalse(server.reports.get(0).contains("copied"));
    }

    @Test
    public void inappropriateProfileAndContentReportsAreSent() throws Exception {
        Splash_activity.signatureKey = "report-key";
        open(0);
        int[] types = {R.id.rbInappropiateProfile, R.id.rbpostingInappropiateContent};
        for (int i = 0; i < types.length; i++) {
            pager.findViewById(R.id.ibtvReport).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((RadioButton) dialog.findViewById(types[i])).setChecked(true);
            ((EditText) dialog.findViewById(R.id.edtMessageReport)).setText("not for children");
            ((EditText) dialog.findViewById(R.id.edtMessageReport1mail)).setText("me@example.com");
            dialog.findViewById(R.id.btnSendReport).performClick();
            // Sending closes the dialog at once, before the report reaches the server.
            assertFalse(dialog.isShowing());
            // A lambda can capture only effectively final locals, so the running count is copied
            // before idleUntil waits for that many reports.
            final int sent = i + 1;
            idleUntil(() -> server.reports.size() == sent);
            assertEquals(sent, server.reports.size());
        }
    }

    @Test
    public void useDownloadsUnpacksAndOpensMediaPicker() throws Exception {
        open(0);
        page(R.id.btnUseTemplate).performClick();
        // Use shows the download progress dialog while the archive is fetched and unpacked.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
        idleUntil(() -> shadowOf(pager).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(SelectMediaActivity.class.getName(), started.intent.getComponent().getClassName());
        // With one picture, the template goes to the media picker with code 601. The adapter's
        // entry now holds the unpacked folder containing data.json and the archive path from
        // buildZipPath, and the progress dialog reference has been cleared.
        assertEquals(601, started.requestCode);
        AETemplateInfo merged = pager.adapter.items.get(0);
        assertTrue(new File(merged.getLocalPath(), "data.json").isFile());
        assertEquals(Online_videoactivity.buildZipPath(templates.get(0)), merged.getProjectPath());
        assertNull(pager.progressDialog);
    }

    @Test
    public void aCachedArchiveThatDoesNotOpenIsDownloadedAgain() throws Exception {
        open(0);
        // A file that is not a zip is placed where the archive would be cached. Use does not open
        // it as it is: the download runs again, and the picker still opens.
        File archive = new File(Online_videoactivity.buildZipPath(templates.get(0)));
        archive.getParentFile().mkdirs();
        Files.write(archive.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        page(R.id.btnUseTemplate).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
        idleUntil(() -> shadowOf(pager).peekNextStartedActivityForResult() != null);

        assertEquals(601, shadowOf(pager).getNextStartedActivityForResult().requestCode);
        assertFalse(pager.isFinishing());
        assertTrue(new File(pager.adapter.items.get(0).getLocalPath(), "data.json").isFile());
    }

    /** Home's feed → template 2 (two pictures) → use → the template's picker: each picture gets its own layer. */
    @Test
    public void aTemplateOfTwoPicturesPlacesBothPicks() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Two PNGs are written under Pictures, then the store is registered so the picker can list
        // them.
        File blue = PickersTest.png(new File(Environment.getExternalStorageDirectory(), "Pictures/blue.png"), 1_000_000L);
        File green = PickersTest.png(new File(Environment.getExternalStorageDirectory(), "Pictures/green.png"), 2_000_000L);
        DeviceMediaStore.register(app);
        Main_activity main = Robolectric.buildActivity(Main_activity.class).setup().get();
        // The home feed lists six entries once loaded, and tapping child 1 opens the two-picture
        // template.
        idleUntil(() -> main.videoAdapter.getItemCount() == 6);
        ((RecyclerView) main.findViewById(R.id.recylerview)).getChildAt(1).performClick();
        // The request codes follow the chain of screens: 700 for the pager, 601 for the picker and
        // 600 for the preview.
        pager = VideoMakerTest.start(main, Online_videoactivity.class, 700);
        idleUntil(() -> page(R.id.btnUseTemplate) != null);
        page(R.id.btnUseTemplate).performClick();
        idleUntil(() -> shadowOf(pager).peekNextStartedActivityForResult() != null);
        SelectMediaActivity picker = VideoMakerTest.start(pager, SelectMediaActivity.class, 601);
        final BucketPresenter photos = (BucketPresenter) PickersTest.page(picker, 0);
        // The picker lists the device's photos a folder at a time (the template's own pictures
        // too): it is waited for until both are listed.
        idleUntil(() -> position(photos, blue) > 0 && position(photos, green) > 0);
        // Blue is tapped before green, and that order decides which layer each picture fills.
        PickersTest.tapPhoto(photos.gridView, position(photos, blue));
        PickersTest.tapPhoto(photos.gridView, position(photos, green));
        picker.findViewById(R.id.btnSelectDone).performClick();
        VideoMakerTest.returnResult(pager, picker);

        AEPreviewActivity preview = VideoMakerTest.start(pager, AEPreviewActivity.class, 600);
        idleUntil(() -> preview.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        List<String> placed = new ArrayList<>();
        // Only layers given a media object are collected, each as its name and media path.
        for (AEFragmentInfo.LayerInfo layer : preview.fragmentInfo.getLayers()) {
            if (layer.getMediaObject() != null) {
                placed.add(layer.getName() + " " + layer.getMediaObject().getMediaPath());
            }
        }
        // ReplaceablePic1 takes the first pick and ReplaceablePic2 the second.
        assertEquals(Arrays.asList("ReplaceablePic1 " + blue.getPath(), "ReplaceablePic2 " + green.getPath()), placed);
    }

    /** Where the photo page lists a file, or -1. */
    static int position(BucketPresenter photos, File file) {
        // The scan starts at 1, so index 0 is never matched. -1 means not found, which is why
        // callers wait for positions above 0.
        for (int i = 1; i < photos.adapter.getCount(); i++) {
            if (photos.adapter.getItem(i).media.getDataPath().equals(file.getPath())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void downloadedTemplateWithoutMediaOpensPreview() throws Exception {
        // Position 2 is template 3, which has no pictures, so use goes straight to the preview
        // with code 600 instead of the picker.
        open(2);
        page(R.id.btnUseTemplate).performClick();
        idleUntil(() -> shadowOf(pager).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(pager).getNextStartedActivityForResult();
        assertEquals(AEPreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(600, started.requestCode);

        // The archive is on disk now: a second use opens the preview without downloading again.
        page(R.id.btnUseTemplate).performClick();
        // On the second use downloadUtils stays null, and the preview is started again with code
        // 600.
        assertNull(pager.downloadUtils);
        assertEquals(600, shadowOf(pager).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        open(0);
        // The server holds the archive, asked for, until the cancel has reached the screen.
        server.hold("/files/zip/1.zip");
        page(R.id.btnUseTemplate).performClick();
        DownLoadUtils download = pager.downloadUtils;
        // awaitRequest confirms the request reached the server before the dialog is cancelled.
        assertTrue(server.awaitRequest("/files/zip/1.zip"));
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancelling and then idling lets the screen act on the cancel before the held response is
        // released.
        progress.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        server.release("/files/zip/1.zip");
        // The cancel message is queued asynchronously, so the test polls for MSG_CANCELED up to
        // 3000 times, 10 ms apart, which is 30 seconds. It then drains the looper so the message
        // is handled.
        for (int i = 0; i < 3000 && !download.handler.hasMessages(download.MSG_CANCELED); i++) {
            Thread.sleep(10);
        }
        assertTrue(download.handler.hasMessages(download.MSG_CANCELED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertNull(pager.downloadUtils);
        assertNull(shadowOf(pager).peekNextStartedActivityForResult());
        // After the cancel nothing remains: no dialog, no downloader, no started screen, no local
        // path on the template and no archive file.
        assertTrue(TextUtils.isEmpty(pager.adapter.items.get(0).getLocalPath()));
        assertFalse(new File(Online_videoactivity.buildZipPath(templates.get(0))).exists());
    }

    @Test
    public void oneSwipeMovesOnePage() throws Exception {
        open(0);
        RecyclerView list = pager.recyclerView;
        long t = SystemClock.uptimeMillis();
        // Presses near the bottom centre, then sends six moves, each 30 px higher and 10 ms later
        // than the last: 180 px upward in total.
        int x = list.getWidth() / 2, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 6; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, MotionEvent.ACTION_MOVE, x, y - 30 * step, 0));
        }
        // Mid-swipe the next page shows in part; the page on screen stays the selected one.
        assertEquals(2, list.getChildCount());
        assertEquals("Love status 1", text(R.id.tvTitle));
        // The release comes 200 px above the press at 70 ms. The pager settles on exactly the next
        // page, index 1.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y - 200, 0));
        idleUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && playing(templates.get(1)));
        assertEquals(1, pager.selectedIndex);
        assertEquals("Love status 2", text(R.id.tvTitle));
        assertTrue(playing(templates.get(1)));
    }

    @Test
    public void backLeavesThePager() throws Exception {
        open(0);
        // btnLeft finishes the pager directly, without a dialog.
        pager.findViewById(R.id.btnLeft).performClick();
        assertTrue(pager.isFinishing());
    }
}
