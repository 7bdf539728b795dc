/*
 * Adds a list of MenuItem2 under "rows" to the base status and message; it is null if the key is
 * absent.
 */
package com.seldenix.response;

import com.seldenix.model.MenuItem2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RowsResponse extends BaseResponse implements Serializable {

    @SerializedName("rows")
    @Expose
    private List<MenuItem2> rows;

    public List<MenuItem2> getRows() {
        return rows;
    }
}
