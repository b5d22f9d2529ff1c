/*
 * Maps the cross-promotion JSON with Gson: the "DATA" array fills data, and each entry's name,
 * icon and packageName fill the fields of the same names. Getters return the fields as they are,
 * so a key missing from the JSON reads as null.
 */
package com.dordavia.Data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cross-promotion app list: each app's name, icon address and package.
 */
public class AppList {
    @SerializedName("DATA")
    public List<DATum> data;

    public List<DATum> getData() {
        return data;
    }

    public static class DATum {
        public String name;
        public String icon;
        public String packageName;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
