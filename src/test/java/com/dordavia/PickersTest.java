/*
 * Drives the app's media pickers in Robolectric through their real views. setUp writes three PNG
 * photos and two MP4 clips with distinct modification times into external-storage folders,
 * registers the device media store and builds a bare host activity. Each test calls a picker's
 * static launcher on the host; start() then takes the intent the host fired and builds the picker
 * from it. Helpers find the photo page (BucketPresenter) and the video page (MediaPickerFragment),
 * wait until their adapters hold the expected counts, lay RecyclerViews out so view holders exist,
 * and tap cells. Results are read back from the shadow activity, with paths() turning the returned
 * media list into file paths.
 */
package com.dordavia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.dordavia.ae.model.AETemplateInfo;
import com.valnotec.master.AlbumActivity;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.collage.BucketPresenter;
import app.collage.MediaPickerFragment;
import media.DeviceMediaStore;
import server.TemplateFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media pickers through their real views, on files written into the device folders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersTest {
    /**
     * Written in setUp. The modification times set the newest-first order the pages use: older
     * 1,000,000 ms, trip 2,000,000, newer 3,000,000, video 4,000,000 and shortVideo 5,000,000. The
     * video lasts 3000 ms and shortVideo 1000 ms.
     */
    File root, older, newer, trip, video, shortVideo;
    /**
     * A plain activity the launchers are called on; its shadow records the intents they start,
     * which start() then takes.
     */
    Activity host;

    @Before
    public void setUp() throws IOException {
        // Reports external storage as mounted, so code that checks the storage state before
        // reading these folders goes on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // Two photos in DCIM/Camera and one in Pictures/Trip give two photo buckets; in the photo
        // grid they follow the text cell as newer, trip, older.
        older = png(new File(root, "DCIM/Camera/older.png"), 1_000_000L);
        newer = png(new File(root, "DCIM/Camera/newer.png"), 3_000_000L);
        trip = png(new File(root, "Pictures/Trip/trip.png"), 2_000_000L);
        video = mp4(new File(root, "Movies/clip.mp4"), 3000, 4_000_000L);
        shortVideo = mp4(new File(root, "Clips/blink.mp4"), 1000, 5_000_000L);
        DeviceMediaStore.register(RuntimeEnvironment.getApplication());
        // setup() takes the host through create, start and resume, so it can start activities like
        // a running screen.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes a 4x4 ARGB_8888 bitmap as PNG into file, creating missing parent folders first, then
     * stamps time as its last-modified time in milliseconds; that time decides its place in
     * newest-first listings.
     */
    static File png(File file, long time) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
        return file;
    }

    /** An MP4 header giving the duration in milliseconds (the stand-in server's preview video writer). */
    static File mp4(File file, int durationMs, long time) throws IOException {
        // preview is given the target file, the duration and a 640x360 size; the File it returns
        // gets the time stamp.
        TemplateFiles.preview(file, durationMs, 640, 360).setLastModified(time);
        return file;
    }

    /**
     * Waits through AppTestBase.idleUntil, then checks the condition once more, so the test fails
     * here if the wait ended with it still false.
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        AppTestBase.idleUntil(condition);
        assertTrue(condition.call());
    }

    <T extends Activity> T start(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for 4 entries, the text cell at 0 plus the three photos, so positions 1 to 3 exist
     * before any tap.
     */
    static GridView photoGrid(SelectMedia_Activity_edit picker) throws Exception {
        final BucketPresenter page = (BucketPresenter) page(picker, 0);
        idleUntil(() -> page.adapter.getCount() == 4);
        return page.gridView;
    }

    /**
     * index is only compared with 0: 0 returns the first BucketPresenter, any other value the
     * first fragment that is not one. With fragments [BucketPresenter, MediaPickerFragment], both
     * page 1 and page 2 return the MediaPickerFragment. With no match the test fails with
     * AssertionError.
     */
    static Fragment page(SelectMedia_Activity_edit picker, int index) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if ((index == 0) == (fragment instanceof BucketPresenter)) return fragment;
        }
        throw new AssertionError("page " + index);
    }

    /**
     * Builds a fresh cell through getView with a null convertView and passes it with id 0 to
     * performItemClick, which calls the grid's item listener; the grid need not be laid out.
     */
    static void tapPhoto(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    static RecyclerView videoGrid(SelectMedia_Activity_edit picker) throws Exception {
        // Idling the main looper lets the work the tab click posts run before page() looks for the
        // video fragment.
        picker.videoTab.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final MediaPickerFragment page = (MediaPickerFragment) page(picker, 1);
        // Two entries must be listed before any tap; layout then creates the view holders tap()
        // needs.
        idleUntil(() -> page.listAdapter.getItemCount() == 2);
        return layout(page.recyclerView);
    }

    static RecyclerView layout(RecyclerView grid) {
        // An exact 600x600 measure and layout: RecyclerView binds view holders only during layout,
        // so before it findViewHolderForAdapterPosition returns null. Only positions that fit in
        // 600 px get holders.
        int exactly = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        grid.measure(exactly, exactly);
        grid.layout(0, 0, 600, 600);
        return grid;
    }

    static void tap(RecyclerView grid, int position) {
        // position must have been laid out by layout(); otherwise there is no holder and this
        // throws NullPointerException.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void templatePickerReturnsTheTemplatesCountOfMedia() throws Exception {
        // With these launch arguments the template has two slots, as the later "Selected 2 / 2"
        // shows: one photo and one video.
        AETemplateInfo info = new AETemplateInfo();
        info.setMediaCounts(1, 0, 1);
        SelectMediaActivity.launch(host, 1, 1, 601, "/p", "/l", info, "false");
        SelectMediaActivity picker = start(SelectMediaActivity.class);

        GridView photos = photoGrid(picker);
        // Position 1 is newer, the newest photo.
        tapPhoto(photos, 1);
        tapPhoto(photos, 2); // a second photo would leave no slot for the video
        assertEquals(1, picker.selected.size());

        picker.findViewById(R.id.btnSelectDone).performClick(); // one slot still empty
        assertFalse(picker.isFinishing());

        RecyclerView videos = videoGrid(picker);
        // Opening the video tab also moves the view pager to page 1.
        assertEquals(1, picker.viewPager.getCurrentItem());
        // Position 1 of the video list is the 3000 ms clip, which fills the last slot.
        tap(videos, 1);
        assertEquals("Selected 2 / 2", picker.countText.getText().toString());
        picker.findViewById(R.id.btnSelectDone).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result keeps pick order: the photo, then the video.
        assertEquals(Arrays.asList(newer.getPath(), video.getPath()), paths(shadow.getResultIntent()));
    }

    @Test
    public void templatePickerWithMaxImageReturnsFewerPicksThanSlots() throws Exception {
        // Three slots and a last argument of "true"; unlike the two-slot template above, Done
        // accepts a single pick.
        SelectMediaActivity.launch(host, 3, 0, 601, "/p", "/l", new AETemplateInfo(), "true");
        SelectMediaActivity picker = start(SelectMediaActivity.class);
        tapPhoto(photoGrid(picker), 1);
        picker.findViewById(R.id.btnSelectDone).performClick(); // two of the three slots left empty

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(newer.getPath()), paths(shadow.getResultIntent()));
    }

    @Test
    public void editorPickerCountsAgainstTheRemainingSlots() throws Exception {
        // remainingCount and selectedCount are static and carry over between tests; here one slot
        // remains after 19 picks.
        SelectMedia_Activity_edit.remainingCount = 1;
        SelectMedia_Activity_edit.selectedCount = 19;
        SelectMedia_Activity_edit.openPicker(host, false, -1, 1, false);
        SelectMedia_Activity_edit picker = start(SelectMedia_Activity_edit.class);

        GridView photos = photoGrid(picker);
        // Position 3 is older; it takes the only remaining slot, so the next tap is refused.
        tapPhoto(photos, 3);
        tapPhoto(photos, 1); // over the maximum: refused
        assertEquals(1, picker.selected.size());
        assertEquals(View.GONE, picker.adLoadingView.getVisibility()); // the banner loaded
        // Back finishes with RESULT_CANCELED even though one photo is selected.
        picker.findViewById(R.id.ivSelectBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void editorPickerReturnsPickedPaths() throws Exception {
        // Set here because the static count may hold another test's value.
        SelectMedia_Activity_edit.remainingCount = 20;
        // A picker for photos only, as the ignored video tap below shows; it opens on page 0.
        SelectMedia_Activity_edit.launchForResult(host, true, 2, 1, 600);
        SelectMedia_Activity_edit picker = start(SelectMedia_Activity_edit.class);
        assertEquals(0, picker.viewPager.getCurrentItem());
        tapPhoto(photoGrid(picker), 1);
        tap(videoGrid(picker), 1); // photos only
        assertEquals(1, picker.selected.size());
        picker.findViewById(R.id.btnSelectDone).performClick();
        assertEquals(Arrays.asList(newer.getPath()), paths(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void singlePickReturnsOnePath() throws Exception {
        // Single pick: a folder list first, then that folder's media, where one tap returns at
        // once.
        SelectMedia_Activity2.launchForResult(host, false, 300);
        final SelectMedia_Activity2 picker = start(SelectMedia_Activity2.class);
        // Two folders, Camera and Trip, with Camera first.
        idleUntil(() -> picker.directoryAdapter.getItemCount() == 2);
        assertEquals("Camera", picker.directoryAdapter.items.get(0).name);
        assertEquals(View.INVISIBLE, picker.tempLayout.getVisibility()); // the Facebook banner filled
        // layout() first so the folder holders exist; tapping Camera shows its media list.
        tap(layout(picker.directoryRecyclerView), 0);
        assertEquals(View.VISIBLE, picker.mediaRecyclerView.getVisibility());
        // Position 1 in Camera is older; its path comes back as a plain string extra under
        // extra_media_list, not as a parcelable list.
        tap(layout(picker.mediaRecyclerView), 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(older.getPath(), shadowOf(picker).getResultIntent().getStringExtra("extra_media_list"));
    }

    @Test
    public void pagesListNewestFirstAndFilterByBucket() throws Exception {
        SelectMedia_Activity_edit.openPicker(host, false, 5, 1, false);
        SelectMedia_Activity_edit picker = start(SelectMedia_Activity_edit.class);
        GridView photos = photoGrid(picker);
        BucketPresenter page = (BucketPresenter) page(picker, 0);
        // Newest first by modification time: newer (3,000,000) at 1, trip (2,000,000) at 2, older
        // (1,000,000) after them.
        assertEquals(newer.getPath(), page.adapter.getItem(1).media.getDataPath());
        assertEquals(trip.getPath(), page.adapter.getItem(2).media.getDataPath());

        // Cell 0 is not a photo: it starts Text_Activity for result with request code 105.
        tapPhoto(photos, 0); // the text cell
        ShadowActivity.IntentForResult text = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("com.dordavia.Text_Activity", text.intent.getComponent().getClassName());
        assertEquals(105, text.requestCode);

        // Buckets load apart from the grid: Camera and Trip.
        idleUntil(() -> page.bucketAdapter.bucketNames.size() == 2);
        page.rootView.findViewById(R.id.llPhotoBucket).performClick();
        assertEquals(View.VISIBLE, page.bucketListView.getVisibility());
        ListView buckets = page.bucketListView;
        // Three rows: one row ahead of the two bucket names, which is why the name's index below
        // is shifted by one.
        assertEquals(3, buckets.getAdapter().getCount());
        int trips = page.bucketAdapter.bucketNames.indexOf("Trip") + 1;
        // performItemClick with a null view still calls the list's item listener with that
        // position.
        buckets.performItemClick(null, trips, 0);
        // Filtered to Trip: the text cell and trip.png.
        idleUntil(() -> page.adapter.getCount() == 2);
        assertEquals(trip.getPath(), page.adapter.getItem(1).media.getDataPath());

        // The video fragment already exists before its tab is opened.
        final MediaPickerFragment videos = (MediaPickerFragment) page(picker, 1);
        videoGrid(picker);
        idleUntil(() -> videos.bucketAdapter.bucketNames.size() == 1);
        // Only Movies is listed as a video bucket; Clips, holding the 1000 ms clip, gets no entry.
        assertEquals("Movies", videos.bucketAdapter.bucketNames.get(0));
    }

    @Test
    public void albumBridgeBroadcastsThePickedPath() throws Exception {
        final ArrayList<String> received = new ArrayList<>();
        // The album screen reports its pick as a local broadcast on album_customize; received
        // collects each media_path_list extra.
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.addAll(intent.getStringArrayListExtra("media_path_list"));
            }
        }, new IntentFilter("album_customize"));
        // Opened with the images content URI as data; on create the album screen starts an
        // ACTION_PICK for that URI, for result.
        Intent open = new Intent(host, AlbumActivity.class).setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // Looks up trip.png's media store row by its _data path to build the content URI a gallery
        // would hand back.
        android.database.Cursor row = album.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data = ?", new String[]{trip.getPath()}, null);
        row.moveToFirst();
        Intent chosen = new Intent().setData(android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0)));
        // Delivers that URI as the pick's result; idling lets a broadcast queued on the main
        // looper reach the receiver before the check.
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(trip.getPath()), received);
        assertTrue(album.isFinishing());
    }

    /**
     * Maps the parcelable list under extra_media_list to each MediaObject's path, in list order; a
     * result without that extra makes the loop throw.
     */
    static List<String> paths(Intent result) {
        List<String> paths = new ArrayList<>();
        for (Object media : result.getParcelableArrayListExtra("extra_media_list")) {
            paths.add(((MediaObject) media).getMediaPath());
        }
        return paths;
    }
}
