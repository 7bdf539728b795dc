/*
 * Groups menu items under a section whose id, name and image come from JSON, and acts as an
 * expandable ItemGroup. items holds one list while getChildItems hands out extraItems, so what a
 * grouped view receives depends on which setter the caller used.
 */
package com.seldenix.model;

import com.seldenix.callback.Labeled;
import com.seldenix.model.home.Banner;
import com.seldenix.views.ItemGroup;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MenuSection implements Labeled, ItemGroup, Serializable {
    private String key;
    private boolean expanded = false;
    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "sectionName")
    @Expose
    private String sectionName;
    @SerializedName(value = "image")
    @Expose
    private String image;
    private List<MenuItem2> items;
    private List<Banner> choices;
    /**
     * Starts true and has no setter, so isVisible returns true unless deserialization changes it.
     */
    private boolean visible = true;
    private List<MenuItem2> extraItems;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Banner> getChoices() {
        return choices;
    }

    public void setChoices(List<Banner> choices) {
        this.choices = choices;
    }

    public List<MenuItem2> getItems() {
        return items;
    }

    public void setItems(List<MenuItem2> items) {
        this.items = items;
    }

    public void setExtraItems(List<MenuItem2> extraItems) {
        this.extraItems = extraItems;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    @Override
    public String getTitle() {
        return key;
    }

    /**
     * Returns extraItems, not items, and is null until setExtraItems is called.
     */
    @Override
    public List<?> getChildItems() {
        return extraItems;
    }

    /**
     * Every section reports itself expandable, whatever its child list holds, even when that list
     * is null or empty.
     */
    @Override
    public boolean isExpandable() {
        return true;
    }
}
