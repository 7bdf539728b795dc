/*
 * Adds a file name and URL to the base status and message, together with slot data under two
 * separate keys.
 */
package com.seldenix.response;

import com.seldenix.model.order.SlotDay;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileResponse extends BaseResponse{

    @SerializedName("fileName")
    @Expose
    private String fileName;

    @SerializedName("fileURL")
    @Expose
    private String fileURL;


    /**
     * The key "slotsAvailable" maps to a string, while "slotAvailable" below maps to a list of
     * SlotDay; each is null when its key is absent.
     */
    @SerializedName("slotsAvailable")
    @Expose
    private String slotsAvailable;

    @SerializedName("slotAvailable")
    @Expose
    private List<SlotDay> slotAvailable;

    public String getSlotsAvailable() {
        return slotsAvailable;
    }

    public List<SlotDay> getSlotAvailable() {
        return slotAvailable;
    }
    public String getFileName() {
        return fileName;
    }

    public String getFileURL() {
        return fileURL;
    }
}
