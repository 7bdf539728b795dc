/*
 * Gson model of a single time slot: an id, a name, raw start and end hours and their display
 * forms. The field slotId is bound to the JSON key "id" through SerializedName, so renaming the
 * Java field leaves parsing unchanged, while changing the annotation value does not. The start and
 * end hours have setters but no getters here, so only the id, name and display names can be read
 * back.
 */
package com.seldenix.model.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeSlot implements Serializable {

    @Expose
    @SerializedName("id")
    private String slotId;

    @Expose
    @SerializedName("slotName")
    private String slotName;

    @Expose
    @SerializedName("startHours")
    private String startHours;

    @Expose
    @SerializedName("endHours")
    private String endHours;

    @Expose
    @SerializedName("endDisplayName")
    private String endDisplayName;

    @Expose
    @SerializedName("startDisplayName")
    private String startDisplayName;

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(final String slotId) {
        this.slotId = slotId;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(final String slotName) {
        this.slotName = slotName;
    }

    public void setStartHours(String startHours) {
        this.startHours = startHours;
    }

    public void setEndHours(String endHours) {
        this.endHours = endHours;
    }

    public String getEndDisplayName() {
        return endDisplayName;
    }

    public void setEndDisplayName(String endDisplayName) {
        this.endDisplayName = endDisplayName;
    }

    public String getStartDisplayName() {
        return startDisplayName;
    }

    public void setStartDisplayName(String startDisplayName) {
        this.startDisplayName = startDisplayName;
    }
}
