/*
 * Adds the list of PromoCode under "promos" to the base status and message; it is null if the key
 * is absent.
 */
package com.seldenix.response;

import com.seldenix.model.order.PromoCode;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PromosResponse extends BaseResponse implements Serializable{

    @SerializedName("promos")
    @Expose
    private List<PromoCode> promos;

    public List<PromoCode> getPromos() {
        return promos;
    }
}
