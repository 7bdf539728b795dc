/*
 * Maps one home banner from JSON, with @Expose on each annotated field, so those fields are still
 * read when Gson is set to skip unexposed fields. Setters let callers replace the image, title,
 * description and promo after parsing. The Labeled title is the id field rather than the banner's
 * title text.
 */
package com.seldenix.model.home;

import com.seldenix.callback.Labeled;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Banner implements Labeled,Serializable {

    @Expose
    @SerializedName("bannerType")
    private String bannerType;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("desc")
    private String description;

    @Expose
    @SerializedName("promo")
    private String promo;

    @Expose
    @SerializedName("actionType")
    private String actionType;

    @Expose
    @SerializedName("actionValue")
    private String actionValue;

    public String getActionType() {
        return actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBannerType() {
        return bannerType;
    }
    private String id;
    // Labeled key, not the banner's display title
    @Override
    public String getTitle() {
        return id;
    }

    /**
     * Returns the JSON "title" text, whereas getTitle gives id instead.
     */
    public String getTitle2() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }
}
