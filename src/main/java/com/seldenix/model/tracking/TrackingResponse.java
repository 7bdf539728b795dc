/*
 * Adds a list of rider tracking entries to BaseResponse. The list is read from the JSON key
 * spelled "deatils", which has to match the server's key exactly.
 */
package com.seldenix.model.tracking;

import com.seldenix.response.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackingResponse extends BaseResponse {

    @Expose
    @SerializedName("deatils")
    private List<RiderTracking> details;

    public List<RiderTracking> getDetails() {
        return details;
    }

}
