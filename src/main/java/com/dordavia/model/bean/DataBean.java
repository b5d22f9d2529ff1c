package com.dordavia.model.bean;

/**
 * One downloadable resource of an AppData list: its name, file and cover addresses and when the
 * file last changed (a changed time makes a downloaded copy stale).
 */
public class DataBean {
    public String name;
    public String file;
    public String cover;
    public long updatetime;

    /**
     * Getters only; the fields are public and are set from outside.
     */
    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public String getCover() {
        return cover;
    }

    public long getUpdatetime() {
        return updatetime;
    }
}
