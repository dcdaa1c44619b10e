/*
 * Gson model of a place: its name, address and city, its coordinates and its ids from several
 * sources. As a Parcelable it writes its fields in an order different from the declaration order:
 * pk, external source, external id, name, address, latitude, longitude, the two place ids, then
 * city. Only writeToParcel and the Parcel constructor must agree on that order.
 */
package com.prilanor.instagramPrivateApi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Location extends BaseModel implements Parcelable {
    @com.google.gson.annotations.SerializedName("address")
    public String address;
    @com.google.gson.annotations.SerializedName("city")
    public String city;
    @com.google.gson.annotations.SerializedName("external_source")
    public String externalSource;
    @com.google.gson.annotations.SerializedName("external_id")
    public String externalId;
    @com.google.gson.annotations.SerializedName("facebook_places_id")
    public String facebookPlacesId;
    @com.google.gson.annotations.SerializedName("foursquare_v2_id")
    public String foursquareV2Id;
    @com.google.gson.annotations.SerializedName("lat")
    public double latitude;
    @com.google.gson.annotations.SerializedName("lng")
    public double longitude;
    @com.google.gson.annotations.SerializedName("name")
    public String name;
    @com.google.gson.annotations.SerializedName("pk")
    public String locationPk;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry null strings through the parcel.
        dest.writeString(this.locationPk);
        dest.writeString(this.externalSource);
        dest.writeString(this.externalId);
        dest.writeString(this.name);
        dest.writeString(this.address);
        // The coordinates use the double calls; swapping in float calls would shift every later
        // read.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.facebookPlacesId);
        dest.writeString(this.foursquareV2Id);
        dest.writeString(this.city);
    }

    public Location() {
    }

    protected Location(Parcel in) {
        // Each value is read with the type and position it was written with. If two reads swap
        // places, for example name and address, their contents swap too.
        this.locationPk = in.readString();
        this.externalSource = in.readString();
        this.externalId = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.facebookPlacesId = in.readString();
        this.foursquareV2Id = in.readString();
        this.city = in.readString();
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
