/*
 * Acts as an invisible relay. On creation it opens the system picker for the content collection
 * given in its own intent. It turns the picked item into a file path and broadcasts that path
 * locally, under the action "album_customize" with the list extra "media_path_list". It finishes
 * itself after every result, whether the pick succeeded, was cancelled or gave no path.
 */
package com.valnotec.master;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.editor.AppManager;

import java.util.ArrayList;

public class AlbumActivity extends Activity {


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the pick started in onCreate.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && data != null) {
                ArrayList<String> selectedPaths = new ArrayList<>();
                Uri uriImage = data.getData();
                // A "file" URI already carries the path; any other URI is resolved through the
                // MediaStore DATA column of its first row.
                if ("file".equals(uriImage.getScheme())) {
                    selectedPaths.add(uriImage.getPath());
                } else {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uriImage, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndex(proj[0]);
                        if (column_index >= 0 && cursor.moveToFirst()) {
                            selectedPaths.add(cursor.getString(column_index));
                        }
                        cursor.close();
                    }
                }
                // Nothing is sent when no path was found or when AppManager reports itself
                // unavailable, so receivers only get a non-empty list.
                if (selectedPaths.size() != 0 && !AppManager.isUnavailable(this)) {
                    Intent intentMsg = new Intent("album_customize");
                    intentMsg.putStringArrayListExtra("media_path_list", selectedPaths);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intentMsg);
                }
            }
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The incoming intent's data URI selects which collection the picker browses.
        Intent i = new Intent(Intent.ACTION_PICK, getIntent().getData());
        startActivityForResult(i, 1);
    }
}
