/*
 * Holds four face beauty levels (color, blur, cheek thinning, eye enlarging) as floats and passes
 * them as a Parcelable. All four start at 0 in the no-argument constructor. The Parcel constructor
 * reads them back in the same order writeToParcel() writes them.
 */
package com.dordavia.manager;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceuInfo implements Parcelable {

    public float colorLevel = 0;
    public float blurLevel = 0;
    public float cheekThinning = 0;
    public float eyeEnlarging = 0;

    public FaceuInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FaceuInfo [color_level=" + colorLevel + ", blur_level="
                + blurLevel + ", cheek_thinning=" + cheekThinning
                + ", eye_enlarging=" + eyeEnlarging + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read these four floats in this same order.
        dest.writeFloat(colorLevel);
        dest.writeFloat(blurLevel);
        dest.writeFloat(cheekThinning);
        dest.writeFloat(eyeEnlarging);
    }

    public static final Creator<FaceuInfo> CREATOR = new Creator<FaceuInfo>() {
        @Override
        public FaceuInfo createFromParcel(Parcel in) {
            return new FaceuInfo(in);
        }

        @Override
        public FaceuInfo[] newArray(int size) {
            return new FaceuInfo[size];
        }
    };

    /**
     * Reads the floats in the order written, so a change to either side must be made to both.
     */
    public FaceuInfo(Parcel in) {
        colorLevel = in.readFloat();
        blurLevel = in.readFloat();
        cheekThinning = in.readFloat();
        eyeEnlarging = in.readFloat();
    }
}
