package app.main.listeners;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valnotec.master.Main_activity;

import app.core.util.helpers.AppUtils;

public class MarketRateClickListener implements View.OnClickListener{

    public final Main_activity mainActivity;
    public final Dialog dialog;

    public MarketRateClickListener(Main_activity mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        try {
            this.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.mainActivity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // The fallback is not wrapped in its own try, so if nothing handles it either, the
            // exception propagates.
            this.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.newBuilder("https://play.google.com/store/apps/details?id=").append(this.mainActivity.getPackageName()).toString())));
        }
    }

}
