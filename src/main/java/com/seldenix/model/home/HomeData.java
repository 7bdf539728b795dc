/*
 * Wraps the home reply: the "rows" object is decoded into HomeContent, and the remaining time is
 * kept as raw text from "time_left". Either one is null when its key is absent.
 */
package com.seldenix.model.home;

import com.seldenix.response.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeData extends BaseResponse implements Serializable {

    @SerializedName("rows")
    private HomeContent rows;

    @Expose
    @SerializedName("time_left")
    private String timeLeft;

    public String getTimeLeft() {
        return timeLeft;
    }

    public HomeContent getRows() {
        return rows;
    }

}
