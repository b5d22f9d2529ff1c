/*
 * Drives Main_activity under Robolectric through two paths: filling and paging the video grid from
 * the test server, and recovering from having no network. The feed test checks that pages arrive
 * six items at a time until isLastPage is set. The offline test checks the retry layout and the
 * try-again button. idleUntil, from AppTestBase, runs the looper until a condition holds, because
 * loading finishes asynchronously.
 */
package com.valnotec.master;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void feedShowsTheFirstPageAndLoadsTheNextAtTheEnd() throws Exception {
        Main_activity main = Robolectric.buildActivity(Main_activity.class).setup().get();
        // The first page holds six templates.
        idleUntil(() -> main.videoAdapter.getItemCount() == 6);
        assertEquals(6, main.videoAdapter.getItemCount());
        assertEquals("Love status 1", main.templateList.get(0).getTitle());

        RecyclerView grid = main.findViewById(R.id.recylerview);
        // The served thumbnail shows in the first tile.
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.ivItemImage);
        // The image loads after the item is bound, so the test waits for it.
        idleUntil(() -> thumbnail.getDrawable() != null);
        assertNotNull(thumbnail.getDrawable());
        // A scroll far beyond the content reaches the end of the grid, which requests the next
        // page (6 to 12 items).
        grid.scrollBy(0, 100000);
        idleUntil(() -> main.videoAdapter.getItemCount() == 12);
        assertEquals(12, main.videoAdapter.getItemCount());
        assertFalse(main.isLastPage);
        grid.scrollBy(0, 100000);
        // The third page brings 18 items and ends paging.
        idleUntil(() -> main.isLastPage);
        assertEquals(18, main.videoAdapter.getItemCount());
    }

    @Test
    public void offlineShowsTheRetryScreenAndTryAgainLoads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline when the activity starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Main_activity main = Robolectric.buildActivity(Main_activity.class).setup().get();
        assertEquals(View.VISIBLE, main.networkErrorLayout.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.tryAgainButton.performClick();
        // The error layout hides as soon as the click is handled, before the page has loaded.
        assertEquals(View.GONE, main.networkErrorLayout.getVisibility());
        idleUntil(() -> main.videoAdapter.getItemCount() == 6);
        assertEquals(6, main.videoAdapter.getItemCount());
    }
}
