/*
 * DuoDrawerToggle subclass that passes five constructor arguments to the superclass and keeps a
 * Main_activity reference. Its opened and closed overrides only call super, so it behaves like the
 * base toggle. play and stop are passed through as the last two int arguments.
 */
package app.main.listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.valnotec.master.Main_activity;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

public class NavDrawerToggle extends DuoDrawerToggle {

    public final Main_activity mainActivity;

    /**
     * mainActivity and activity are separate parameters; only activity reaches the superclass.
     */
    public NavDrawerToggle(Main_activity mainActivity, Activity activity, DuoDrawerLayout mDuoDrawerLayout, Toolbar mToolbar, int play, int stop) {
        super(activity, mDuoDrawerLayout, mToolbar, play, stop);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }
}
