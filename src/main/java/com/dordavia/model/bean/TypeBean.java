package com.dordavia.model.bean;

/**
 * One entry of the home category strip.
 */
public class TypeBean {
    public String name;
    public String id;
    public String imagethuimb;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the imagethuimb field, whose name differs from this getter's.
     */
    public String getthumb() {
        return imagethuimb;
    }
}
