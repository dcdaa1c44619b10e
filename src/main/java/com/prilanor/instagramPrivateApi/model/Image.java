/*
 * Describes one image rendition by URL and pixel size. Gson fills it, and the parcel carries URL,
 * height and width in that order. Its natural ordering compares widths, so sorting a list of
 * renditions puts the widest first.
 */
package com.prilanor.instagramPrivateApi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image extends BaseModel implements Parcelable ,Serializable , Comparable{

    @SerializedName("url")
    public String imageUrl;

    @SerializedName("height")
    public int height;

    @SerializedName("width")
    public int width;

    /**
     * Casts its argument, so comparing with anything other than an Image throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object object) {
        Image image = (Image) object;
        return compareByWidth(image);
    }

    @Override
    public String toString() {
        return "Image [url=" + imageUrl + ", height=" + height + ", width="
                + width + "]";
    }

    /**
     * Returns the other width minus this width, which gives descending order. With this at 640 and
     * the other at 1080, the result is 440, which is positive, so this image sorts after the wider
     * one; equal widths give 0.
     */
    public int compareByWidth(Image image) {
        return image.width - this.width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
    }

    public Image() {
    }

    /**
     * Reads the three values in the same order writeToParcel writes them.
     */
    protected Image(Parcel in) {
        this.imageUrl = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        public Image readImage(Parcel source) {
            return new Image(source);
        }

        public Image[] newImageArray(int size) {
            return new Image[size];
        }

		@Override
		public Image createFromParcel(Parcel source) {
			return readImage(source);
		}

		@Override
		public Image[] newArray(int size) {
			return newImageArray(size);
		}

    };
}
