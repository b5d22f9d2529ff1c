package app.main.listeners;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.valnotec.master.Main_activity;

public class RateAppClickListener implements View.OnClickListener {

    public final Main_activity mainActivity;
    public final Dialog dialog;

    public RateAppClickListener(Main_activity mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        // appName holds the package name, which forms the id query parameter.
        final String appName = mainActivity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName));
        try {
            mainActivity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(mainActivity, "Not found app ", Toast.LENGTH_LONG).show();
        }
    }

}
