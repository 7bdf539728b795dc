/*
 * Read-only order summary filled by Gson from the id, qty, total, startTime, deliveryStatus and
 * orderType keys; all are strings, so quantity and total reach callers as text to parse.
 */
package com.seldenix.model;

import com.seldenix.callback.Labeled;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderItem implements Labeled, Serializable {
    private String key;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("qty")
    private String qty;
    @Expose
    @SerializedName("total")
    private String total;
    @Expose
    @SerializedName("startTime")
    private String startTime;
    @Expose
    @SerializedName("deliveryStatus")
    private String deliveryStatus;
    @Expose
    @SerializedName("orderType")
    private String orderType;

    /**
     * Empty constructor that Gson can use to build the object; every field stays null until
     * filled.
     */
    public OrderItem() {
    }

    public String getOrderType() {
        return orderType;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getId() {
        return id;
    }

    public String getQty() {
        return qty;
    }

    public String getTotal() {
        return total;
    }

    public String getStartTime() {
        return startTime;
    }

    @Override
    public String getTitle() {
        return key;
    }
}
