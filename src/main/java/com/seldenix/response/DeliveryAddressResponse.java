/*
 * Adds one UserProfile under "rows" and the last delivery address to the base status and message.
 * Despite the plural key, rows holds a single object, not a list.
 */
package com.seldenix.response;

import com.seldenix.model.UserProfile;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryAddressResponse extends BaseResponse implements Serializable{

    @SerializedName("rows")
    @Expose
    private UserProfile rows;
    /**
     * Resolves to the DeliveryAddress in this package, since there is no import.
     */
    @SerializedName("lastDeliveryAddress")
    @Expose
    private DeliveryAddress lastDeliveryAddress;

    public UserProfile getRows() {
        return rows;
    }

    public DeliveryAddress getLastDeliveryAddress() {
        return lastDeliveryAddress;
    }
}
