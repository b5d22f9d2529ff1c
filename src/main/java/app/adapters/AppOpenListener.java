/*
 * Click listener for a row's button that opens the store page for the entry's package, the same
 * action AppInstallListener performs for the whole row.
 */
package app.adapters;

import android.view.View;

import com.dordavia.Data.AppList;

public class AppOpenListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final AppList.DATum app;
    public AppOpenListener(AppListAdapter adapter, AppList.DATum app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View view) {
        adapter.openAppStore(adapter.context, app.getPackageName());
    }

}
