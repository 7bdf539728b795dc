/*
 * Stores one recent search as a DBFlow row through BaseModel, with columns mapped by
 * RecentSearchModelAdapter and id as the primary key.
 */
package com.seldenix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class RecentSearchModel extends BaseModel implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;

    private String itemName;

    /**
     * Starts non-null, so the itemId column gets a value even if setItemId is never called.
     */
    private String itemId = "";

    // Read and written directly by RecentSearchModelAdapter.
    Long insertedAt;

    public RecentSearchModel() {
    }

    /**
     * Sets only itemName; id stays null until setId, and the adapter finds rows by id.
     */
    public RecentSearchModel(String itemName) {
        this.itemName = itemName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
