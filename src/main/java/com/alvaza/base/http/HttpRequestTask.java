/*
 * Pool task that reports the start to the handler, then passes its client, headers and request to
 * ExtRequstHttp with a callback. The call therefore runs on OkHttp's dispatcher rather than on
 * this pool thread.
 */
package com.alvaza.base.http;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpRequestTask implements Runnable {
    public ArrayList<NameValuePair> params;
    public ExtUriRequest request;
    public AsyncHttpResponseHandler handler;
    public OkHttpClient httpClient;
    public Call call;

    public HttpRequestTask(OkHttpClient httpClient, ArrayList<NameValuePair> params,
                           ExtUriRequest request, AsyncHttpResponseHandler responseHandler) {
        this.httpClient = httpClient;
        this.params = params;
        this.request = request;
        this.handler = responseHandler;
    }

    public void cancelCall() {
        // Does nothing until a call has been stored in the call field.
        if (call != null)
            call.cancel();
    }

    @Override
    public void run() {
        if (null != handler) {
            handler.sendStartMessage();
        }
        execute();
    }

    private void execute() {
        try {

            ExtRequstHttp.doMake(call, httpClient, params, request, new Callback() {

                @Override
                public void onFailure(Call arg0, IOException e) {

                }

                @Override
                public void onResponse(Call arg0, Response res) {

                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueueing land here, such as a null form
            // value. They produce a failure message, then a finish message, and free the request's
            // pairs.
            handler.sendFailureMessage(e, "请求失败");
            handler.sendFinishMessage();
            request.recycle();
        }
    }

}
