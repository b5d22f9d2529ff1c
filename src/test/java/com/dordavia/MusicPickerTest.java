/*
 * Opens Music_online_act under Robolectric and checks its category tabs, the search filter, song
 * download and playback, and the trimming dialog that hands the chosen song back to the caller.
 * The activity keeps productList, searchBox, player and downloadDir in static fields, so they
 * outlive any one activity. page() finds the ViewPager's current fragment by the tag that
 * FragmentPagerAdapter gives it. rows() lays that fragment's list out so its rows exist. Both
 * return null until they are ready, which is what idleUntil polls for.
 */
package com.dordavia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordavia.model.AudioMusicInfo;
import com.dordavia.model.bean.Product;
import com.dordavia.ui.RangeSeekBar;
import com.google.android.material.tabs.TabLayout;
import com.valnotec.master.AppTestBase;
import com.valnotec.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.collage.CategorySongFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online music picker on the song list served by the template API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest extends AppTestBase {
    Music_online_act activity;

    @Before
    public void open() throws Exception {
        // productList is static and keeps its items between tests; it is emptied so each test
        // starts from what the activity loads, not from a list left by an earlier test.
        Music_online_act.productList.clear();
        ActivityController<Music_online_act> controller = Robolectric.buildActivity(Music_online_act.class).setup();
        activity = controller.get();
        // Waits until the pager has an adapter, the current page's fragment exists, and its list
        // has laid-out rows.
        idleUntil(() -> activity.viewPager.getAdapter() != null && page() != null && rows() != null);
    }

    CategorySongFragment page() {
        // The tag has the form "android:switcher:<pager id>:<position>", so position 0 finds the
        // first tab's fragment.
        return (CategorySongFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + activity.viewPager.getCurrentItem());
    }

    RecyclerView rows() {
        CategorySongFragment page = page();
        if (page == null || page.getView() == null) {
            return null;
        }
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        // A RecyclerView that is never measured and laid out has no size and creates no child
        // views; 720x1280 exact pixels give it room for rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // This stays null until the adapter has bound at least one row, so idleUntil keeps
        // waiting.
        return list.getChildCount() > 0 ? list : null;
    }

    @Test
    public void listsTheSongsOfEachCategoryAsTabs() {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // The loaded songs give six tabs, with Love first and Ringtone sixth; there are 8 songs in
        // all, 2 of them on the first page.
        assertEquals(6, tabs.getTabCount());
        assertEquals("Love", tabs.getTabAt(0).getText());
        assertEquals("Ringtone", tabs.getTabAt(5).getText());
        assertEquals(8, Music_online_act.productList.size());
        assertEquals(2, rows().getAdapter().getItemCount());
    }

    @Test
    public void aFourthCategoryGetsItsTabAfterTheFixedOnes() throws Exception {
        // The list is filled before the activity is built, so its three known categories fall into
        // the fixed tabs and Birthday gets the seventh, at index 6.
        Music_online_act.productList.clear();
        for (String category : new String[]{"Love", "Sad", "Party", "Birthday"}) {
            Product product = new Product();
            product.setTitle(category + " Song");
            product.setCategory(category);
            Music_online_act.productList.add(product);
        }
        Music_online_act other = Robolectric.buildActivity(Music_online_act.class).setup().get();
        // Only the adapter is awaited, since counting tabs needs no laid-out rows.
        idleUntil(() -> other.viewPager.getAdapter() != null);
        TabLayout tabs = other.findViewById(R.id.tablayout);
        assertEquals(7, tabs.getTabCount());
        assertEquals("Birthday", tabs.getTabAt(6).getText());
    }

    @Test
    public void searchFiltersTheRowsByTitle() throws Exception {
        // searchBox is static, so text set on it filters the current page; "two" keeps only "Love
        // Song Two", so the match ignores case.
        Music_online_act.searchBox.setText("two");
        idleUntil(() -> page().adapter.getItemCount() == 1);
        assertEquals("Love Song Two", page().adapter.products.get(0).getTitle());
    }

    @Test
    public void aDownloadedSongPlaysOnTheNextTapWithItsLengthFromTheFile() throws Exception {
        // The first tap on a row downloads its song; addButton shows once the download is done.
        rows().getChildAt(0).performClick();
        CategorySongFragment.SongAdapter.SongViewHolder holder =
                (CategorySongFragment.SongAdapter.SongViewHolder) rows().getChildViewHolder(rows().getChildAt(0));
        idleUntil(() -> holder.addButton.getVisibility() == View.VISIBLE);
        // The served song: 28 MPEG frames of 1152 samples at 32 kHz.
        assertEquals(1008, holder.rangeSeekBar.maxProgress);

        // The second tap on the same row plays the downloaded file, and the player's length
        // matches the bar's 1008 ms maximum.
        rows().getChildAt(0).performClick();
        assertTrue(Music_online_act.player.isPlaying());
        assertEquals(1008, Music_online_act.player.getDuration());
    }

    @Test
    public void selectingADownloadedSongReturnsItToTheCaller() throws Exception {
        rows().getChildAt(0).performClick();
        // The download is saved in downloadDir under the song's title plus ".mp3".
        File song = new File(Music_online_act.downloadDir, "Love Song One.mp3");
        CategorySongFragment.SongAdapter.SongViewHolder holder =
                (CategorySongFragment.SongAdapter.SongViewHolder) rows().getChildViewHolder(rows().getChildAt(0));
        idleUntil(() -> holder.addButton.getVisibility() == View.VISIBLE);
        assertTrue(song.length() > 0);

        // addButton opens the cutter dialog; its selectButton sets the result and finishes the
        // activity.
        holder.addButton.performClick();
        assertTrue(holder.cutterDialog.isShowing());
        holder.selectButton.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The extra is read under the same key the activity writes; it carries the path, the title
        // and the trimmed start and end.
        AudioMusicInfo info = result.getParcelableExtra("musicinfo.....");
        assertEquals(song.getAbsolutePath(), info.path);
        assertEquals("Love Song One", info.title);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCuttersStartHandleIsDraggedWhileTheBarIsDrawnAndTrimsTheSong() throws Exception {
        rows().getChildAt(0).performClick();
        CategorySongFragment.SongAdapter.SongViewHolder holder =
                (CategorySongFragment.SongAdapter.SongViewHolder) rows().getChildViewHolder(rows().getChildAt(0));
        idleUntil(() -> holder.addButton.getVisibility() == View.VISIBLE);
        holder.addButton.performClick();
        RangeSeekBar bar = holder.rangeSeekBar;
        // progressToX needs a laid-out bar before it can turn progress into a pixel position.
        idleUntil(() -> bar.getWidth() > 0);
        View window = holder.cutterDialog.getWindow().getDecorView();
        // The canvas matches the dialog's decor view, so each draw call runs the bar's onDraw
        // between touch events, as a screen would.
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));

        // The start handle pressed and dragged to the end, the dialog drawn as it moves.
        float y = bar.barRect.centerY();
        // The press lands on the start handle, at minProgress's x on the bar's middle line; it is
        // dragged to the right edge and released there.
        VideoMakerTest.touch(bar, MotionEvent.ACTION_DOWN, bar.progressToX(bar.minProgress), y);
        window.draw(screen);
        VideoMakerTest.touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth(), y);
        window.draw(screen);
        VideoMakerTest.touch(bar, MotionEvent.ACTION_UP, bar.getWidth(), y);
        window.draw(screen);

        holder.selectButton.performClick();
        AudioMusicInfo info = shadowOf(activity).getResultIntent().getParcelableExtra("musicinfo.....");
        // It starts a second (the least kept) before the end of the 1008 ms song.
        assertEquals(8, info.start);
        // Dragging the start handle leaves the end at the song's full length; the start stops 1000
        // ms short of it, 1008 - 1000 = 8.
        assertEquals(1008, info.end);
    }
}
