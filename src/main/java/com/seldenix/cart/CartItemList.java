/*
 * Wraps a list of CartSubItem trees under the JSON key "items"; the list starts empty, and the
 * getter returns that same list.
 */
package com.seldenix.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartItemList implements Serializable{

    @SerializedName("items")
    @Expose
    private List<CartSubItem> items = new ArrayList<>();

    public List<CartSubItem> getItems() {
        return items;
    }

}
