/*
 * Holds the home screen content: popular items, template groups, the business location, banners
 * and menu sections. Each is a Gson-read field with a getter. The Labeled title is the id field,
 * which has no JSON annotation and no setter here.
 */
package com.seldenix.model.home;

import com.seldenix.callback.Labeled;
import com.seldenix.model.LocationModel;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.TemplateGroup;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeContent implements Labeled, Serializable {

    private String id;

    @SerializedName("popular")
    private List<MenuItem2> popular;

    @Expose
    @SerializedName("templates")
    private List<TemplateGroup> templates;

    @SerializedName("business")
    private LocationModel business;

    /**
     * This uses the home Banner type, not com.seldenix.model.Banner. The two Banner types are
     * distinct.
     */
    @SerializedName("banners")
    private List<com.seldenix.model.home.Banner> banners;

    @SerializedName("menu")
    private List<Section> menu;

    public LocationModel getBusiness() {
        return business;
    }

    public List<MenuItem2> getPopular() {
        return popular;
    }

    public List<TemplateGroup> getTemplates() {
        return templates;
    }

    public List<com.seldenix.model.home.Banner> getBanners() {
        return banners;
    }

    /**
     * Each Section carries its own MenuItem2 list, so items here are grouped by section, while
     * popular is one flat list.
     */
    public List<Section> getMenu() {
        return menu;
    }



    /**
     * Returns id, which is null unless deserialized data supplied it.
     */
    @Override
    public String getTitle() {
        return id;
    }

}
