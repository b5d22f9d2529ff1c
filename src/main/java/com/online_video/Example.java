package com.online_video;

import java.util.List;

/**
 * Answer of the category call.
 */
public class Example {
    /**
     * Filled by name through Gson; null when the answer has no data key.
     */
    public List<catlistmodel> data;

    public List<catlistmodel> getData() {
        return data;
    }
}
