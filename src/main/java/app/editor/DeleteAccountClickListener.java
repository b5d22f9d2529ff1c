/*
 * Confirm action of the account-deletion dialog. It closes the dialog, deletes the file of each
 * video listed on the user-video screen, blanks the stored account fields in default shared
 * preferences, shows a toast and finishes the screen.
 */
package app.editor;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class DeleteAccountClickListener implements View.OnClickListener {
    public final com.dordavia.UserVideoActivity activity;
    public final Dialog dialog;

    public DeleteAccountClickListener(com.dordavia.UserVideoActivity activity, Dialog dialog) {
        this.activity=activity;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
        if (!activity.videoList.isEmpty())
        {
            for (int i = 0; i <activity. videoList.size(); i++) {
                com.dordavia.UserVideoActivity.deleteVideoFile(new File(activity.videoList.get(i).path));
            }
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The keys are overwritten with empty strings, not removed, so later reads get those
        // strings instead of their defaults.
        editor.putString("username", "");
        editor.putString("email","");
        editor.putString("password","");
        editor.putString("isRegistration","");
        // apply writes to disk in the background, so finishing the screen does not wait on the
        // write.
        editor.apply();

        Toast.makeText(activity, "Account Deleted..", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
