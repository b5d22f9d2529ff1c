/*
 * Carries one edited on-screen item (its text, bounds, scale and rotation) as a Parcelable. The
 * only constructor reads from a Parcel, so instances are made only by unparcelling. The writer and
 * that constructor use the same field order: text, bounds, scale, rotation.
 */
package com.dordavia.manager;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class EditObject implements Parcelable {

    public String text = null;
    public float scale;
    public float rotation;
    public RectF bounds;

    /**
     * Must read in the order writeToParcel() writes; a change to either side must be made to both.
     */
    public EditObject(Parcel in) {
        text = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
        scale = in.readFloat();
        rotation = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(text);
        out.writeParcelable(bounds, flags);
        out.writeFloat(scale);
        out.writeFloat(rotation);
    }

    public static final Creator<EditObject> CREATOR = new Creator<EditObject>() {
        @Override
        public EditObject createFromParcel(Parcel in) {
            return new EditObject(in);
        }

        @Override
        public EditObject[] newArray(int size) {
            return new EditObject[size];
        }
    };
}
