package com.lorriren.grandphotos.models.album.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** One picture chosen in the photo album, handed back in the result under "keyOfGrandPhotosResult". */
public class GrandPhotoBean implements Parcelable {
    private final String path;

    public GrandPhotoBean(String path) {
        this.path = path;
    }

    protected GrandPhotoBean(Parcel in) {
        path = in.readString();
    }

    /** The picture's file path. */
    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GrandPhotoBean> CREATOR = new Creator<GrandPhotoBean>() {
        @Override
        public GrandPhotoBean createFromParcel(Parcel in) {
            return new GrandPhotoBean(in);
        }

        @Override
        public GrandPhotoBean[] newArray(int size) {
            return new GrandPhotoBean[size];
        }
    };
}
