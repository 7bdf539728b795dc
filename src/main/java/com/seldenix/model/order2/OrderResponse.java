/*
 * Gson envelope for an order call. It holds the order data under "order_data", plus an int status
 * and a message, all readable only through getters; status stays 0 when its key is absent.
 */
package com.seldenix.model.order2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderResponse implements Serializable {

    @Expose
    @SerializedName("order_data")
    private OrderAddress orderData;

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("msg")
    private String msg;

    public OrderAddress getOrderData() {
        return orderData;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
