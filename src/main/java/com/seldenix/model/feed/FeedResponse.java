/*
 * Holds the decoded feed reply: the list of Listing rows plus a pending rating order, a business
 * location and Android version info. Three of these come from JSON keys that differ from their
 * field names ("rating_pending", "bdata", "ver"). There are only getters, so the fields are filled
 * by Gson and cannot be changed afterwards.
 */
package com.seldenix.model.feed;

import com.seldenix.model.LocationModel;
import com.seldenix.response.AndroidVersionWrapper;
import com.seldenix.response.BaseResponse;
import com.seldenix.model.order2.OrderResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedResponse extends BaseResponse {

    @SerializedName("feed")
    private List<Listing> feed ;

    public OrderResponse getRating() {
        return rating;
    }

    @SerializedName("rating_pending")
    private OrderResponse rating;

    public LocationModel getBusiness() {
        return business;
    }

    @SerializedName("bdata")
    private LocationModel business;

    public AndroidVersionWrapper getVersion() {
        return version;
    }

    @SerializedName("ver")
    private AndroidVersionWrapper version;

    public List<Listing> getFeed() {
        return feed;
    }



}
