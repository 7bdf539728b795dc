/*
 * Gson model of one tracking entry: rider and delivery coordinates as strings, an otp and a rider
 * flow value, each filled from the JSON key of the same name and readable only through getters.
 * The coordinates stay strings, so callers must parse them before using them as numbers, and a
 * missing key makes its getter return null.
 */
package com.seldenix.model.tracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RiderTracking implements Serializable {

    @Expose
    @SerializedName("riderLong")
    private String riderLong;

    @Expose
    @SerializedName("riderLat")
    private String riderLat;

    @Expose
    @SerializedName("deliveryLat")
    private String deliveryLat;

    @Expose
    @SerializedName("deliveryLong")
    private String deliveryLong;

    @Expose
    @SerializedName("otp")
    private String otp;

    @Expose
    @SerializedName("riderFlow")
    private String riderFlow;

    public String getRiderFlow() {
        return riderFlow;
    }

    public String getOtp() {
        return otp;
    }

    public String getRiderLong() {
        return riderLong;
    }

    public String getRiderLat() {
        return riderLat;
    }

    public String getDeliveryLat() {
        return deliveryLat;
    }

    public String getDeliveryLong() {
        return deliveryLong;
    }
}
