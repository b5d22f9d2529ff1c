/*
 * Downloads one URL to external storage on a pool thread and reports progress, completion or
 * cancellation to a listener on the main thread through a Handler. DownFile resets state and
 * submits a task that calls retry, which calls downloadFile. downloadFile follows 301/302 by
 * changing url and calling retry again, and routes failures to handleError, which may sleep and
 * retry. Data is streamed into a ".io" temp file, which is renamed to its final name only if
 * nothing was cancelled. The cancelled and forceCancelled flags are static, so every instance
 * shares them, and writeStream checks them between buffer reads.
 */
package com.alvaza.base.downfile.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.HttpUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadUtils {

    /**
     * Error code passed to IDownListener.onFailed when handleError finds no network.
     */
    public static final int RESULT_NET_UNCONNECTED = -1;
    public String TAG = "DownLoadUtils";
    public String extension;
    public IDownFileListener listener;
    /**
     * retryCount is 1 before the first attempt and retry raises it before each call, so attempts
     * run with counts 2, 3 and 4 and the fourth failure cancels: three attempts in all. Redirects
     * also go through retry and use up this budget.
     */
    public final int maxRetries = 3;
    /**
     * Percent step: a new progress message needs the percentage to exceed the last reported one by
     * more than this.
     */
    public int interval;

    /**
     * Minimum milliseconds between two progress messages.
     */
    public int itemTime;
    /**
     * When above 0, used as the download length instead of the server's Content-Length.
     */
    public long fixedLength;

    public final int MSG_PROGRESS = 8000;
    public final int MSG_FAILED = -8000;
    public final int MSG_CANCELED = -8001;
    public final int MSG_FINISHED = 2000;

    public long taskId;
    public String url;
    public Context context;
    /**
     * Runs on the main looper, so listener callbacks arrive on the UI thread. MSG_FAILED casts the
     * listener to IDownListener, and handleError only sends it after an instanceof check.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CANCELED:
                    listener.Canceled(msg.arg1);
                    break;
                case MSG_FINISHED:
                    listener.Finished(msg.arg1, (String) msg.obj);
                    break;
                case MSG_PROGRESS:
                    listener.onProgress(msg.arg1, msg.arg2);
                    break;
                case MSG_FAILED:
                    ((IDownListener) listener).onFailed(taskId, RESULT_NET_UNCONNECTED);
                    break;
            }
        }
    };
    public boolean post = false;
    public int retryCount;
    public static boolean cancelled;
    public long contentLength;
    /**
     * Highest percentage reported so far; once it reaches 100 no further progress messages are
     * sent.
     */
    public int lastProgress;

      private boolean isActive(){
          return  !forceCancelled && !cancelled;
      }


    /**
     * With a null context, files go straight into the download directory without a package
     * subfolder, and handleError skips the network check.
     */
    @Deprecated
    public DownLoadUtils(long taskid, String downUrl, String extension) {
        this(null, taskid, downUrl, extension);
    }


    public DownLoadUtils(Context context, long taskid, String downUrl, String extension) {
        itemTime = 600;
        fixedLength = 0L;
        interval = 8;
        retryCount = 1;
        contentLength = 0L;
        lastProgress = 0;
        this.context = context;
        this.taskId = taskid;
        this.url = downUrl;
        if (!TextUtils.isEmpty(this.url)) {
            this.url = this.url.replace(" ", "");//不能识别空格符
            this.url.trim();
        } else {
            LogUtil.e(TAG, "DownLoadUtils param url:" + downUrl);
        }
        this.extension = extension;
    }

    /**
     * Creates the directory and an empty .nomedia marker so Android media scanners skip it;
     * failure to create the marker is ignored.
     */
    private void prepareDir(File downDir) {
        if (!downDir.exists()) {
            downDir.mkdirs();
        }
        File noMedia = new File(downDir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {

            }
        }
    }

    /**
     * A suffix that is empty or lacks a leading "/" is treated as an extension, e.g. "apk" gives
     * "<hash>_.apk" in Downloads/<package>, named from MD5.getMD5 of the URL. A suffix starting
     * with "/" is returned as the full target path.
     */
    private String resolveFile(String md5, String suffix) {

        if (TextUtils.isEmpty(suffix) || !suffix.startsWith("/")) {
            File downDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (downDir == null) {
                downDir = new File(Environment.getExternalStorageDirectory(), "rd");
            }
            if (context != null) {
                downDir = new File(downDir, context.getPackageName());
            }
            prepareDir(downDir);
            return new File(downDir.getAbsolutePath(), String.format("%s_.%s", MD5.getMD5(md5), suffix)).toString();
        }
        return suffix;
    }

    /**
     * Any leftover temp file from an earlier attempt is replaced with an empty one.
     */
    private File tempFile(String filePath) {
        File tmp = new File(filePath + ".io");
        if (tmp.exists()) {
            try {
                tmp.delete();
                tmp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tmp;
    }

    /**
     * OkHttp interceptor that follows a single 301/302 hop by reissuing the request to the
     * Location header.
     */
    public class RedirectInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            int code = response.code();
            LogUtil.i(TAG, "intercept: " + code);
            if (code == 302 || code == 301) {
                String redirectUrl = response.header("Location");
                Request.Builder builder = request.newBuilder();
                builder.url(redirectUrl);
                response = chain.proceed(builder.build());
            }
            return response;
        }
    }


    /**
     * Copies in 8 KB chunks until end of stream or until isActive turns false; a chunk read at the
     * moment of cancel is not written. An IOException is rethrown unchecked so downloadFile's
     * catch hands it to handleError.
     */
    private void writeStream(InputStream is, long length, File filePath) {
        FileOutputStream os = null;
        byte[] buffer = new byte[8192];
        int count;
        int progress = -1;
        long total = 0L;
        long now, time;
        now = time = 0L;
        float mContentLength;
        try {
            os = new FileOutputStream(filePath);
            while ((count = is.read(buffer)) != -1 && isActive()) {
                total += count;
                os.write(buffer, 0, count);
                mContentLength = length + 0.0f;
                now = System.currentTimeMillis();
                // Example: length 1,000,000 and interval 8; progress starts at -1, so the first
                // message goes out at 8% (80,000 bytes), and the next needs more than 16%. An
                // unknown length of -1 gives negative percentages, so no message is sent.
                if ((int) (total * 100 / mContentLength) > progress + interval && (now - time > itemTime) && (int) (total * 100 / mContentLength) > lastProgress && (lastProgress < 100)) {
                    lastProgress = (int) (total * 100 / mContentLength);
                    time = now;
                    progress = lastProgress;
                    // Drops any still-queued progress message so only the newest is delivered.
                    handler.removeMessages(MSG_PROGRESS);
                    handler.obtainMessage(MSG_PROGRESS, (int) taskId, lastProgress).sendToTarget();
                }
            }
            os.flush();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Calls downloadFile on the same thread, so each retry or redirect adds a stack frame.
     */
    private void retry() {
        LogUtil.i(TAG, "downloadFileTask:" + url + " >" + post);
        retryCount++;
        downloadFile();
    }

    /**
     * With no network (checkNetworkInfo returns 0), an active IDownListener gets MSG_FAILED and
     * any other listener gets a cancel. Otherwise it waits one second and retries while retryCount
     * is within maxRetries. A cancel during the wait ends in MSG_CANCELED.
     */
    private void handleError(Exception e) {
        if (context != null && CoreUtils.checkNetworkInfo(context) == 0) {
            if ((listener instanceof IDownListener) && isActive()) {
                handler.obtainMessage(MSG_FAILED, (int) taskId, RESULT_NET_UNCONNECTED).sendToTarget();
            } else
                handler.obtainMessage(MSG_CANCELED, (int) taskId, 0).sendToTarget();
        } else if (retryCount <= maxRetries && isActive()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            if (isActive()) {
                retry();
            } else {
                handler.obtainMessage(MSG_CANCELED, (int) taskId, 0).sendToTarget();
            }
        } else {
            handler.obtainMessage(MSG_CANCELED, (int) taskId, 0).sendToTarget();
        }
    }

    /**
     * Shared by all instances, and cleared again by the next DownFile call on any instance.
     */
    public static boolean forceCancelled;
    public static void forceCancelAll (){
        forceCancelled = true;
    }

    /**
     * download
     */
    private void downloadFile() {
        HttpURLConnection conn = null;
        InputStream is = null;
        File tmpFile = null;
        String filePath = null;
        String redirectUrl;
        try {
            conn = HttpUtils.getHttpUrlConnection(url);
            conn.setDoInput(true);
            // 设置是否从httpUrlConnection读入
            conn.setDoOutput(false);
            // 设置是否向httpURLconnection输出
            conn.setUseCaches(false);// 设置是否使用缓存
            conn.setRequestProperty("Content-type", "application/x-java-serialized-object");
            conn.setRequestMethod(post ? "POST" : "GET");
            //设置一个请求头字段
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            // Chunked streaming is for a request body, so only a POST asks for it.
            if (post)
                conn.setChunkedStreamingMode(0);
            //设置请求超时的时间。单位milliseconds。
            conn.setConnectTimeout(100000);
            //设置读取数据的超时时间
            conn.setReadTimeout(300000);
            // Redirects are handled by hand so url takes the new location and the file name is
            // derived from the final URL.
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            int responseCode = conn.getResponseCode();
            LogUtil.i(TAG, "downloadFileTask: >>>" + responseCode);
            // A redirect without a usable Location returns without sending any message.
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                redirectUrl = conn.getHeaderField("Location");
                LogUtil.i(TAG, "downloadFileTask: redirectUrl " + redirectUrl);
                if (redirectUrl != null && !redirectUrl.isEmpty()) {
                    url = redirectUrl;
                    retry();
                }
                return;
            }
            // Any 2xx or 3xx other than 301/302 is treated as a body to save.
            if (responseCode >= 200 && responseCode < 400) {
                filePath = resolveFile(url, extension);
                tmpFile = tempFile(filePath);
                is = conn.getInputStream();
            }
            else {
                // 405 flips between GET and POST for the retry, and 411 forces GET. 404 and 502
                // set retryCount above maxRetries, so handleError cancels without retrying.
                if (responseCode == 405) {
                    post = !post;
                }
                else if (responseCode == 411) {
                    post = false;
                }
                else if (responseCode == 404 || responseCode == 502)
                    retryCount = 8;
                throw new Exception("responscode:" + responseCode + "..->" + url);
            }

            // getContentLength yields -1 when the server sends no length.
            if (fixedLength <= 0)
                contentLength = conn.getContentLength();
            else contentLength = fixedLength;

            writeStream(is, contentLength, tmpFile);
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
            // The old target is deleted first so the rename can take its name; a failed rename
            // goes through handleError like a network error.
            if (!cancelled && !forceCancelled) {
                File target = new File(filePath);
                if (target.exists())
                    target.delete();
                if (!tmpFile.renameTo(target)) {
                    LogUtil.i(TAG, "renameto failed:" + tmpFile.getAbsolutePath() + "...." + target.getAbsolutePath());
                    handleError(null);
                } else {
                    Message message = handler.obtainMessage(MSG_FINISHED, (int) taskId, 0);
                    message.obj = target.getAbsolutePath();
                    message.sendToTarget();
                }
            } else {
                // Keeps at most one cancel message queued.
                handler.removeMessages(MSG_CANCELED);
                handler.obtainMessage(MSG_CANCELED, (int) taskId, 0).sendToTarget();
                tmpFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) conn.disconnect();
            handleError(e);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * progress 对外传递进度参数
     * finished 对外传递下载完成的路径
     */
    public void DownFile(IDownFileListener listener) {
        // Resets the shared cancel flags, so calling this on any instance lifts a cancel set for
        // others. With a null listener nothing starts.
        this.retryCount = 1;
        this.cancelled = false;
        this.forceCancelled = false;
        this.listener = listener;
        if (listener != null ) {
            // The URL must start with "http" or "ftp", ignoring case; otherwise a cancel is posted
            // at once.
            if(!TextUtils.isEmpty(url) &&(url.toLowerCase().startsWith("http".toLowerCase()) ||url.toLowerCase().startsWith("ftp".toLowerCase()))){
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && !forceCancelled) {
                            // Cleared so progress starts from 0 on each new download.
                            lastProgress = 0;//每次下载前清零
                            retry();
                        }
                    }
                });
            }else {
                LogUtil.e(TAG, "DownFile: url is error,url: "+url);
                handler.obtainMessage(MSG_CANCELED, (int) taskId, 0).sendToTarget();
            }
        }
    }

    /**
     * Length used by the latest attempt: 0 before any response, -1 when the server gave none.
     */
    public long getContentLength() {
        return contentLength;
    }

    /**
     * Sets the static flag, so it stops every running download, not only this one.
     */
    public void setCancel() {
        cancelled = true;
    }

    /**
     * A secondInterval of 2 to 99 becomes a percent step of 100/secondInterval, e.g. 4 gives 25.
     * Values outside that range leave interval unchanged, and itemtime is stored without clamping.
     */
    public void setConfig(long fixedLength, int secondInterval, int itemtime) {
        this.fixedLength = fixedLength;
        if (secondInterval > 1 && secondInterval < 100)
            this.interval = 100 / secondInterval;
        this.itemTime = itemtime;
    }

    /**
     * Unlike setConfig, the value is used directly as the percent step, clamped to 1..20.
     */
    public void setInterval(int secondInterval) {
        interval = Math.min(20, Math.max(1, secondInterval));
    }

    /**
     * Clamped to 50..1000 ms.
     */
    public void setItemTime(int ms) {
        this.itemTime = Math.min(1000, Math.max(50, ms));
    }

    /**
     * Sets the starting method; a 405 response can still flip it.
     */
    public void setMethod(boolean post) {
        this.post = post;
    }


}
