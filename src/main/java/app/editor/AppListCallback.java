/*
 * Retrofit callback that copies the app list from a good response into the splash's shared static
 * list, so other screens can read it.
 */
package app.editor;

import com.dordavia.Data.AppList;
import com.dordavia.Splash_activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the cross-promotion app list the splash asked for; a failed call leaves it empty.
 */
public class AppListCallback implements Callback<AppList> {
    public final Splash_activity activity;

    public AppListCallback(Splash_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AppList> call, Response<AppList> response) {
        // Only an HTTP 200 with a body and non-null data replaces the list; any other code, a null
        // body or null data leaves the list as it was.
        if (response.code() == 200 && response.body() != null && response.body().getData() != null) {
            // Clearing first makes each good response replace the list rather than append to it,
            // so a repeated response adds no duplicates.
            Splash_activity.appList.clear();
            Splash_activity.appList.addAll(response.body().getData());
        }
    }

    @Override
    public void onFailure(Call<AppList> call, Throwable t) {
    }
}
