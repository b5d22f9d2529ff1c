/*
 * A key/value pair with priority and order integers that can be passed through an Android Parcel.
 * writeToParcel writes the four fields in a fixed order, and the Parcel constructor reads them
 * back in that same order.
 */
package com.alvaza.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class AEDefaultMedia implements Parcelable {
    public String key;
    public String value;
    public int priority;
    public int order;

    /**
     * Priority and order keep their default of 0 until setPriority or setOrder is called.
     */
    public AEDefaultMedia(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order must match the read order in the Parcel constructor, or fields come
        // back shifted into the wrong slots.
        out.writeString(key);
        out.writeString(value);
        out.writeInt(priority);
        out.writeInt(order);
    }

    public static final Creator<AEDefaultMedia> CREATOR = new Creator<AEDefaultMedia>() {
        @Override
        public AEDefaultMedia createFromParcel(Parcel in) {
            return new AEDefaultMedia(in);
        }

        @Override
        public AEDefaultMedia[] newArray(int size) {
            return new AEDefaultMedia[size];
        }
    };

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Reads key, value, priority, order in exactly the order writeToParcel wrote them, so a change
     * to one method needs the same change in the other.
     */
    public AEDefaultMedia(Parcel in) {
        key = in.readString();
        value = in.readString();
        priority = in.readInt();
        order = in.readInt();
    }
}
