package app.editor;

import android.view.animation.Animation;

import com.dordavia.Splash_activity;

import app.main.listeners.AdHelper;

/**
 * Ends the splash when its logo animation ends: a loaded splash ad is shown first (its completion
 * listener then opens the home screen), otherwise the home screen opens at once.
 */
public class SplashAnimationListener implements Animation.AnimationListener {
    public final Splash_activity activity;

    public SplashAnimationListener(Splash_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Checked only when the animation ends; an ad that loads later is not shown here, and the
        // home screen opens instead.
        if (AdHelper.ready) {
            AdHelper.start();
        } else {
            activity.startHome();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
