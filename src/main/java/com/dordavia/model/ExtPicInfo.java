/*
 * Keeps the settings a text-board picture was drawn with and passes them through a Parcel, so the
 * board can be reopened with the same text, colours, font, alignment and picker choices.
 */
package com.dordavia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the text board needs to redraw a text picture: the text, its colour values (posX is the
 * background colour, fillColor the text colour), font, alignment and the picker positions.
 */
public class ExtPicInfo implements Parcelable {
    public String text;
    public int posX;
    public int fillColor;
    public String fontPath;
    public int sideIndex;
    public int ttfPosition;
    public int bgColor;
    public int textColor;

    /**
     * The parameter names differ from the fields: the two colour values go to posX and fillColor,
     * and the two picker positions go to bgColor and textColor, so bgColor and textColor hold
     * positions, not colours.
     */
    public ExtPicInfo(int bgColorValue, int textColorValue, String text, String fontPath, int sideIndex,
                      int ttfPosition, int bgPickerPos, int textPickerPos) {
        this.posX = bgColorValue;
        this.fillColor = textColorValue;
        this.text = text;
        this.fontPath = fontPath;
        this.sideIndex = sideIndex;
        this.ttfPosition = ttfPosition;
        this.bgColor = bgPickerPos;
        this.textColor = textPickerPos;
    }

    /**
     * Reads in the same order as writeToParcel: text, the two colour values, fontPath, then the
     * four ints; any change to one side must be made to the other.
     */
    protected ExtPicInfo(Parcel in) {
        text = in.readString();
        posX = in.readInt();
        fillColor = in.readInt();
        fontPath = in.readString();
        sideIndex = in.readInt();
        ttfPosition = in.readInt();
        bgColor = in.readInt();
        textColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(posX);
        dest.writeInt(fillColor);
        dest.writeString(fontPath);
        dest.writeInt(sideIndex);
        dest.writeInt(ttfPosition);
        dest.writeInt(bgColor);
        dest.writeInt(textColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtPicInfo> CREATOR = new Creator<ExtPicInfo>() {
        @Override
        public ExtPicInfo createFromParcel(Parcel in) {
            return new ExtPicInfo(in);
        }

        @Override
        public ExtPicInfo[] newArray(int size) {
            return new ExtPicInfo[size];
        }
    };
}
