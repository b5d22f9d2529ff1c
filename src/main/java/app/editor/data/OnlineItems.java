package app.editor.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.editor.model.MediaItem;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The online lists of the overlay editors (caption styles, stickers): the list from the address
 * of a setting (prefs "videourl"; the address the editor was given when there is no setting),
 * {"data": [{"id", "name", "url"}]}, each item local once its file is in the folder; and the
 * download of an item, told by broadcasts: "at least 1 downloading" (item_is_downloading) while it
 * runs, then the given action with downloaded_item_position.
 */
public class OnlineItems {

    /** The items, or null when the list cannot be had. Runs off the main thread. */
    public static ArrayList<MediaItem> load(Context context, String settingKey, String url, File dir) {
        // The stored setting wins; the given address is used only when the key was never stored,
        // so a stored empty string still ends in null below.
        String address = context.getSharedPreferences("videourl", Context.MODE_PRIVATE).getString(settingKey, url);
        // With no address no request is made, and the caller gets the same null as for a failed
        // fetch.
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        try {
            // execute() blocks, so this must not run on the main thread. Any network, body or JSON
            // failure falls to the catch, so the caller gets null, never a partial list.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(address).build()).execute();
            JSONArray list = new JSONObject(response.body().string()).getJSONArray("data");
            ArrayList<MediaItem> items = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                MediaItem item = new MediaItem();
                item.id = entry.getInt("id");
                item.label = entry.getString("name");
                item.url = entry.getString("url");
                File file = file(dir, item);
                // An item counts as local only when its file is already in the folder; path stays
                // null otherwise.
                item.downloaded = file.exists();
                item.path = item.downloaded ? file.getAbsolutePath() : null;
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The name is the id, "_" and the last URL segment: id 7 with ".../a/b.png" gives "7_b.png".
     * The id keeps same-named files apart. A URL with no '/' is used whole.
     */
    public static File file(File dir, MediaItem item) {
        String name = item.url.substring(item.url.lastIndexOf('/') + 1);
        return new File(dir, item.id + "_" + name);
    }

    public static void download(final Context context, final MediaItem item, final int position, final String action, File dir) {
        final String target = file(dir, item).getAbsolutePath();
        // The busy flag goes out before the download starts; both Finished and Canceled send
        // false, so listeners see it cleared either way.
        context.sendBroadcast(new Intent("at least 1 downloading").putExtra("item_is_downloading", true));
        new DownLoadUtils(context, position, item.url, target).DownFile(new IDownFileListener() {
            @Override
            public void onProgress(long taskId, int progress) {
            }

            @Override
            public void Finished(long taskId, String path) {
                // The item takes the path the downloader reports, on the listener's thread.
                item.path = path;
                item.downloaded = true;
                context.sendBroadcast(new Intent("at least 1 downloading").putExtra("item_is_downloading", false));
                // position is passed back unchanged so the list can refresh that row.
                context.sendBroadcast(new Intent(action).putExtra("downloaded_item_position", position));
            }

            @Override
            public void Canceled(long taskId) {
                // A cancel only clears the busy flag: the item stays not downloaded and the action
                // is not sent.
                context.sendBroadcast(new Intent("at least 1 downloading").putExtra("item_is_downloading", false));
            }
        });
    }
}
