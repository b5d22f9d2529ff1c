/*
 * Sends HTTP requests in three ways: synchronous calls through a shared OkHttpClient, asynchronous
 * calls through a shared AsyncHttpClient, and multipart uploads on a per-call client. Shared
 * static state holds global params, set by init, and custom headers, set by setHeaderList. Each
 * sync request and most async posts attach collectParams(), which merges these lists with freshly
 * signed system params. Every change to either list goes through refreshAsyncHeaders, which copies
 * both lists into the async client's default headers.
 */
package com.alvaza.base.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alvaza.base.http.AsyncHttpClient;
import com.alvaza.base.http.AsyncHttpResponseHandler;
import com.alvaza.base.http.ExtRequstHttp;
import com.alvaza.base.http.ExtUriRequest;
import com.alvaza.base.http.FastJsonHttpResponseHandler;
import com.alvaza.base.http.NameValuePair;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求相关
 * 
 */
public class HttpClient {
    public static final String TAG = HttpClient.class.getCanonicalName();
    /**
     * Custom headers sent after the global and system params; replaced as a whole by
     * setHeaderList.
     */
    public static ArrayList<NameValuePair> headerParams = new ArrayList<NameValuePair>();
    /**
     * Usually filled by init(appKey, secret) with a snapshot of system params, whose Timestamp,
     * Nonce and Signature collectParams replaces with fresh values.
     */
    public static ArrayList<NameValuePair> globalParams = new ArrayList<NameValuePair>();
    /**
     * Built lazily by getSyncKXHttpClient and reused for all later sync calls.
     */
    public static OkHttpClient mSyncHttpClient;
    public static AsyncHttpClient mHttpClient;
    public static String appKey;
    public static String appSecret;
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Sends params as a JSON object body with the collected params passed along; any exception
     * yields "" instead of the result of doMake.
     */
    public static String PostJson(String url, NameValuePair... params) {
        String http = null;
        try {
            ExtUriRequest hr = new ExtUriRequest(url, toJsonBody(params));
            http = ExtRequstHttp.doMake(null, getSyncKXHttpClient(), collectParams(), hr, null);

        } catch (Exception e) {
            e.printStackTrace();
            return "";

        }

        return http;

    }

    /**
     * Only globalParams is cleared; headerParams is kept, and mHttpClient is not reset, so
     * getAsyncHttpClient keeps returning this same instance.
     */
    public static void ShutDown() {
        getAsyncHttpClient().shutdown();
        if (null != globalParams) {
            globalParams.clear();
        }

    }

    /**
     * Lazily creates the single shared async client under the class lock, so concurrent first
     * calls share one instance.
     */
    public static AsyncHttpClient getAsyncHttpClient() {
        synchronized (HttpClient.class) {
            synchronized (HttpClient.class) {
                if (mHttpClient == null) {
                    mHttpClient = new AsyncHttpClient();
                }
                return mHttpClient;
            }
        }
    }

    /**
     * A new SSLContext is made on every call, but its socket factory is used only when the client
     * is first built; the client has 20-second connect, read and write timeouts.
     */
    public static OkHttpClient getSyncKXHttpClient() {
        synchronized (HttpClient.class) {
            synchronized (HttpClient.class) {
                SSLContext sc;
                try {
                    sc = SSLContext.getInstance("SSL");
                    // Default trust managers verify the server certificate chain
                    sc.init(null, null, new SecureRandom());

                    SSLSocketFactory sssf = sc.getSocketFactory();
                    if (mSyncHttpClient == null) {
                        OkHttpClient client = new OkHttpClient();
                        OkHttpClient.Builder builder = client.newBuilder();
                        builder.connectTimeout(20, TimeUnit.SECONDS);
                        builder.readTimeout(20, TimeUnit.SECONDS);
                        builder.writeTimeout(20, TimeUnit.SECONDS);
                        builder.sslSocketFactory(sssf);

                        mSyncHttpClient = builder.build();
                    }
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                // If getInstance or init throws, the error is only printed and the current client
                // is returned, which is null if none has been built yet.
                return mSyncHttpClient;
            }
        }
    }

    /**
     * The credentials must be set before buildSystemParams runs, since it reads them to sign.
     */
    public static void init(String AppKey, String secret) {
        appKey = AppKey;
        appSecret = secret;
        setGlobalParams(buildSystemParams());
    }

    /**
     * 设置请求头参数
     * 
     * @param nameValuePairs
     */
    public static void init(NameValuePair... nameValuePairs) {
        // A null or empty argument leaves the global params empty.
        globalParams.clear();
        if (nameValuePairs != null && nameValuePairs.length > 0) {
            for (NameValuePair namePair : nameValuePairs) {
                globalParams.add(namePair);
            }
        }
        refreshAsyncHeaders();
    }

    /**
     * The timestamp is taken in milliseconds. The signature is the SHA-1 of secret + nonce +
     * timestamp. For example, with secret "s", nonce "42" and ts "1000", the input is "s421000".
     * Without a secret, only the Appkey (when set) and Timestamp are sent.
     */
    public static ArrayList<NameValuePair> buildSystemParams() {
        String ts = Long.toString(System.currentTimeMillis());
        ArrayList<NameValuePair> result = new ArrayList<NameValuePair>();
        if (appKey != null) {
            result.add(new NameValuePair("Appkey", appKey));
        }
        result.add(new NameValuePair("Timestamp", ts));
        if (!TextUtils.isEmpty(appSecret)) {

            // The nonce is a decimal int from 0 to 2147483646, drawn fresh on each call, so two
            // calls in the same millisecond still sign different inputs.
            String nonce = Integer.toString(NONCE_RANDOM.nextInt(Integer.MAX_VALUE));
            String signature = SHA1.toSHA1(new StringBuilder().append(appSecret).append(nonce)
                    .append(ts).toString());
            result.add(new NameValuePair("Nonce", nonce));
            result.add(new NameValuePair("Signature", signature));

        }
        return result;
    }

    /**
     * Adds two fixed headers, then every collected param as a header; addHeader keeps duplicates,
     * so a name that appears twice is sent twice.
     */
    public static Request.Builder newRequestBuilder(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("Connection", "Keep-Alive");
        builder.addHeader("Charset", "UTF-8");
        ArrayList<NameValuePair> params = collectParams();
        if (params != null) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                NameValuePair param = params.get(i);
                String name = param.getKey();
                String value = param.getValue();
                builder.addHeader(name, value);
            }
        }
        return builder;

    }

    /**
     * Same headers as newRequestBuilder but with no URL or fixed headers; callers must set the URL
     * before build(), which OkHttp rejects without one.
     */
    public static Request.Builder buildRequestBuilder() {
        ArrayList<NameValuePair> params = collectParams();
        Request.Builder builder = new Request.Builder();
        if (params != null) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                NameValuePair param = params.get(i);
                String name = param.getKey();
                String value = param.getValue();
                builder.addHeader(name, value);
            }
        }
        return builder;
    }

    /***
     * 上传文件, 可同时附带表单参数
     * 
     * @param listner
     *            监听
     * @param url
     *            url
     * @param file
     *            文件
     * @param inputName
     *            inputName
     * @return 返回值
     */
    public static String postFile(final IUploadProgress listner, String url,
            List<NameValuePair> file,
            NameValuePair... inputName) {
        try {
            // The builder holding the signed headers is used for the request built below.
            Request.Builder builder = newRequestBuilder(url);

            if (builder == null) {
                return "";
            }
            // A random UUID keeps the part boundary from colliding with the uploaded content.
            String boundary = java.util.UUID.randomUUID().toString();
            MediaType tMediaType = MultipartBody.FORM;
            MultipartBody.Builder builder2 = new MultipartBody.Builder(boundary);
            builder2.setType(tMediaType);
            // Plain form fields are added first, each without a file name or media type, then the
            // file parts, in list order.
            if (inputName != null) {
                for (int i = 0; i < inputName.length; i++) {
                    NameValuePair np = inputName[i];
                    String key = np.getKey();
                    String value = np.getValue();

                    RequestBody fileBody = RequestBody.create(null, value);

                    MultipartBody.Part bodyPart = MultipartBody.Part.createFormData(key, null,
                            fileBody);
                    builder2.addPart(bodyPart);

                }
            }
            // file must be non-null; each value is a local path, and the part's file name is the
            // last path segment.
            for (int i = 0; i < file.size(); i++) {
                NameValuePair np = file.get(i);
                String key = np.getKey();
                String vlue = np.getValue();

                File f = new File(vlue);
                RequestBody fileBody = RequestBody.create(null, f);

                MultipartBody.Part bodyPart = MultipartBody.Part.createFormData(key, f.getName(),
                        fileBody);
                builder2.addPart(bodyPart);

            }
            MultipartBody body = builder2.build();
            // The URL is set again on the same builder, and the method becomes POST with the
            // multipart body.
            Request.Builder builder4 = builder;
            builder4.url(url);
            builder4.method("POST", body);

            Request request = builder4.build();
            // A fresh client per upload, not the shared one, with longer 50-second connect and
            // read timeouts and a 20-second write timeout.
            OkHttpClient client = new OkHttpClient();
            OkHttpClient.Builder newBuilder = client.newBuilder();
            newBuilder.connectTimeout(50, TimeUnit.SECONDS);
            newBuilder.readTimeout(50, TimeUnit.SECONDS);
            newBuilder.writeTimeout(20, TimeUnit.SECONDS);
            client = newBuilder.build();

            Call newCall = client.newCall(request);
            Response response = newCall.execute();
            // Only 2xx codes count as success; any other code returns the fixed failure message,
            // while exceptions fall through to "".
            if (response.isSuccessful()) {
                ResponseBody responses = response.body();
                if (responses != null) {
                    return responses.string();
                }
                return "";
            } else {
                return "上传失败";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Later pairs overwrite earlier ones with the same key, for example (a,1),(a,2) gives
     * {"a":"2"}. A null key makes put throw JSONException, which is caught, so the remaining pairs
     * are skipped and the partial object is returned.
     */
    public static String toJsonBody(NameValuePair... param) {
        JSONObject jsonObject = new JSONObject();

        try {
            if(null!=param&&param.length>0){
                for (NameValuePair ne : param) {

                    jsonObject.put(ne.getKey(), ne.getValue());

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();

    }

    public static String buildGetUrl(String url, NameValuePair... params) {
        StringBuffer sb = new StringBuffer();

        if (params != null && params.length > 0) {
            sb.append(url + "?");
            boolean flage = true;
            for (NameValuePair ne : params) {
                if (flage) {
                    sb.append(ne.getKey() + "=" + ne.getValue());
                    flage = false;
                } else {
                    sb.append(new StringBuilder("&").append(ne.getKey()).append("=")
                            .append(ne.getValue()).toString());
                }
            }
        } else {
            sb.append(url);
        }
        return sb.toString();
    }

    /**
     * Passes null as the varargs array, which postFile treats as having no form fields.
     */
    public static String postFile(final IUploadProgress listner, String url,
            List<NameValuePair> file) {
        return postFile(listner, url, file, null);
    }

    /**
     * A null or empty list clears the custom headers.
     */
    public static void setHeaderList(List<NameValuePair> headers) {
        headerParams.clear();
        if (headers != null && headers.size() > 0) {
            for (int i = 0, size = headers.size(); i < size; i++) {
                headerParams.add(headers.get(i));
            }
        }
        refreshAsyncHeaders();
    }

    /**
     * params must be non-null, since addAll is called on it directly.
     */
    public static void setGlobalParams(ArrayList<NameValuePair> params) {
        globalParams.clear();
        globalParams.addAll(params);
        refreshAsyncHeaders();
    }

    /**
     * Uses the stored global params, not fresh system params, so the async client's default
     * headers keep the Timestamp and Signature captured at the last init.
     */
    public static void refreshAsyncHeaders() {
        ArrayList<NameValuePair> asyncParams = new ArrayList<NameValuePair>();
        for (int i = 0, size = globalParams.size(); i < size; i++) {
            asyncParams.add(globalParams.get(i));
        }
        for (int i = 0, size = headerParams.size(); i < size; i++) {
            asyncParams.add(headerParams.get(i));
        }
        getAsyncHttpClient().setHeader(asyncParams);
    }

    /**
     * The order is global, then fresh system params, then custom headers. Global entries named
     * like a fresh system param are skipped.
     */
    public static ArrayList<NameValuePair> collectParams() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        ArrayList<NameValuePair> systemParams = buildSystemParams();
        // Example: after init, globalParams holds Appkey, Timestamp, Nonce and Signature. Every
        // key matches a fresh system param, so all are skipped and only the fresh values are sent.
        // Custom headers are appended without this check, so a header named like a system param is
        // sent twice.
        for (int i = 0; i < globalParams.size(); i++) {
            NameValuePair global = globalParams.get(i);
            if (!hasKey(systemParams, global.getKey())) {
                params.add(global);
            }
        }
        for (int i = 0, size = systemParams.size(); i < size; i++) {
            params.add(systemParams.get(i));
        }
        for (int i = 0, size = headerParams.size(); i < size; i++) {
            params.add(headerParams.get(i));
        }
        return params;
    }

    /**
     * TextUtils.equals is null-safe, so a null key matches only another null key.
     */
    private static boolean hasKey(List<NameValuePair> pairs, String key) {
        for (int i = 0, size = pairs.size(); i < size; i++) {
            if (TextUtils.equals(pairs.get(i).getKey(), key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * post请求
     * 
     * @param context
     *            上下文
     * @param url
     *            url
     * @param responseHandler
     *            响应句柄
     * @param params
     *            参数
     */
    public static void asyncPost(Context context, String url,
            AsyncHttpResponseHandler responseHandler, NameValuePair... params) {

        // Each call signs afresh, passing collectParams() alongside the async client's default
        // headers.
        getAsyncHttpClient().AsyncPost(context, url, responseHandler,
                collectParams(),
                params);
    }

    public static void asyncPost(String url, AsyncHttpResponseHandler responseHandler,
            NameValuePair... params) {
        asyncPost(null, url, responseHandler, params);
    }

    public static void asyncPost(String url,
            HttpResHandler jsonHandler, ArrayList<NameValuePair> params) {

        getAsyncHttpClient().AsyncPost(null, url, jsonHandler, collectParams(), params);
    }

    public static void asyncPost(String url,
            AsyncHttpResponseHandler responseHandler, ArrayList<NameValuePair> params,
            NameValuePair... header) {

        // A non-null params list replaces the collected params, so no fresh system params are
        // added for that call.
        getAsyncHttpClient().AsyncPost(null, url, responseHandler,
                (params == null ? collectParams() : params),
                header);
    }

    public static void asyncPost(String url,
            FastJsonHttpResponseHandler<?> jsonHandler, NameValuePair... params) {

        // Delegates with a null context.
        asyncPost(null, url, jsonHandler, params);
    }

    public static void asyncPostJson(String url,
            AsyncHttpResponseHandler responseHandler, NameValuePair... params) {
        // The body is the JSON text of params, built as in toJsonBody.
        getAsyncHttpClient().AsyncPostJson(null, url, collectParams(),
                responseHandler, toJsonBody(params));

    }

    public static void asyncPost(String url,
            AsyncHttpResponseHandler responseHandler, HashMap<String, String> params) {
        getAsyncHttpClient().AsyncPost(null, url, responseHandler, collectParams(), params);
    }

    /**
     * 取消异步网络请求
     * 
     * @param context
     *            取消某个特定组件的网络请求
     */
    public static void cancelAsyncPost(Activity context) {
        getAsyncHttpClient().cancelRequests(context, true);
    }

    /**
     * 发送 post 请求,
     * 
     * @param url
     *            服务器地址
     * @param params
     * @param sign
     *            未使用
     * @return 返回. 如果发生网络异常. 返回""
     */
    public static String post(String url, boolean sign, NameValuePair... params) {
        String http = null;
        try {
            ExtUriRequest hr = new ExtUriRequest(url, params);
            http = ExtRequstHttp.doMake(null, getSyncKXHttpClient(), collectParams(), hr, null);

        } catch (Exception e) {
            e.printStackTrace();
            return "";

        }

        return http;
    }

    public static String post(String url, NameValuePair... params) {
        return post(url, false, params);
    }

    /**
     * params is passed to the request as an already formatted body string.
     */
    public static String post(String url, String params) {

        String http = null;
        try {
            ExtUriRequest hr = new ExtUriRequest(url, params);
            http = ExtRequstHttp.doMake(null, getSyncKXHttpClient(), collectParams(), hr, null);

        } catch (Exception e) {
            e.printStackTrace();
            return "";

        }

        return http;

    }

    /**
     * 发送同步get请求
     * 
     * @param url
     *            url
     * @param params
     *            参数
     * @return 响应内容
     */
    public static String get(String url, NameValuePair... params) {
        // On any exception, including a null shared client, the second error string is returned,
        // so callers can tell the two failure paths apart only by these strings.
        try {
            OkHttpClient client = getSyncKXHttpClient();
            Request.Builder builder = buildRequestBuilder();

            String genuri = buildGetUrl(url, params);
            builder.url(genuri);

            Call newCall = client.newCall(builder.build());
            Response response = newCall.execute();
            // isSuccessful covers 200 to 299, so any other code, including redirects that were not
            // followed, returns this error string.
            if (!response.isSuccessful()) {
                return "返回值异常ResponseCode!=200";
            }
            ResponseBody responses = response.body();
            if (responses != null) {
                return responses.string();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "返回值异常ResponseCode:-200";
    }

    /**
     * 发送get请求
     * 
     * @param url
     *            url
     * @param responseHandler
     *            响应句柄
     * @param params
     *            参数
     */
    public static void get(String url, final AsyncHttpResponseHandler responseHandler,
            NameValuePair... params) {
        try {
            OkHttpClient client = getSyncKXHttpClient();
            Request.Builder builder = buildRequestBuilder();

            String genuri = buildGetUrl(url, params);
            builder.url(genuri);

            Call newCall = client.newCall(builder.build());
            // onStart runs on the calling thread before the call is enqueued.
            if (responseHandler != null) {
                responseHandler.onStart();
            }

            Callback responseCallback = new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {

                }

            };
            newCall.enqueue(responseCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a plain GET with none of the collected headers and the shared client's timeouts.
     */
    public static boolean checkUrlByGetMethod(String urlString) {

        try {
            OkHttpClient client = getSyncKXHttpClient();
            Request.Builder rBuilder = new Request.Builder();

            rBuilder.url(urlString);
            Request build = rBuilder.build();

            Call newCall = client.newCall(build);
            Response response = newCall.execute();
            // Only 2xx responses go on to the length check.
            if (response == null || !response.isSuccessful()) {
                return false;
            }
            ResponseBody responses = response.body();
            long contentLength = responses.contentLength();
            responses.close();

            // OkHttp reports -1 when the length is unknown, so a chunked response with a body
            // still gives false.
            return contentLength > 0;
        } catch (IOException e) {
            e.printStackTrace();

        }

        return false;

    }

    /**
     * Callback for upload progress as a percentage.
     */
    public static interface IUploadProgress {

        public void onProgress(int percent);

    }
}
