/*
 * One cart line in JSON form, whose subItems nest further lines of the same type, so lines form a
 * tree of any depth.
 */
package com.seldenix.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartSubItem  implements Serializable{


    @SerializedName("itemId")
    @Expose
    private String itemId;
    @SerializedName("qty")
    @Expose
    private String qty;
    @SerializedName("parentItemId")
    @Expose
    private String parentItemId;

    @SerializedName("subItems")
    @Expose
    private List<CartSubItem> subItems = new ArrayList<>();
    public CartSubItem() {

    }
    /**
     * Stores the given list itself, so passing null replaces the empty default with null.
     */
    public CartSubItem(String itemId, String qty, String parentItemId,List<CartSubItem> subItems) {
        this.itemId = itemId;
        this.qty = qty;
        this.parentItemId = parentItemId;
        this.subItems = subItems;
    }

    public String getItemId() {
        return itemId;
    }

    public String getQty() {
        return qty;
    }
    public void setQty(String qty) {
        this.qty = qty;
    }

    public List<CartSubItem> getSubItems() {
        return subItems;
    }

}
