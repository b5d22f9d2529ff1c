package com.alvaza.base.http;

/**
 * A response handler whose body is JSON for a T.
 */
public class FastJsonHttpResponseHandler<T> extends AsyncHttpResponseHandler {
}
