/*
 * Gson model of one day and its list of time slots, filled from the "date" and "slots" JSON keys
 * and readable only through getters.
 */
package com.seldenix.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SlotDay implements Serializable {

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("slots")
    private ArrayList<TimeSlot> slots;

    public String getDate() {
        return date;
    }

    public ArrayList<TimeSlot> getSlots() {
        return slots;
    }
}
