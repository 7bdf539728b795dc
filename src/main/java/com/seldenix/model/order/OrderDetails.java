/*
 * Holds the parsed rows of an order reply: promo codes, suggested MenuItem2 items, Order headers
 * and their OrderItem lines. Each list is null when its key is absent. Only suggestions can be
 * replaced after parsing, and the Labeled title is the key set by setKey.
 */
package com.seldenix.model.order;

import com.seldenix.callback.Labeled;
import com.seldenix.model.MenuItem2;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderDetails implements Labeled, Serializable {

    public List<MenuItem2> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<MenuItem2> suggestions) {
        this.suggestions = suggestions;
    }

    @Expose
    @SerializedName("promoCodes")
    private List<PromoCode> promoCodes ;

    @Expose
    @SerializedName("suggestions")
    private List<MenuItem2> suggestions ;


    public List<PromoCode> getPromoCodes() {
        return promoCodes;
    }



    /**
     * Held as a list, so even a single order must arrive as a JSON array. Callers should check
     * that the list is non-null and non-empty before reading index 0.
     */
    @Expose
    @SerializedName("orderDetails")
    private List<Order> orderDetails ;

    public List<Order> getOrderDetails() {
        return orderDetails;
    }

    public List<OrderItem> getOrderItemDetails() {
        return orderItemDetails;
    }

    @Expose
    @SerializedName("orderItemDetails")
    private List<OrderItem> orderItemDetails ;
    @Override
    public String getTitle() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String key;

}
