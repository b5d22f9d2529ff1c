/*
 * Carries a URL plus either form pairs or a raw string body for ExtRequstHttp, which posts the
 * pairs as a form and lets a non-empty string replace them.
 */
package com.alvaza.base.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExtUriRequest {
    public ArrayList<NameValuePair> params;
    public String url = null;
    public String paramStr;

    public ExtUriRequest(String url, ArrayList<NameValuePair> params) {
        this.url = url;
        // Keeps the caller's list itself, so recycle later clears that same list.
        this.params = params;
    }

    public ExtUriRequest(String url, String paramStr) {
        this.url = url;
        this.paramStr = paramStr;
    }

    public ExtUriRequest(String url, HashMap<String, String> hashMap) {
        this.url = url;
        params = new ArrayList<NameValuePair>();
        // Pair order follows the map's iteration order; a null or empty map leaves an empty,
        // non-null list.
        if (hashMap != null && hashMap.size() > 0) {

            for (Map.Entry<String, String> ent : hashMap.entrySet()) {
                params.add(new NameValuePair(ent.getKey(), ent.getValue()));
            }
        }
    }

    public ExtUriRequest(String url, NameValuePair... ags) {
        this.url = url;
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        // Null or no arguments also give an empty list, which still makes the request a POST.
        if (ags != null && ags.length > 0) {
            for (NameValuePair nameValuePair : ags) {
                list.add(nameValuePair);
            }
        }

        this.params = list;
    }

    public String getParamStr() {
        return paramStr;
    }

    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }

    public ArrayList<NameValuePair> getParams() {
        return params;
    }

    public void setFormData(ArrayList<NameValuePair> params) {
        this.params = params;
    }

    /**
     * Called after a failed submission; it empties and drops the pair list but keeps the URL and
     * string body.
     */
    public void recycle() {
        if (params != null) {
            params.clear();
            params = null;
        }
    }

    public String getUrl() {
        return url;
    }
}
