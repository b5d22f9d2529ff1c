/*
 * Shows a full-screen app-open ad when the app returns to the foreground. The constructor
 * registers for per-activity callbacks, which track the activity to show over, and for process
 * lifecycle events, whose ON_PAUSE and ON_START drive the decision. On start, a fresh loaded ad is
 * shown unless skipAdOnStart is set; otherwise a new ad is requested. A loaded ad is kept in a
 * static field together with its load time.
 */
package com.valnotec.master;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.dordavia.Splash_activity;

import app.main.listeners.AppOpenAdCallback;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * The static flags are shared with other classes; isShowingAd is only read here, and
     * adPauseOverride lets a caller make the next foreground start skip the ad.
     */
    public static boolean isShowingAd = false;
    public AppImpl application;
    /**
     * Starts true, so the first process start shows no ad; the first pause then sets it from
     * adPauseOverride.
     */
    public static boolean skipAdOnStart = true;
    public static boolean adPauseOverride = false;
    public Activity currentActivity;
    public static AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public long loadTime = 0;

    /**
     * Constructor
     */
    public AppOpenManager(AppImpl application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /**
     * Request an ad
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            // Keeps the held ad instead of replacing it while it is still inside its freshness
            // window.
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        // isAdAvailable compares this timestamp against a window of 4*60*60*1000 =
                        // 14,400,000 ms.
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                application, Splash_activity.appOpenAdId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Checks whether a loaded ad exists and is less than four hours old.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && (new Date()).getTime() - this.loadTime < 4L * 60L * 60L * 1000L;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the current activity itself goes; a screen destroyed after the one
        // below it resumed (back navigation) leaves the resumed one as current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (!adPauseOverride) {
            // Taken together, the two branches copy adPauseOverride into skipAdOnStart each time
            // the whole process pauses.
            skipAdOnStart = false;
        } else if (adPauseOverride) {
            skipAdOnStart = true;
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!skipAdOnStart) {
            // The ad is shown over the last started or resumed activity. When an ad is already
            // showing or no fresh ad exists, a load is started instead, and loadAd itself returns
            // early while a fresh ad is held.
            if (!isShowingAd && isAdAvailable()) {
                FullScreenContentCallback fullScreenContentCallback =
                        new AppOpenAdCallback(this);

                appOpenAd.show(currentActivity);
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            } else {
                loadAd();
            }
        }
    }
}
