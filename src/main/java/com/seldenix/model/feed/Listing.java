/*
 * Maps one feed row from JSON, with Gson filling the annotated fields and getters exposing them.
 * Setters exist for title, icons, safety measures and key. The Labeled identity is kept in the
 * separate key field, while the server's display title is read through getTitle3. The copy
 * constructor lets a caller clone a row and then give the clone its own title or key without
 * altering the source's scalar fields.
 */
package com.seldenix.model.feed;

import com.seldenix.callback.Labeled;
import com.seldenix.model.Banner;
import com.seldenix.model.LocationModel;
import com.seldenix.model.MenuItem2;
import com.seldenix.model.MenuSection;
import com.seldenix.model.order.Order;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One feed row. The lists it holds are sections, banners, popular items, orders, favourites and
 * launches. Two different Banner types are used here: itemsBanners holds home Banners, while
 * safetyMeasure holds com.seldenix.model.Banner.
 */
public class Listing implements Labeled,Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("business_id")
    private String businessId;

    @SerializedName("parent_business_id")
    private String parentBusinessId;

    @SerializedName("contact_mapping_id")
    private String contactMappingId;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("banner")
    private String banner;

    @SerializedName("cta_name")
    private String ctaName;

    @SerializedName("action_type")
    private String actionType;

    @SerializedName("action_value")
    private String actionValue;

    @SerializedName("status")
    private String status;

    /**
     * This is the fully qualified home Banner, because the simple name Banner is imported from
     * com.seldenix.model.
     */
    @SerializedName("items_banners")
    private List<com.seldenix.model.home.Banner> itemsBanners;

    @SerializedName("items_section")
    private List<MenuSection> itemsSection;

    @SerializedName("items_popular")
    private List<MenuItem2> itemsPopular;

    /**
     * This has the same element type as itemsSection but is read from the separate "items" key, so
     * the two lists are independent of each other.
     */
    @SerializedName("items")
    private List<MenuSection> items;

    /**
     * The flag is held as text, so any check on it is a string comparison rather than a boolean
     * test.
     */
    @SerializedName("isExternal")
    private String isExternal;

    @SerializedName("active_orders")
    private List<Order> activeOrders;

    @SerializedName("fav_items")
    private List<MenuItem2> favItems;

    @SerializedName("new_launch")
    private List<LocationModel> newLaunch;

    @SerializedName("promotext")
    private String promoText;

    /**
     * The percentage is kept as a string, so it must be parsed before any arithmetic; it is null
     * when the key is absent.
     */
    @SerializedName("complete_pct")
    private String completePct;

    @SerializedName("CTA")
    private String cta;

    /**
     * Returned unchanged by getRowElements, as raw text with no parsing applied.
     */
    @SerializedName("rowElements")
    private String rowElements;

    /**
     * Uses the imported com.seldenix.model.Banner, not the home Banner.
     */
    @SerializedName("safety_measure")
    private List<Banner> safetyMeasure;

    public List<Banner> getSafetyMeasure() {
        return safetyMeasure;
    }

    public void setSafetyMeasure(List<Banner> safetyMeasure) {
        this.safetyMeasure = safetyMeasure;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    @SerializedName("icons")
    private String icons;

    public String getPromoText() {
        return promoText;
    }

    public String getCompletePct() {
        return completePct;
    }

    public String getCta() {
        return cta;
    }

    public Listing() {
    }

    /**
     * Copies every field by reference. Strings are immutable, but the lists are shared, so adding
     * to or clearing a list on the copy changes the source's list too. Reassigning a field on
     * either object, as setTitle or setKey do, affects only that object.
     */
    public Listing(Listing feed) {
        this.id = feed.id;
        this.businessId = feed.businessId;
        this.parentBusinessId = feed.parentBusinessId;
        this.contactMappingId = feed.contactMappingId;
        this.title = feed.title;
        this.description = feed.description;
        this.banner = feed.banner;
        this.ctaName = feed.ctaName;
        this.actionType = feed.actionType;
        this.actionValue = feed.actionValue;
        this.status = feed.status;
        this.itemsBanners = feed.itemsBanners;
        this.itemsSection = feed.itemsSection;
        this.itemsPopular = feed.itemsPopular;
        this.items = feed.items;
        this.key = feed.key;
        this.isExternal = feed.isExternal;
        this.items = feed.items;
        this.activeOrders = feed.activeOrders;
        this.favItems = feed.favItems;
        this.newLaunch = feed.newLaunch;
        this.promoText = feed.promoText;
        this.completePct = feed.completePct;
        this.cta = feed.cta;
        this.rowElements = feed.rowElements;
        this.safetyMeasure = feed.safetyMeasure;
        this.icons = feed.icons;
    }

    public String getRowElements() {
        return rowElements;
    }

    public List<LocationModel> getNewLaunch() {
        return newLaunch;
    }

    public List<MenuItem2> getFavItems() {
        return favItems;
    }

    public List<Order> getActiveOrders() {
        return activeOrders;
    }

    public String getIsExternal() {
        return isExternal;
    }

    public List<com.seldenix.model.home.Banner> getItemsBanners() {
        return itemsBanners;
    }

    public List<MenuSection> getItemsSection() {
        return itemsSection;
    }

    public List<MenuItem2> getItemsPopular() {
        return itemsPopular;
    }

    /**
     * Returns the JSON "title" value, whereas getTitle returns the key instead. Display code that
     * wants the server title must call this method.
     */
    public String getTitle3() {
        return title;
    }

    /**
     * Changes the title read by getTitle3; it leaves the Labeled key untouched.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getBanner() {
        return banner;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionValue() {
        return actionValue;
    }
    // Labeled key, not the feed entry's display title
    @Override
    public String getTitle() {
        return key;
    }

    private String key;

    public void setKey(String key) {
        this.key = key;
    }

}
