package com.alvaza.base.gallery;

import java.util.HashMap;

/**
 * The pictures or videos of one media store query, in the query's order.
 */
public interface IImageList {

    /**
     * Bucket id to bucket name of every bucket holding an item of this kind.
     */
    HashMap<String, String> getBucketIds();

    int getCount();

    boolean isEmpty();

    /**
     * i follows the query's order; null when there is no item at i.
     */
    IImage getImageAt(int i);

    void close();
}
