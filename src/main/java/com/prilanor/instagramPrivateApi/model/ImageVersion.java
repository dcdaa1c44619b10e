/*
 * Holds the candidate Image entries that Gson reads from the candidates array. As a Parcelable it
 * moves that list and three further Image fields between Android components in one fixed order.
 */
package com.prilanor.instagramPrivateApi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageVersion extends BaseModel implements Parcelable{
    @SerializedName("candidates")
    public ArrayList<Image> candidates;

    private Image firstImage;

    private Image secondImage;

    private Image thirdImage;

    @Override
    public String toString() {
        return "ImageVersion2{" +
                "candidates=" + candidates +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each element's runtime type, so the read side needs Image's class
        // loader to rebuild the elements.
        dest.writeList(this.candidates);
        // writeSerializable needs Image to be Serializable; a null field reads back as null.
        dest.writeSerializable(this.firstImage);
        dest.writeSerializable(this.secondImage);
        dest.writeSerializable(this.thirdImage);
    }

    public ImageVersion() {
    }

    protected ImageVersion(Parcel in) {
        // readList appends into a list that already exists, so an empty one is created first.
        this.candidates = new ArrayList<Image>();
        in.readList(this.candidates, Image.class.getClassLoader());
        this.firstImage = (Image) in.readSerializable();
        this.secondImage = (Image) in.readSerializable();
        this.thirdImage = (Image) in.readSerializable();
    }

    public static final Parcelable.Creator<ImageVersion> CREATOR = new Parcelable.Creator<ImageVersion>() {
        @Override
        public ImageVersion createFromParcel(Parcel source) {
            return new ImageVersion(source);
        }

        @Override
        public ImageVersion[] newArray(int size) {
            return new ImageVersion[size];
        }
    };
}
