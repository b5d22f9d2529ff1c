/*
 * Builds an OkHttp request from an ExtUriRequest and headers, then either enqueues it with the
 * given callback or runs it on the calling thread. A synchronous call returns the body text of a
 * successful response. Otherwise, and always for an asynchronous call, the result is an empty
 * string.
 */
package com.alvaza.base.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ExtRequstHttp {

    public static String doMake(Call call, OkHttpClient httpClient, ArrayList<NameValuePair> headers, ExtUriRequest request, Callback callback) throws IOException {

        Request.Builder requestB = new Request.Builder();
        if (headers != null) {
            for (NameValuePair pair : headers) {
                String name = pair.getKey();
                String value = pair.getValue();
                requestB.addHeader(name, value);
            }
        }
        // addHeader appends, so caller headers with these names are sent alongside these rather
        // than replaced.
        requestB.addHeader("Connection", "Keep-Alive");
        requestB.addHeader("Charset", "UTF-8");
        if (null != request) {
            requestB.url(request.getUrl());

            ArrayList<NameValuePair> forms = request.getParams();

                FormBody.Builder form = new FormBody.Builder();
                // A non-null list makes the request a POST even when it is empty, and a null name
                // or value stops the build with NullPointerException.
                if (forms != null) {
                    int size = forms.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            NameValuePair pair = forms.get(i);
                            String name = pair.getKey();
                            String value = pair.getValue();
                            if (name == null)
                                throw new NullPointerException("name == null");
                            if (value == null)
                                throw new NullPointerException("value == null");

                            form.add(name, value);
                        }
                    }
                    requestB.method("POST", form.build());
                }

                String params = request.getParamStr();

                // Set after the form, so a non-empty string replaces the form body. The test
                // checks only for both braces: {"a":1} goes as JSON, a=1 as markdown. With no list
                // and no string the builder's default GET stays.
                if (!TextUtils.isEmpty(params)) {
                    if (params.contains("{") && params.contains("}")) {
                        requestB.method("POST", RequestBody.create(MediaTypes.jsonType, params.trim()));
                    } else
                        requestB.method("POST", RequestBody.create(MediaTypes.markdownType, params.trim()));
                }

        }

        boolean isAsyn = callback != null;
        call = httpClient.newCall(requestB.build());

        String body = "";
        if (isAsyn) {
            call.enqueue(callback);
        } else {
            Response res = call.execute();

            if (res.isSuccessful()) {
                ResponseBody mBody = res.body();
                if (null != mBody) {

                    body = mBody.string();
                }
            }
        }

        return body;
    }
}
