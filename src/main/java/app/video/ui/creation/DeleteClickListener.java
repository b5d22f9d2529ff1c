/*
 * Asks the user to confirm, then deletes the video shown at one adapter position. On Android 11
 * (API R) and later it looks up the file's MediaStore id by its absolute path and launches the
 * system delete request through the activity with request code 10000, so the actual removal and
 * any list update depend on how that activity handles the result. On older versions it deletes the
 * file directly and, only if that succeeds, removes the item from the adapter list, notifies the
 * RecyclerView and shows a toast.
 */
package app.video.ui.creation;

import android.content.DialogInterface;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import app.editor.media.AlertDialogHelper;

import java.io.File;
import java.util.ArrayList;

public class DeleteClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    /**
     * Index at bind time; the click reads items.get(position), and after a removal the
     * range-changed notify rebinds later rows so that their listeners get updated positions.
     */
    public final int position;

    public DeleteClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        AlertDialogHelper.createDialog(adapter.activity, "", "Do you want to delete this video ?", "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                File file = new File(adapter.items.get(position).path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    // Scoped storage: ask the user to confirm deletion through MediaStore
                    Uri uri = null;
                    ArrayList<Uri> uriList = new ArrayList<>();
                    // A file that is already gone, or that the media store does not hold, gets no
                    // request: the system cannot delete what it has no row for.
                    if (file.exists()) {
                        String hello = file.getAbsolutePath();
                        // Matches the DATA column against the exact absolute path and fetches only
                        // the _ID column.
                        Cursor cursor = adapter.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Video.Media._ID},
                                MediaStore.Video.Media.DATA + "=? ",
                                new String[]{hello}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            cursor.close();
                            // The id is appended as a path segment, e.g. id 42 gives the external
                            // video content uri followed by /42.
                            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
                            uriList.add(uri);
                        }
                    }
                    if (!uriList.isEmpty()) {
                        try {
                            adapter.activity.startIntentSenderForResult(
                                    MediaStore.createDeleteRequest(adapter.activity.getContentResolver(), uriList).getIntentSender(),
                                    10000, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Short-circuits: a missing file is not deleted, and if either check fails
                    // nothing changes and no message is shown.
                    if (file.exists() && file.delete()) {

                        adapter.items.remove(position);
                        adapter.notifyItemRangeRemoved(position, 1);
                        // Rebinds rows from position onward so each remaining row gets listeners
                        // with its new index; e.g. deleting index 1 of 5 makes the row that was at
                        // index 2 bind as 1.
                        adapter.notifyItemRangeChanged(position, adapter.items.size(), null);
                        dialog.cancel();
                        Toast.makeText(adapter.activity, "Delete Sucessfully", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).show();
    }
}
