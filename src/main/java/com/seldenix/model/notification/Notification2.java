/*
 * Maps one user notification: its title, call-to-action name, external flag, description, banner,
 * action type and value, and insertion time, all kept as strings. There are only getters. The
 * Labeled title is id rather than the title text, which getTitle4 returns instead.
 */
package com.seldenix.model.notification;

import com.seldenix.callback.Labeled;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notification2 implements Labeled,Serializable {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("cta_name")
    private String ctaName;

    @Expose
    @SerializedName("isExternal")
    private String isExternal;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("banner")
    private String banner;

    @Expose
    @SerializedName("action_type")
    private String actionType;

    @Expose
    @SerializedName("action_value")
    private String actionValue;

    /**
     * The insertion time is returned as text unchanged, so any date parsing or ordering is left to
     * callers.
     */
    @Expose
    @SerializedName("inserted_at")
    private String insertedAt;

    public String getCtaName() {
        return ctaName;
    }

    public String getIsExternal() {
        return isExternal;
    }

    public String getTitle4() {
        return title;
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

    public String getInsertedAt() {
        return insertedAt;
    }

    public String getDescription() {
        return description;
    }

    /**
     * This field has no JSON annotations, so it is filled from JSON only when Gson's default
     * naming matches an "id" key; otherwise getTitle yields null.
     */
    private String id;
    // Labeled key, not the notification's display title
    @Override
    public String getTitle() {
        return id;
    }

}
