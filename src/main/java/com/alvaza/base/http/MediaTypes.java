package com.alvaza.base.http;

import n.v;

public class MediaTypes {
    /**
     * These media types are built once when the class loads and are shared by all requests.
     */
    public static final v jsonType = v.c("application/json; charset=utf-8");
    public static final v markdownType = v.c("text/x-markdown; charset=utf-8");
    public static final v pngType = v.c("image/png");
    public static final v formType = v.c("application/x-www-form-urlencoded;charset=utf-8");
}
