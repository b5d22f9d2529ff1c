/*
 * Click handler that toggles the DuoDrawerLayout with id drawerlayout in the given activity,
 * closing it when it is open and opening it otherwise.
 */
package app.main.listeners;

import android.view.View;

import android.app.Activity;
import com.valnotec.master.R;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

public class DrawerToggleClickListener implements View.OnClickListener {

    public final Activity mainActivity;

    public DrawerToggleClickListener(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // The layout is looked up by id on every call, so the activity must contain
        // R.id.drawerlayout, or the call throws.
        if (((DuoDrawerLayout) mainActivity.findViewById(R.id.drawerlayout)).isDrawerOpen()) {
            ((DuoDrawerLayout) mainActivity.findViewById(R.id.drawerlayout)).closeDrawer();
        } else {
            ((DuoDrawerLayout) mainActivity.findViewById(R.id.drawerlayout)).openDrawer();
        }
    }
}
