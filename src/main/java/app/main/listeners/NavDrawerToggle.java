package app.main.listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.valnotec.master.Main_activity;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

/**
 * Drawer toggle tied to the activity. Both overridden callbacks only delegate to the superclass,
 * so the behaviour is entirely inherited; the last two int arguments are passed through unchanged.
 */
public class NavDrawerToggle extends m.a.a.b.b_2 {

    public final Main_activity mainActivity;

    public NavDrawerToggle(Main_activity mainActivity, Activity activity, DuoDrawerLayout mDuoDrawerLayout, Toolbar mToolbar, int play, int stop) {
        super(activity, mDuoDrawerLayout, mToolbar, play, stop);
        this.mainActivity = mainActivity;
    }

    @Override
    public void a(View drawerView) {
        super.a(drawerView);
    }

    @Override
    public void b(View drawerView) {
        super.b(drawerView);
    }
}
