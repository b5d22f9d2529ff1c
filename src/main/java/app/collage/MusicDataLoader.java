/*
 * Loads the online music list from fragment.title, used as the request URL, and passes the text to
 * fragment.parseOnlineMusic. Nothing is loaded when voiceAvailable is set, title is empty or
 * loading is already true. When CoreUtils.checkNetworkInfo returns 0, the list is read from a
 * cache file in the app's cache directory, named by the MD5 of a fixed string. Otherwise the list
 * is fetched by POST and the reply is written to that cache. Message 53 is sent to
 * fragment.handler on every path.
 */
package app.collage;

import android.text.TextUtils;

import com.alvaza.base.http.MD5;
import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.net.HttpClient;
import com.valnotec.master.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class MusicDataLoader implements Runnable {
    public final MusicFragment2 fragment;

    public MusicDataLoader(MusicFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.voiceAvailable) {
            if (!TextUtils.isEmpty(fragment.title)) {
                File cacheDir = fragment.context.getCacheDir();
                File cacheFile = new File(cacheDir, MD5.getMD5("music_data.json"));
                if (!fragment.loading) {
                    if (CoreUtils.checkNetworkInfo(fragment.context)
                            == 0) {
                        String result;
                        // The cache holds URL-encoded text, so it is decoded with the same UTF-8
                        // charset used when writing it. A missing or empty cache shows the
                        // please_open_wifi toast instead.
                        if (cacheFile.exists() && !TextUtils.isEmpty(result = FileUtils
                                .readTxtFile(cacheFile.getAbsolutePath()))) {
                            try {
                                result = URLDecoder.decode(result, "UTF-8");
                                if (!TextUtils.isEmpty(result)) {
                                    fragment.parseOnlineMusic(result);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            fragment.toastRes(R.string.please_open_wifi);
                        }
                    } else {
                        String result;
                        String url = fragment.title;
                        // The POST carries the single parameter type=android. An empty reply
                        // leaves both the cache and the loading flag untouched.
                        result = HttpClient.PostJson(url, new NameValuePair("type",
                                "android"));
                        if (!TextUtils.isEmpty(result)) {
                            fragment.parseOnlineMusic(result);

                            try {
                                String cachePath = cacheFile.getAbsolutePath();
                                String data = URLEncoder.encode(result, "UTF-8");
                                FileUtils.writeText2File(data, cachePath);
                                // loading is set only after a fetched reply is cached, which stops
                                // later runs from loading again. A read from the cache does not
                                // set it.
                                fragment.loading = true;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }
        if (fragment.handler != null) {
            fragment.handler.obtainMessage(53).sendToTarget();
        }
    }
}
