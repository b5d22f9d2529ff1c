/*
 * Holds face beauty and sticker settings: a filter path, an on/off flag, four float levels, and
 * two lists of FaceuItem. It is passed around as a Parcelable. The writer and the Parcel
 * constructor go through the fields in the same order, ending with the two lists.
 */
package com.dordavia.manager;

import android.os.Parcel;
import android.os.Parcelable;

import app.editor.model.FaceuItem;

import java.util.ArrayList;

public class FaceuConfig implements Parcelable {

    public String filterPath;
    public boolean enabled = false;
    /**
     * The defaults below are used by the no-argument constructor; the Parcel constructor
     * overwrites all of them.
     */
    public float colorLevel = 0.48f;

    public float blurLevel = 4.0f;

    public float cheekThinning = 0.68f;
    public float eyeEnlarging = 1.53f;

    public ArrayList<FaceuItem> beautyItems = new ArrayList<>();
    public ArrayList<FaceuItem> stickerItems = new ArrayList<>();

    public FaceuConfig() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(filterPath);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeFloat(colorLevel);
        dest.writeFloat(blurLevel);
        dest.writeFloat(cheekThinning);
        dest.writeFloat(eyeEnlarging);

        // writeList writes each FaceuItem in list order; both lists must be non-null.
        dest.writeList(beautyItems);
        dest.writeList(stickerItems);
    }

    public static final Creator<FaceuConfig> CREATOR = new Creator<FaceuConfig>() {
        @Override
        public FaceuConfig createFromParcel(Parcel in) {
            return new FaceuConfig(in);
        }

        @Override
        public FaceuConfig[] newArray(int size) {
            return new FaceuConfig[size];
        }
    };

    public FaceuConfig(Parcel in) {
        filterPath = in.readString();
        enabled = in.readByte() != 0;
        colorLevel = in.readFloat();
        blurLevel = in.readFloat();
        cheekThinning = in.readFloat();
        eyeEnlarging = in.readFloat();
        // Fresh lists are filled by readList using FaceuItem's class loader, keeping the order of
        // beautyItems before stickerItems.
        beautyItems = new ArrayList<>();

        in.readList(beautyItems, FaceuItem.class.getClassLoader());

        stickerItems = new ArrayList<>();
        in.readList(stickerItems, FaceuItem.class.getClassLoader());

    }
}
