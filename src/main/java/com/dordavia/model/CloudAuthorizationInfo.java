/*
 * Holds five final strings for the cloud music library and sends them across a Parcel; the Parcel
 * constructor delegates to the public one, so all the fields can stay final.
 */
package com.dordavia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Credits and signing key shown and used for the cloud music library.
 */
public class CloudAuthorizationInfo implements Parcelable {
    public final String artist;
    public final String homeTitle;
    public final String homeUrl;
    public final String authorizationKey;
    public final String certificateUrl;

    public CloudAuthorizationInfo(String artist, String homeTitle, String homeUrl, String authorizationKey, String certificateUrl) {
        this.artist = artist;
        this.homeTitle = homeTitle;
        this.homeUrl = homeUrl;
        this.authorizationKey = authorizationKey;
        this.certificateUrl = certificateUrl;
    }

    protected CloudAuthorizationInfo(Parcel in) {
        // Java evaluates the arguments left to right, so the five reads land in artist, homeTitle,
        // homeUrl, authorizationKey and certificateUrl, matching the write order below.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order must stay in step with the reads in the Parcel constructor; a null
        // field is written and read back as null.
        out.writeString(artist);
        out.writeString(homeTitle);
        out.writeString(homeUrl);
        out.writeString(authorizationKey);
        out.writeString(certificateUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudAuthorizationInfo> CREATOR = new Creator<CloudAuthorizationInfo>() {
        @Override
        public CloudAuthorizationInfo createFromParcel(Parcel in) {
            return new CloudAuthorizationInfo(in);
        }

        @Override
        public CloudAuthorizationInfo[] newArray(int size) {
            return new CloudAuthorizationInfo[size];
        }
    };
}
