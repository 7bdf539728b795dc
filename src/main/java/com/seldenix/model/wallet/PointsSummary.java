/*
 * Gson model of a points summary: total, used, available and expired points. All four are kept as
 * strings exactly as sent, so any arithmetic needs parsing first, and a missing key makes its
 * getter return null.
 */
package com.seldenix.model.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PointsSummary implements Serializable {

    @Expose
    @SerializedName("totalPoint")
    private String totalPoint;
    @Expose
    @SerializedName("totalUsed")
    private String totalUsed;

    @Expose
    @SerializedName("available")
    private String available;

    @Expose
    @SerializedName("expired")
    private String expired;

    public String getExpired() {
        return expired;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public String getTotalUsed() {
        return totalUsed;
    }

    public String getAvailable() {
        return available;
    }
}
