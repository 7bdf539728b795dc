/*
 * Adds a list of UserProfile under "rows" to the base status and message; it is null if the key is
 * absent.
 */
package com.seldenix.response;

import com.seldenix.model.UserProfile;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListingResponse extends BaseResponse implements Serializable {

    @SerializedName("rows")
    @Expose
    private List<UserProfile> rows;

    public List<UserProfile> getRows() {
        return rows;
    }
}
