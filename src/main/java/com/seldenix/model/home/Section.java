/*
 * Maps one menu section from JSON: its id, name, image and MenuItem2 list, exposed through getters
 * only. HomeContent keeps a list of these as its menu, and each list is null when the "items" key
 * is missing.
 */
package com.seldenix.model.home;

import com.seldenix.model.MenuItem2;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable {

    @SerializedName("sectionId")
    private String sectionId;

    @SerializedName("sectionName")
    private String sectionName;

    public String getImage() {
        return image;
    }

    @SerializedName("image")
    private String image;

    @SerializedName("items")
    private List<MenuItem2> items;

    public String getSectionName() {
        return sectionName;
    }
    public String getSectionId() {
        return sectionId;
    }

    public List<MenuItem2> getItems() {
        return items;
    }
}
