/*
 * Read-only view of one location (city, locality and coordinates as strings) filled from JSON by
 * Gson. It has no setters, so values come only from deserialization.
 */
package com.seldenix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location2 implements Serializable {
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("locality")
    @Expose
    private String locality;
    /**
     * Latitude and longitude stay as text exactly as received. Callers convert them to numbers if
     * needed.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;

    public String getCity() {
        return city;
    }

    public String getLocality() {
        return locality;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
