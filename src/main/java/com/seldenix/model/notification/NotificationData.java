/*
 * Holds the notification list read from "user_notification". The list is null when that key is
 * missing, so callers must check it before iterating.
 */
package com.seldenix.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationData implements Serializable {

    @Expose
    @SerializedName("user_notification")
    private List<Notification2> userNotifications ;

    public List<Notification2> getUserNotifications() {
        return userNotifications;
    }
}
