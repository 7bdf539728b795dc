/*
 * Wraps a notification reply, decoding its "rows" object into NotificationData alongside the
 * BaseResponse fields; rows is null when absent.
 */
package com.seldenix.model.notification;

import com.seldenix.response.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("rows")
    private NotificationData rows;


    public NotificationData getRows() {
        return rows;
    }

}
