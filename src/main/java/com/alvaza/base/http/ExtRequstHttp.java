package com.alvaza.base.http;

import android.text.TextUtils;

import java.util.ArrayList;

import n.a0;
import n.d0;
import n.e0;
import n.e_2;
import n.f_2;
import n.g0;
import n.q_2;
import n.t;
import n.x;
import n.z;

public class ExtRequstHttp {

    public static String doMake(e_2 call, x httpClient, ArrayList<NameValuePair> headers, ExtUriRequest request, f_2 callback) {

        a0.a_2 requestB = new a0.a_2();
        if (headers != null) {
            for (NameValuePair pair : headers) {
                String name = pair.getKey();
                String value = pair.getValue();
                // Caller headers are added first, and Connection and Charset are then always
                // appended.
                requestB.c.a(name, value);
            }
        }
        requestB.c.a("Connection", "Keep-Alive");
        requestB.c.a("Charset", "UTF-8");
        if (null != request) {
            requestB.e(request.getUrl());

            ArrayList<NameValuePair> forms = request.getParams();

                ArrayList<String> names = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();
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

                            // Names and values are form-encoded; a null name or value throws
                            // before any request is built.
                            names.add(t.c(name, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true,null));
                            values.add(t.c(value, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true,
                                    null));
                        }
                    }
                    // A non-null parameter list, even an empty one, sets a form POST body.
                    requestB.d("POST", new q_2(names, values));
                }

                String params = request.getParamStr();

                // A non-empty string replaces any form body; text containing both braces is sent
                // as JSON, anything else as markdown.
                if (!TextUtils.isEmpty(params)) {
                    if (params.contains("{") && params.contains("}")) {
                        requestB.d("POST", d0.d(MediaTypes.jsonType, params.trim()));
                    } else
                        requestB.d("POST", d0.d(MediaTypes.markdownType, params.trim()));
                }

        }

        boolean isAsyn = callback != null;
        // Assigning to the parameter does not change the caller's field.
        call = httpClient.a(requestB.a());

        String body = "";
        if (isAsyn) {
            ((z) call).s(callback);
        } else {
            e0 res = ((z) call).a();

            // Only a successful response gives a body; every other outcome returns an empty
            // string.
            if (res.e()) {
                g0 mBody = res.g;
                if (null != mBody) {

                    body = mBody.k();
                }
            }
        }

        return body;
    }
}
