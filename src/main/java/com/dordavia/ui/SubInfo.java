package com.dordavia.ui;

/** An item on a ThumbNailLine: its id (a) and its time range in ms (c to d). */
public class SubInfo {
    public int a;
    public int c;
    public int d;

    public SubInfo(int start, int end, int id) {
        this.c = start;
        this.d = end;
        this.a = id;
    }
}
