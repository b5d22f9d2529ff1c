package com.alvaza.base.net;

import com.alvaza.base.http.AsyncHttpResponseHandler;

/**
 * The response handler HttpClient's JSON posts report to.
 */
public class HttpResHandler extends AsyncHttpResponseHandler {
}
