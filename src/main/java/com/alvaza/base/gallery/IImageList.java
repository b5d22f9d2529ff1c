package com.alvaza.base.gallery;

import java.util.HashMap;

/**
 * The rows of one media store query (all media of a kind, or one bucket).
 */
public interface IImageList {

    HashMap<String, String> getBucketIds();

    int getCount();

    IImage getImageAt(int index);

    void close();
}
