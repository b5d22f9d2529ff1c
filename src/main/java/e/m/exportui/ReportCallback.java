/*
 * Retrofit callback for the report request that shows a toast on the report dialog's activity: a
 * success message for a 2xx response, none for other HTTP statuses, and a failure message when the
 * request fails without a response.
 */
package e.m.exportui;

import android.widget.Toast;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportCallback implements Callback<ResponseBody> {

    public final ReportDialog dialog;

    public ReportCallback(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        okhttp3.Response raw = response.raw();
        if (raw.isSuccessful()) {
            Toast.makeText(dialog.activity, "Video Reported Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Toast.makeText(dialog.activity, "Video cannot Reported", Toast.LENGTH_SHORT).show();
    }
}
