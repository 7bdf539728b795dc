/*
 * Maps one entry of the promoCodes list in OrderDetails: its type, display name, code and
 * description. All four are strings read by Gson and exposed through getters only, so they cannot
 * be altered after parsing.
 */
package com.seldenix.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromoCode implements Serializable {


    public String getPromoType() {
        return promoType;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Expose
    @SerializedName("promo_type")
    private String promoType;

    @Expose
    @SerializedName("display_name")
    private String displayName;

    @Expose
    @SerializedName("code")
    private String code;


    public String getCode() {
        return code;
    }


    public String getDescription() {
        return description;
    }

    @Expose
    @SerializedName("description")
    private String description;


}
