package com.dordavia.model.bean;

import java.util.List;

/**
 * The server's list of downloadable resources of one kind (filters, effects): {"data": [...]}.
 */
public class AppData {
    public List<DataBean> data;

    /**
     * May return null; no empty list is made here.
     */
    public List<DataBean> getData() {
        return data;
    }
}
