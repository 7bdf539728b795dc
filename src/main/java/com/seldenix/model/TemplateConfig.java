/*
 * Holds a menu item's template settings from JSON: template id, min and max quantity, header name
 * and two flags, all kept as strings. Callers parse minQty and maxQty themselves, and a missing
 * key leaves its field null.
 */
package com.seldenix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TemplateConfig implements Serializable {
    @Expose
    @SerializedName("templateId")
    private String templateId;
    @Expose
    @SerializedName("minQty")
    private String minQty;
    @Expose
    @SerializedName("maxQty")
    private String maxQty;
    @Expose
    @SerializedName("isPPItem")
    private String isPPItem;
    @Expose
    @SerializedName("toppingPP")
    private String toppingPP;
    @Expose
    @SerializedName("headerName")
    private String headerName;

    public String getHeaderName() {
        return headerName;
    }

    public String getToppingPP() {
        return toppingPP;
    }

    /**
     * Returns the raw isPPItem string, not a boolean.
     */
    public String isPpItem() {
        return isPPItem;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getMinQty() {
        return minQty;
    }

    public String getMaxQty() {
        return maxQty;
    }
}
