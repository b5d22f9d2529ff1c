/*
 * Receives the path of the scanned file and shares it through an ACTION_SEND intent with a content
 * URI. The intent is offered in a chooser.
 */
package app.video.ui.creation;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.valnotec.master.R;

import java.io.File;

/**
 * Once the media scanner has indexed the chosen video, offers it to other apps as video/mp4
 * through the app's FileProvider.
 */
public class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public final VideoListAdapter adapter;
    public final Activity activity;

    public ShareScanListener(VideoListAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
            // The authority is the package name plus ".fileprovider" and must match a provider
            // covering this path; otherwise getUriForFile throws IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)));
            // Lets the receiving app read the content URI without storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Share Using"));
        } catch (Exception e) {
            // Any failure is only logged; the user sees nothing.
            e.printStackTrace();
        }
    }
}
