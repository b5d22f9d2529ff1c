/*
 * Lets a beauty or sticker item travel in a Parcel: CREATOR rebuilds single items and arrays of
 * them.
 */
package app.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One beauty or sticker item of a FaceuConfig, parcelled with the config's lists.
 */
public class FaceuItem implements Parcelable {

    public FaceuItem() {
    }

    /**
     * Reads nothing, in step with writeToParcel writing nothing; any added field must be written
     * and read in the same order.
     */
    public FaceuItem(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<FaceuItem> CREATOR = new Creator<FaceuItem>() {
        @Override
        public FaceuItem createFromParcel(Parcel in) {
            return new FaceuItem(in);
        }

        @Override
        public FaceuItem[] newArray(int size) {
            return new FaceuItem[size];
        }
    };
}
