/*
 * Drives the home screen and the screens it opens through their real views under Robolectric,
 * checking the intents, dialogs, paging and ad loading that follow each user action. Every test
 * builds an activity, clicks or scrolls its views, takes the intent it started and builds the next
 * activity from that intent, so extras reach the next screen as they would in the app. The screens
 * share public static fields on Splash_activity, Main_activity, AdHelper and AppOpenManager, which
 * keep their values from one test to the next; the @Before method resets them, and some tests then
 * change them before building the first activity. The app context, the server and idleUntil come
 * from AppTestBase.
 */
package com.valnotec.master;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordavia.Splash_activity;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.online_video.APIClient;
import com.online_video.APIInterface;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.main.listeners.AdHelper;
import app.main.listeners.AppOpenAdCallback;

import java.time.Duration;
import java.util.ArrayList;

import server.TemplateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, each from its real views against the stand-in server and ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestBase {
    /**
     * Passed unchanged only by homeInterstitialIsShownOnceAfterTheSplash; the setup stores it
     * behind a leading underscore, so other tests run with a different id.
     */
    static final String TEST_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";

    @Before
    public void pointAtServer() {
        // Statics outlive a test in Robolectric's sandbox: set what the screens read.
        Splash_activity.optionFlag = "no";
        Splash_activity.extraValue = "";
        // Left false here; homeInterstitialIsShownOnceAfterTheSplash sets it true and expects
        // Main_activity to clear it once its interstitial has been shown.
        Splash_activity.splashStarted = false;
        Splash_activity.dataLoaded = false;
        Splash_activity.interstitialAdId = "_" + TEST_INTERSTITIAL;
        Main_activity.isInterstitialShown = false;
        // Cached ads are dropped so each test loads its own;
        // appOpenAdShowsWhenTheAppComesBackToTheForeground waits for appOpenAd to turn from null
        // into an ad.
        AdHelper.interstitialAd = null;
        AdHelper.ready = false;
        AppOpenManager.appOpenAd = null;
        Splash_activity.appOpenAdId = "_ca-app-pub-3940256099942544/3419835294";
    }

    /**
     * setup() runs create, start and resume, then the test waits until the category strip holds
     * more than the "All" entry and runs 300 ms of posted main-looper work, so views and first
     * pages are in place before any click.
     */
    Main_activity startMain() throws Exception {
        Main_activity main = Robolectric.buildActivity(Main_activity.class).setup().get();
        idleUntil(() -> main.tabAdapter != null && main.tabAdapter.getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return main;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so calls in a row return successive
     * intents, and a second call after one start returns null.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoryStripOpensTheCategoryListAndBackSelectsAll() throws Exception {
        Main_activity main = startMain();
        assertEquals("All", main.typeList.get(0).getName());
        // The search starts after "All" at index 0 and has no bound, so it ends in an
        // IndexOutOfBoundsException if no category is named "Birthday".
        int birthday = 1;
        while (!main.typeList.get(birthday).getName().equals("Birthday")) {
            birthday++;
        }

        RecyclerView strip = main.findViewById(R.id.recylerview_tab);
        // findViewHolderForAdapterPosition returns null for an item that was not laid out, so this
        // click needs the Birthday tab to be on screen after startMain.
        strip.findViewHolderForAdapterPosition(birthday).itemView.performClick();
        Intent intent = next(main);
        assertEquals(Ae_cat_wise_videolist.class.getName(), intent.getComponent().getClassName());
        assertEquals("Birthday", intent.getStringExtra("catname"));
        assertEquals(main.typeList.get(birthday).getId(), intent.getStringExtra("index"));
        assertEquals(birthday, main.tabAdapter.selectedPosition);

        // Built from the captured intent, so the list receives the same catname and index extras
        // that the tab click put in it.
        Ae_cat_wise_videolist list = Robolectric.buildActivity(Ae_cat_wise_videolist.class, intent).setup().get();
        idleUntil(() -> list.videoAdapter.getItemCount() > 0);
        for (int i = 0; i < list.templateInfos.size(); i++) {
            assertEquals("Birthday", list.templateInfos.get(i).getCategory());
        }
        assertEquals(View.GONE, list.lottieLayout.getVisibility());

        // Back sets RESULT_OK, and receiveResult hands that result to Main_activity for the same
        // intent; only then does the strip go back to position 0, "All".
        list.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(0, main.tabAdapter.selectedPosition);
    }

    @Test
    public void toolbarSearchOpensResultsAndPagesThem() throws Exception {
        Main_activity main = startMain();
        main.searchEditText.setText("status");
        // The search starts from the keyboard's search action, not from a button, and the keyword
        // travels under the extra key "serachkeyword".
        main.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = next(main);
        assertEquals("status", intent.getStringExtra("serachkeyword"));

        Searchvideo_Activity search = Robolectric.buildActivity(Searchvideo_Activity.class, intent).setup().get();
        // The first page is complete when it holds exactly one server page of records.
        idleUntil(() -> search.resultAdapter.getItemCount() == TemplateServer.RECORDS_PER_PAGE);
        assertEquals(View.GONE, search.noVideoView.getVisibility());
        // Each round scrolls far past the end to ask for the next page and waits for it; at most
        // 10 rounds run, and the loop stops early once isLastPage is set.
        for (int i = 0; i < 10 && !search.isLastPage; i++) {
            search.resultsView.scrollBy(0, 100000);
            idleUntil(() -> !search.isLoading);
        }
        assertTrue(search.isLastPage);
        assertTrue(search.resultAdapter.getItemCount() > TemplateServer.RECORDS_PER_PAGE);
    }

    @Test
    public void searchForAWordThatMatchesNothingSaysNoVideoFound() throws Exception {
        // Built without Main_activity: the intent carries only the keyword, and no record matches
        // it, so the empty view must show.
        Intent intent = new Intent(app, Searchvideo_Activity.class).putExtra("serachkeyword", "zebra");
        Searchvideo_Activity search = Robolectric.buildActivity(Searchvideo_Activity.class, intent).setup().get();
        idleUntil(() -> search.noVideoView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.noVideoView.getVisibility());
        assertEquals(0, search.resultAdapter.getItemCount());
    }

    @Test
    public void scrollToTopButtonAppearsPastTheTenthItemAndReturnsToTop() throws Exception {
        // Index "0" with catname "All" asks for every category; the first page is expected to hold
        // 6 items.
        Intent intent = new Intent(app, Ae_cat_wise_videolist.class).putExtra("catname", "All").putExtra("index", "0");
        Ae_cat_wise_videolist list = Robolectric.buildActivity(Ae_cat_wise_videolist.class, intent).setup().get();
        idleUntil(() -> list.videoAdapter.getItemCount() == 6);
        // Up to 20 rounds of scrolling and paging, stopping as soon as the button shows.
        for (int i = 0; i < 20 && list.scrollTopButton.getVisibility() != View.VISIBLE; i++) {
            list.recyclerView.scrollBy(0, 100000);
            idleUntil(() -> !list.isLoading);
        }
        assertEquals(View.VISIBLE, list.scrollTopButton.getVisibility());

        list.scrollTopButton.performClick();
        // findFirstVisibleItemPositions(null) returns one position per span; element 0 is the
        // first column, which must be back at the top item.
        idleUntil(() -> ((StaggeredGridLayoutManager) list.recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null)[0] == 0);
        assertEquals(0, list.layoutManager.findFirstVisibleItemPositions(null)[0]);
    }

    @Test
    public void aGridPageThatFailsToLoadHidesTheSpinnerAndIsAskedForAgain() throws Exception {
        Main_activity main = startMain();
        // The grid's first page and the remote config must both be done, so the next scroll asks
        // for page currentPage + 1.
        idleUntil(() -> main.videoAdapter.getItemCount() > 0 && !main.isLoading && main.configLoaded);
        int loaded = main.currentPage;
        // First the server refuses the token (an answer other than 200), then it is gone.
        Splash_activity.tokenUrl = server.baseUrl() + "refused/";
        // Two rounds: in the first the token request gets a non-200 answer, and after
        // server.stop() at the end of it the second round cannot reach the server at all. Each
        // round alternates a short upward and a long downward scroll, at most 10 times, until a
        // page load starts.
        for (int step = 0; step < 2; step++) {
            for (int i = 0; i < 10 && !main.isLoading; i++) {
                main.videoRecycler.scrollBy(0, -100);
                main.videoRecycler.scrollBy(0, 100000);
            }
            assertTrue(main.isLoading);
            idleUntil(() -> !main.isLoading);
            assertFalse(main.isLoading);
            assertEquals(View.GONE, main.progressBar.getVisibility());
            // currentPage is unchanged after the failure, so the failed page is the one requested
            // again on the next scroll.
            assertEquals(loaded, main.currentPage);
            server.stop();
        }
    }

    @Test
    public void remoteConfigRefreshActivatesAndKeepsTheServerSettings() throws Exception {
        Main_activity main = startMain();
        idleUntil(() -> main.configLoaded);
        assertTrue(main.configLoaded);
        assertFalse(main.configLoading);
        // After the refresh, videoUrl still points at the server's "videomaker/" path.
        assertEquals(server.baseUrl() + "videomaker/", Splash_activity.videoUrl);
    }

    @Test
    public void moreAppsListsTheServerAppsAndOpensTheStorePage() throws Exception {
        Splash_activity.appList.clear();
        // Fills the shared app list with a synchronous call before Main_activity starts; body() is
        // null on an error answer, which would throw here.
        Splash_activity.appList.addAll(APIClient.getClient().create(APIInterface.class).doGetAppList("demo").execute().body().getData());
        Main_activity main = startMain();
        main.findViewById(R.id.llmoreapp).performClick();
        // peek waits without taking the intent, so next() below still gets it.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = next(main);
        assertEquals(More_app_act.class.getName(), intent.getComponent().getClassName());

        More_app_act more = Robolectric.buildActivity(More_app_act.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView rows = more.findViewById(R.id.recycler_view);
        // The More apps list shows the 2 apps the server returned.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_ins).performClick();
        String pkg = Splash_activity.appList.get(0).getPackageName();
        // The install button opens a market URI built from the first app's package name.
        assertEquals("market://details?id=" + pkg, next(more).getDataString());
    }

    @Test
    public void backOnlineOpensThankYouWhoseButtonsLeaveOrStay() throws Exception {
        Main_activity main = startMain();
        // The network is left in its default state here, so back starts Thank_you_act;
        // backOfflineShowsTheExitDialog takes the network away and gets a dialog instead.
        main.onBackPressed();
        Intent intent = next(main);
        assertEquals(Thank_you_act.class.getName(), intent.getComponent().getClassName());

        Thank_you_act thanks = Robolectric.buildActivity(Thank_you_act.class, intent).setup().get();
        thanks.findViewById(R.id.yes).performClick();
        assertTrue(next(thanks).getDataString().startsWith("market://details?id="));
        thanks.findViewById(R.id.no).performClick();
        assertTrue(thanks.isFinishing());
        // Leaving through "no" sets skipAdOnStart, so no app-open ad shows as the app closes.
        assertTrue(AppOpenManager.skipAdOnStart);
    }

    @Test
    public void backOfflineShowsTheExitDialog() throws Exception {
        Main_activity main = startMain();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        main.onBackPressed();
        // The dialog was dismissed above, so this second back press shows a new dialog, which
        // getLatestDialog returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitapp).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogShowsOnTheSecondCountedLaunch() throws Exception {
        Splash_activity.optionFlag = "yes";
        // The stored launch count is 1, so this launch raises it to 2, the launch on which the
        // rate dialog shows.
        app.getSharedPreferences("rating_pref_main", 0).edit().putInt("rating_main", 1).commit();
        Main_activity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.tvRate));
        assertEquals(2, app.getSharedPreferences("rating_pref_main", 0).getInt("rating_main", 0));
    }

    @Test
    public void updateDialogNoDismissesAndYesOpensTheStore() throws Exception {
        Splash_activity.optionFlag = "yes";
        Splash_activity.extraValue = "999999";
        Dialog dialog = null;
        Main_activity main = null;
        // The dialog comes with a one-in-two chance, as the code says.
        for (int i = 0; i < 30 && dialog == null; i++) {
            main = Robolectric.buildActivity(Main_activity.class).setup().get();
            Dialog latest = ShadowDialog.getLatestDialog();
            dialog = latest != null && latest.isShowing() && latest.findViewById(R.id.yes) != null
                    && latest.findViewById(R.id.tvRate) == null ? latest : null;
        }
        assertNotNull(dialog);
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        // "no" dismissed it, so it is shown again to test "yes" on the same dialog.
        dialog.show();
        dialog.findViewById(R.id.yes).performClick();
        assertTrue(next(main).getDataString().contains("play.google.com/store/apps/details?id="));
    }

    @Test
    public void drawerOpensWithItsToggleAndLinksFireTheirIntents() throws Exception {
        Main_activity main = startMain();
        DuoDrawerLayout drawer = main.findViewById(R.id.drawerlayout);
        ArrayList<View> toggle = new ArrayList<>();
        // The drawer toggle has no id to look up; it is found by its content description, the
        // navigation_drawer_open string.
        main.navViews.toolbar.findViewsWithText(toggle, main.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        assertTrue(drawer.isDrawerOpen());
        main.findViewById(R.id.llprivacypolicy).performClick();
        assertEquals(Intent.ACTION_VIEW, next(main).getAction());
        main.findViewById(R.id.llshare).performClick();
        assertEquals(Intent.ACTION_SEND, next(main).getAction());
        // Starting the share intent also closed the drawer.
        assertFalse(drawer.isDrawerOpen());
        main.findViewById(R.id.llinstagram).performClick();
        assertTrue(next(main).getDataString().contains("instagram"));
    }

    @Test
    public void homeInterstitialIsShownOnceAfterTheSplash() throws Exception {
        // The id without the underscore, together with splashStarted set true, sends Main_activity
        // on the path that shows the interstitial.
        Splash_activity.interstitialAdId = TEST_INTERSTITIAL;
        Splash_activity.splashStarted = true;
        startMain();
        idleUntil(() -> Main_activity.isInterstitialShown);
        assertTrue(Main_activity.isInterstitialShown);
        // splashStarted is cleared once the ad has shown, so later launches do not show it again.
        assertFalse(Splash_activity.splashStarted);
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBackToTheForeground() throws Exception {
        Splash_activity.appOpenAdId = "ca-app-pub-3940256099942544/3419835294";
        AppOpenManager.adPauseOverride = false;
        AppOpenManager.skipAdOnStart = false;
        ActivityController<More_app_act> screen = Robolectric.buildActivity(More_app_act.class).setup();
        // Made after the screen is built; by the end it must track the resumed screen as its
        // currentActivity.
        AppOpenManager manager = new AppOpenManager((AppImpl) app);
        // The process lifecycle is shared by every test's activities, so it is moved by hand here.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The shared process lifecycle is moved from stopped back to started, as when the app
        // returns to the foreground, which makes the manager load an app-open ad.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idleUntil(() -> AppOpenManager.appOpenAd != null);
        AppOpenAd first = AppOpenManager.appOpenAd;
        assertNotNull(first);

        // The screen goes through the same background and foreground round, and the second return
        // must load a fresh ad object.
        screen.pause().stop();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        screen.restart().start().resume();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idleUntil(() -> AppOpenManager.appOpenAd != null && AppOpenManager.appOpenAd != first);
        // The first ad got an AppOpenAdCallback as its full-screen callback, and by the end no ad
        // is still marked as showing.
        assertTrue(first.getFullScreenContentCallback() instanceof AppOpenAdCallback);
        assertNotSame(first, AppOpenManager.appOpenAd);
        assertFalse(AppOpenManager.isShowingAd);
        assertEquals(screen.get(), manager.currentActivity);
    }

    @Test
    public void adaptiveBannerFallsBackToAdMobWhenTheFacebookBannerFails() throws Exception {
        Activity activity = Robolectric.buildActivity(More_app_act.class).setup().get();
        FrameLayout adMob = new FrameLayout(activity);
        FrameLayout facebook = new FrameLayout(activity);
        FrameLayout dummy = new FrameLayout(activity);
        adMob.setVisibility(View.GONE);
        // With this placement id set, the test expects the first banner to fail and the AdMob
        // container to take over.
        Splash_activity.carouselPlacementId3 = "_CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID";
        FB_Google_Adaptive_Banner.loadFacebookBanner(activity, adMob, facebook, dummy);
        idleUntil(() -> adMob.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, adMob.getVisibility());
        assertEquals(View.INVISIBLE, dummy.getVisibility());
        // The fallback ends with the AdMob container visible, the dummy view invisible and exactly
        // one banner view added to the AdMob container.
        assertEquals(1, adMob.getChildCount());
    }
}
