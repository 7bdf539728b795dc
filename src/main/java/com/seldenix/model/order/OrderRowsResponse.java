/*
 * Wraps an order reply, decoding "rows" into OrderDetails on top of the BaseResponse fields.
 * OrderDetailsResponse carries the same rows plus an error object.
 */
package com.seldenix.model.order;

import com.seldenix.response.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderRowsResponse extends BaseResponse {

    @Expose
    @SerializedName("rows")
    private OrderDetails rows;

    public OrderDetails getRows() {
        return rows;
    }
}
