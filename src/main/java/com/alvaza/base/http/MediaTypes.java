/*
 * Shared OkHttp media types; ExtRequstHttp chooses between the JSON and markdown types for string
 * bodies.
 */
package com.alvaza.base.http;

import okhttp3.MediaType;

public class MediaTypes {
    public static final MediaType jsonType = MediaType.get("application/json; charset=utf-8");
    public static final MediaType markdownType = MediaType.get("text/x-markdown; charset=utf-8");
    public static final MediaType pngType = MediaType.get("image/png");
    public static final MediaType formType = MediaType.get("application/x-www-form-urlencoded;charset=utf-8");
}
