/*
 * Adds a list of OrderItem under "rows" to the base status and message; it is null if the key is
 * absent.
 */
package com.seldenix.response;

import com.seldenix.model.OrderItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ItemRowsResponse extends BaseResponse implements Serializable{

    @SerializedName("rows")
    @Expose
    private List<OrderItem> rows;

    public List<OrderItem> getRows() {
        return rows;
    }
}
