/*
 * Robolectric tests drive the home screen's creation, favourites and account entries, plus the
 * finished-video preview, through real activities and check what each screen starts, shows, stores
 * or deletes. Each test seeds files, database rows or preferences, clicks views, and follows the
 * started intents with next() and start(), which run queued main-looper work before reading the
 * next intent. The tests and setup share the app-named DCIM folder and a few static fields, which
 * the @After hook restores. The network is offline unless a test turns it on.
 */
package com.valnotec.master;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavia.LoginActivity;
import com.dordavia.Online_videoactivity;
import com.dordavia.RegistrationActivity;
import com.dordavia.Splash_activity;
import com.dordavia.UserVideoActivity;
import com.dordavia.VideoPreviewActivity;
import com.dordavia.ae.model.AETemplateInfo;
import com.valnotec.master.Creation.CreationActivity;
import com.valnotec.master.fav.Favourite_act;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.editor.AppManager;
import app.favourite.FavoriteDbHelper;
import app.video.ui.creation.ShareScanListener;
import app.video.ui.creation.VideoListAdapter;
import media.DeviceMediaStore;
import server.TemplateFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My creations, favourites, account and the finished-video preview, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest extends AppTestBase {
    /**
     * The placement id as it was before any test ran, so statics() can restore it after the
     * favourites test swaps it.
     */
    static final String PLACEMENT = Splash_activity.carouselPlacementId2;
    /**
     * The app-named folder under the public DCIM directory. The tests write creations here, and
     * the creations list reads them from here.
     */
    File dcim;

    @Before
    public void folders() {
        dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), app.getString(R.string.app_name));
        // With no active network, each test starts offline; the favourites test turns Wi-Fi on
        // itself.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * These static fields keep their values from one test to the next, so any a test changes are
     * set back here.
     */
    @After
    public void statics() {
        VideoListAdapter.playing = false;
        Splash_activity.rateDialogPending = false;
        Splash_activity.carouselPlacementId2 = PLACEMENT;
    }

    /**
     * Writes a file of the given number of zero bytes, creating the folder first. The size matters
     * because the creations list leaves out small files: 4096 bytes is listed and 100 is not.
     */
    static File file(File dir, String name, int bytes) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * Idles the main looper first so starts posted by a click have run. It then takes, and so
     * consumes, the next started intent, which is null if none was started.
     */
    static Intent next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets the expected class, then creates that activity with the
     * intent and takes it through setup to the resumed, visible state.
     */
    static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RecyclerView grid(Activity a, int id) {
        RecyclerView grid = a.findViewById(id);
        // A RecyclerView creates its item views only after measure and layout. Without this exact
        // 1080x1920 pass, getChildAt returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static String error(Activity a, int id) {
        // String.valueOf turns a missing error into "null", so asserting on a message fails
        // readably instead of with a NullPointerException.
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    Main_activity home() {
        return Robolectric.buildActivity(Main_activity.class).setup().get();
    }

    /** Main's "creation" label opens the creations screen for request 666. */
    CreationActivity creations() {
        Main_activity main = home();
        main.findViewById(R.id.creation).performClick();
        // Taking the started-for-result intent consumes it, so a later next(main) does not see it
        // again.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(666, started.requestCode);
        return start(started.intent, CreationActivity.class);
    }

    /**
     * The share must be a chooser wrapping an ACTION_SEND of video/mp4 whose stream is a content
     * Uri from the app's own FileProvider. A null app means the send names no target package.
     */
    static void sharesVideo(Intent chooser, String app) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(app, send.getPackage());
        assertEquals("com.valnotec.master.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void creationsListTheMp4FilesOverOneKilobyte() throws Exception {
        // Only clip.mp4 qualifies: broken.mp4 is too small, and notes.txt is not an mp4.
        file(dcim, "clip.mp4", 4096);
        file(dcim, "broken.mp4", 100);
        file(dcim, "notes.txt", 4096);
        CreationActivity creations = creations();
        RecyclerView grid = grid(creations, R.id.rv_videolist);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("clip.mp4", text(grid.getChildAt(0), R.id.title));
        // The empty-state view stays hidden once at least one creation is listed.
        assertEquals(View.GONE, creations.findViewById(R.id.notcreated).getVisibility());
    }

    @Test
    public void aCardPlaysTheCreationWithPauseSeekAndSize() throws Exception {
        // A 5 s, 720x1280 video: its MP4 header, then data.
        File clip = TemplateFiles.preview(new File(dcim, "clip.mp4"), 5000, 720, 1280);
        // Opening in append mode keeps the MP4 header at the start while the extra data keeps the
        // file above the 1 KB listing limit.
        try (FileOutputStream out = new FileOutputStream(clip, true)) {
            out.write(new byte[4096]);
        }
        CreationActivity creations = creations();
        grid(creations, R.id.rv_videolist).getChildAt(0).findViewById(R.id.card).performClick();
        VideoPreviewActivity preview = start(next(creations), VideoPreviewActivity.class);
        VideoView video = preview.findViewById(R.id.vvPriview);
        assertEquals(clip.getAbsolutePath(), shadowOf(video).getVideoPath());

        // Running the prepared callback fills in the duration. 5000 ms is shown as minutes,
        // seconds and tenths, "00:05.0".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:05.0", text(preview.getWindow().getDecorView(), R.id.tvEditorDuration));
        assertTrue(video.isPlaying());

        View frame = preview.findViewById(R.id.rlPreview);
        // Tapping the frame while the video plays pauses it.
        frame.performClick();
        assertFalse(video.isPlaying());
        SeekBar seekBar = preview.findViewById(R.id.sbEditor);
        // Calls the listener directly with fromUser true, as a user drag would. Seeking to 2500 ms
        // shows "00:02.5".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2500, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2500, video.getCurrentPosition());
        assertEquals("00:02.5", text(preview.getWindow().getDecorView(), R.id.tvEditorCurrentPos));

        // Both dimensions are capped at 1080 so the frame fits itself to the video's 720:1280
        // ratio (0.5625). Height 1080 gives a width of about 607.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST));
        assertEquals(720f / 1280, (float) frame.getMeasuredWidth() / frame.getMeasuredHeight(), 0.02f);
    }

    @Test
    public void aPreviewLeftAtTheStartPlaysOnTapWhenComingBack() throws Exception {
        File clip = TemplateFiles.preview(new File(dcim, "clip.mp4"), 5000, 720, 1280);
        ActivityController<VideoPreviewActivity> screen = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent().putExtra("action_path", clip.getAbsolutePath())).setup();
        VideoView video = screen.get().findViewById(R.id.vvPriview);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
        // It plays to its end and goes back to the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(video.isPlaying());
        assertEquals(0, video.getCurrentPosition());

        // A full stop-and-return cycle. A video left at its start must not resume on its own; it
        // waits for a tap.
        screen.pause().stop().restart().start().resume();
        assertFalse(video.isPlaying());
        screen.get().findViewById(R.id.rlPreview).performClick();
        assertTrue(video.isPlaying());
    }

    @Test
    public void shareACreationAndAFinishedVideo() throws Exception {
        String path = file(dcim, "clip.mp4", 4096).getAbsolutePath();
        CreationActivity creations = creations();
        RecyclerView grid = grid(creations, R.id.rv_videolist);
        grid.getChildAt(0).findViewById(R.id.share).performClick();
        // Sharing first asks the media scanner to scan the file. The chooser is sent only when the
        // scan completes, which is why the next line calls the listener by hand.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // The scanner's answer.
        new ShareScanListener((VideoListAdapter) grid.getAdapter(), creations).onScanCompleted(path, null);
        sharesVideo(next(creations), null);

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        // Installing a package with this name gives the first share button a target to address
        // directly. The second button's app is not installed, so it shows the "Not Found App"
        // toast instead.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, new Intent().putExtra("action_path", path)).setup().get();
        preview.findViewById(R.id.whasappshare).performClick();
        sharesVideo(next(preview), "com.whatsapp");
        preview.findViewById(R.id.inmstagram).performClick();
        assertEquals("Not Found App", ShadowToast.getTextOfLatestToast());
        preview.findViewById(R.id.moreshare).performClick();
        sharesVideo(next(preview), null);
    }

    @Test
    public void deleteACreationAfterConfirming() throws Exception {
        File clip = file(dcim, "clip.mp4", 4096);
        File other = file(dcim, "other.mp4", 4096);
        // Registers a media store so the DCIM files have content Uris the delete request can name.
        DeviceMediaStore.register(app);
        CreationActivity creations = creations();
        RecyclerView grid = grid(creations, R.id.rv_videolist);
        // The list order is not fixed, so the row is chosen by its title.
        View row = grid.getChildAt(text(grid.getChildAt(0), R.id.title).equals("clip.mp4") ? 0 : 1);
        row.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the dialog is confirmed, deletion goes through an IntentSender started with
        // request code 10000 rather than deleting the file directly.
        assertEquals(10000, shadowOf(creations).getLastIntentSenderRequest().requestCode);
        // The system's confirmation screen; the user allows, and the media store deletes what it names.
        ClipData items = next(creations).getClipData();
        assertEquals(1, items.getItemCount());
        assertEquals(1, app.getContentResolver().delete(items.getItemAt(0).getUri(), null, null));
        assertFalse(clip.exists());
        assertTrue(other.exists());
        // Feeding back RESULT_OK for request 10000 makes the screen show its toast and reload,
        // leaving only other.mp4.
        creations.onActivityResult(10000, Activity.RESULT_OK, null);
        assertEquals("Delete Sucessfully", ShadowToast.getTextOfLatestToast());
        grid = grid(creations, R.id.rv_videolist);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("other.mp4", text(grid.getChildAt(0), R.id.title));
    }

    @Test
    public void aCreationTheMediaStoreDoesNotHoldIsNotAskedToBeDeleted() throws Exception {
        File clip = file(dcim, "clip.mp4", 4096);
        // A .nomedia file keeps the folder out of the media store, so the clip has no content Uri.
        // No delete request is made, and the file stays.
        file(dcim, ".nomedia", 0);
        DeviceMediaStore.register(app);
        CreationActivity creations = creations();
        RecyclerView grid = grid(creations, R.id.rv_videolist);
        grid.getChildAt(0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(creations).getLastIntentSenderRequest());
        assertTrue(clip.exists());
    }

    /**
     * A favourite template with a 720x1280 size and scale 0.5625. The test reads back 1 as its
     * text count and 2 as its video count after a trip through the database.
     */
    static AETemplateInfo template(String id, String title) {
        AETemplateInfo template = new AETemplateInfo();
        template.setID(id);
        template.setTitle(title);
        template.setThumb("");
        template.setSize(0.5625f, 720, 1280);
        template.setMediaCounts(3, 1, 2);
        return template;
    }

    @Test
    public void favouritesListUnlikeAndOpen() {
        FavoriteDbHelper db = new FavoriteDbHelper(app);
        db.insertFavourite(template("11", "Love"));
        db.insertFavourite(template("12", "Party"));
        Main_activity main = home();
        main.findViewById(R.id.myfav).performClick();
        Intent started = next(main);
        // The network comes up after the click but before the screen is created, so the favourites
        // screen loads its native ad with the swapped placement id.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        Splash_activity.carouselPlacementId2 = "CAROUSEL_IMG_SQUARE_APP_INSTALL#1";
        Favourite_act favourites = start(started, Favourite_act.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Test Advertiser", text(favourites.nativeAdLayout, R.id.native_ad_title));

        RecyclerView grid = grid(favourites, R.id.rv_favourite);
        assertEquals(2, grid.getAdapter().getItemCount());
        // A row read back from the database keeps its counts and scale.
        AETemplateInfo stored = db.getFavourites().get(0);
        assertEquals(1, stored.getTextCount());
        assertEquals(2, stored.getVideoCount());
        assertEquals(0.5625f, stored.getScale(), 0.001f);

        // Unstarring the first row, Love, removes it from both the database and the list, so Party
        // is left.
        grid.getChildAt(0).findViewById(R.id.star_button).performClick();
        assertEquals(1, db.getFavourites().size());
        grid = grid(favourites, R.id.rv_favourite);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Party", text(grid.getChildAt(0), R.id.tvTitle));
        grid.getChildAt(0).performClick();
        // Tapping a favourite opens the online video screen.
        assertEquals(Online_videoactivity.class.getName(), next(favourites).getComponent().getClassName());
    }

    @Test
    public void accountRegisterLoginAndMyVideos() throws Exception {
        Main_activity main = home();
        // The account entry on the home screen opens registration.
        main.findViewById(R.id.llfaq).performClick();
        RegistrationActivity registration = start(next(main), RegistrationActivity.class);
        // Submitting the empty form marks the username as Required. Mismatched passwords then put
        // the not_match error on the confirm field.
        registration.findViewById(R.id.login).performClick();
        assertEquals("Required", error(registration, R.id.username));
        type(registration, R.id.username, "ann");
        type(registration, R.id.emailAddress, "ann@example.com");
        type(registration, R.id.password, "secret12");
        type(registration, R.id.confirm_password, "secret13");
        registration.findViewById(R.id.login).performClick();
        assertEquals(app.getString(R.string.not_match), error(registration, R.id.confirm_password));
        type(registration, R.id.confirm_password, "secret12");
        registration.findViewById(R.id.login).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A completed registration is stored as "OnlyRegistration", and the password is not kept
        // as it was typed.
        assertEquals("OnlyRegistration", prefs.getString("isRegistration", ""));
        assertNotEquals("secret12", prefs.getString("password", ""));

        LoginActivity login = start(next(registration), LoginActivity.class);
        type(login, R.id.emailAddress, "ann@example.com");
        type(login, R.id.password, "secret99");
        login.findViewById(R.id.login).performClick();
        // A wrong password shows login_error. The right one raises the state from
        // "OnlyRegistration" to "yes".
        assertEquals(app.getString(R.string.login_error), error(login, R.id.password));
        type(login, R.id.password, "secret12");
        login.findViewById(R.id.login).performClick();
        assertEquals("yes", prefs.getString("isRegistration", ""));

        File dir = new File(VideoPreviewActivity.getPublishDirectory(app));
        // The videos are written before the list screen is created so that it finds both.
        File one = file(dir, "one.mp4", 2048), two = file(dir, "two.mp4", 2048);
        UserVideoActivity videos = start(next(login), UserVideoActivity.class);
        RecyclerView grid = grid(videos, R.id.rv_user_video);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_).performClick();
        // Exactly one of the two files is deleted; which one depends on the list order.
        assertNotEquals(one.exists(), two.exists());
        grid = grid(videos, R.id.rv_user_video);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        assertEquals((one.exists() ? one : two).getAbsolutePath(), next(videos).getStringExtra("action_path"));

        videos.moreButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu listener is called directly for delete_account. Once its dialog is confirmed,
        // every published video is removed, the registration state is cleared to "", and the
        // screen finishes.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_account));
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_).performClick();
        assertFalse(one.exists() || two.exists());
        assertEquals("", prefs.getString("isRegistration", null));
        assertTrue(videos.isFinishing());
    }

    @Test
    public void publishAndRateAFinishedVideo() throws Exception {
        File made = file(dcim, "made.mp4", 4096);
        // The template pager's edit result (a newly made video) opens its preview, which asks for a rating.
        Activity pager = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.handleEditResult(pager, made.getAbsolutePath());
        VideoPreviewActivity preview = start(next(pager), VideoPreviewActivity.class);
        Dialog rate = ShadowDialog.getLatestDialog();
        // Showing the rate dialog clears the pending flag.
        assertFalse(Splash_activity.rateDialogPending);
        rate.findViewById(R.id.tvRate).performClick();
        // Submitting with no stars is refused with a toast. With four stars, the stored "rating"
        // value is 1 and the store page opens.
        assertEquals("Please select rating stars", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.iv_rate_us)).setRating(4);
        rate.findViewById(R.id.tvRate).performClick();
        assertEquals(1, app.getSharedPreferences("rating_pref", 0).getInt("rating", 0));
        assertEquals("http://play.google.com/store/apps/details?id=com.valnotec.master", next(preview).getDataString());

        preview.findViewById(R.id.publist).performClick();
        // Publishing while not registered sends the user to registration first.
        assertEquals(RegistrationActivity.class.getName(), next(preview).getComponent().getClassName());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isRegistration", "yes").commit();
        preview.findViewById(R.id.publist).performClick();
        // Publishing copies the video into the publish folder under the same name, so the copy has
        // the original 4096 bytes.
        File copy = new File(VideoPreviewActivity.getPublishDirectory(app), "made.mp4");
        assertEquals(4096, copy.length());
        assertEquals("Video Publish Successfully.", ShadowToast.getTextOfLatestToast());
        boolean scanned = false;
        // The copy is announced by a broadcast whose data is its file Uri; the loop looks for it
        // among all broadcasts sent.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            scanned |= Uri.fromFile(copy).equals(broadcast.getData());
        }
        assertTrue(scanned);
    }
}
