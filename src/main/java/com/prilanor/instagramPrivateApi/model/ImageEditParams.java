/*
 * Crop centre, original crop size, zoom and filter strength for an edited image. Gson maps the
 * fields by their JSON names, and CREATOR rebuilds an instance from an Android Parcel.
 */
package com.prilanor.instagramPrivateApi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageEditParams extends BaseModel implements Parcelable, Serializable {

    @SerializedName("crop_center")
    public ArrayList<Float> cropCenter;
    @SerializedName("crop_original_size")
    public ArrayList<Integer> cropOriginalSize;
    @SerializedName("crop_zoom")
    public Float cropZoom;
    @SerializedName("filter_strength")
    public int filterStrength;

    /**
     * Starts both lists empty, so callers can add to them without a null check; cropZoom stays
     * null until it is set.
     */
    public ImageEditParams() {
        cropCenter = new ArrayList<>();
        cropOriginalSize = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cropZoom is written as a value, so an unset (null) zoom reads back as null. The read
        // order in the Parcel constructor must match this order.
        dest.writeValue(this.cropZoom);
        // The lists go through Java serialization; a null list reads back as null.
        dest.writeSerializable(this.cropCenter);
        dest.writeSerializable(this.cropOriginalSize);
        dest.writeInt(this.filterStrength);
    }

    protected ImageEditParams(Parcel in) {
        this.cropZoom = (Float) in.readValue(Float.class.getClassLoader());
        // The cast is unchecked, so the element types are not verified when the list is read back.
        this.cropCenter = (ArrayList<Float>) in.readSerializable();
        this.cropOriginalSize = (ArrayList<Integer>) in.readSerializable();
        // A primitive field, so an instance that was never set carries 0.
        this.filterStrength = in.readInt();
    }

    public static final Parcelable.Creator<ImageEditParams> CREATOR = new Parcelable.Creator<ImageEditParams>() {
        @Override
        public ImageEditParams createFromParcel(Parcel source) {
            return new ImageEditParams(source);
        }

        @Override
        public ImageEditParams[] newArray(int size) {
            return new ImageEditParams[size];
        }
    };
}
