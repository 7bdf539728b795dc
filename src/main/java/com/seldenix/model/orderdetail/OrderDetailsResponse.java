/*
 * Wraps an order-detail reply: "rows" becomes OrderDetails and "error" becomes an ErrorInfo.
 * Because ErrorInfo has no fields, it only tells callers whether the key held an object value.
 */
package com.seldenix.model.orderdetail;

import com.seldenix.response.BaseResponse;
import com.seldenix.model.order.OrderDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderDetailsResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("rows")
    private OrderDetails rows;

    @Expose
    @SerializedName("error")
    private ErrorInfo error;


    public OrderDetails getRows() {
        return rows;
    }

    public ErrorInfo getError() {
        return error;
    }
}
