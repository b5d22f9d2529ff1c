/*
 * Runnable that fetches one page with a synchronous HttpClient.get, so it belongs off the main
 * thread. It builds the query from type, page and the optional keyword and userid. It parses
 * "data" into DownloadTask items and reports them, or the failure, through loader.callback.
 */
package app.media.data.online;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.net.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.editor.model.DownloadTask;

/**
 * Loads one page of the online music list from the music server (its address is a setting: prefs
 * "videourl", "sound_url"): {"page", "pageCount", "data": [{"id", "title", "url", "duration",
 * "artist"}]}.
 */
public class MusicLoadTask implements Runnable {
    public final MusicLoader loader;
    public final String query;
    public final String mediaType;
    public final String userId;
    public final int page;

    public MusicLoadTask(MusicLoader loader, String query, String mediaType, String userId, int page) {
        this.loader = loader;
        this.query = query;
        this.mediaType = mediaType;
        this.userId = userId;
        this.page = page;
    }

    @Override
    public void run() {
        // The address is read from preferences on every run; an empty value means no request is
        // sent.
        String url = loader.context.getSharedPreferences("videourl", Context.MODE_PRIVATE).getString("sound_url", "");
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("type", mediaType));
        params.add(new NameValuePair("page", String.valueOf(page)));
        // keyword and userid are only sent when non-empty; type and page are always sent.
        if (!TextUtils.isEmpty(query)) {
            params.add(new NameValuePair("keyword", query));
        }
        if (!TextUtils.isEmpty(userId)) {
            params.add(new NameValuePair("userid", userId));
        }
        // With no address the answer is "", which makes the JSONObject constructor throw, so the
        // run ends in onLoadFailed.
        String answer = TextUtils.isEmpty(url) ? "" : HttpClient.get(url, params.toArray(new NameValuePair[0]));
        // Cancellation is checked once, after the request returns; a cancel during parsing does
        // not stop the callback.
        if (loader.cancelled) {
            return;
        }
        try {
            JSONObject json = new JSONObject(answer);
            JSONArray data = json.getJSONArray("data");
            ArrayList<DownloadTask> items = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject song = data.getJSONObject(i);
                DownloadTask task = new DownloadTask();
                // id, title and url are required, so one missing key fails the whole page;
                // duration and artist fall back to 0 and "", and the artist goes into sid.
                task.id = song.getLong("id");
                task.title = song.getString("title");
                task.url = song.getString("url");
                task.duration = song.optLong("duration");
                task.sid = song.optString("artist");
                items.add(task);
            }
            // page and pageCount are required too, and are passed on as the server sent them.
            loader.callback.onLoadPage(items, json.getInt("page"), json.getInt("pageCount"));
        } catch (JSONException e) {
            loader.callback.onLoadFailed();
        }
    }
}
