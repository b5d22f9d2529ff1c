/*
 * Click listener for a whole app row that opens the store page for the row's package through the
 * adapter's openAppStore.
 */
package app.adapters;

import android.view.View;

import com.dordavia.Data.AppList;

public class AppInstallListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final AppList.DATum app;
    public AppInstallListener(AppListAdapter adapter, AppList.DATum app) {this.adapter = adapter; this.app = app;}
    @Override
    public void onClick(View view) {adapter.openAppStore(adapter.context, app.getPackageName());}
}
