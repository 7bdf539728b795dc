/*
 * Maps one order line from JSON: item identity, names, price, quantity and totals as strings, plus
 * status, free-item and combo fields. A line can nest further OrderItem objects in subItems, so
 * lines can form a tree that Gson builds recursively. parentId, parentItemId and parentName are
 * plain strings, not object links. Every field except key has a getter, and key has neither a
 * setter nor an annotation.
 */
package com.seldenix.model.order;

import com.seldenix.callback.Labeled;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One line of an order.
 */
public class OrderItem implements Labeled, Serializable {



    @Expose
    @SerializedName("orderItemId")
    private String orderItemId;



    @Expose
    @SerializedName("sectionName")
    private String sectionName;
    public String getMrp() {
        return mrp;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public String getFreeItems() {
        return freeItems;
    }

    public String getParentItemId() {
        return parentItemId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getIsCombo() {
        return isCombo;
    }

    public String getParentName() {
        return parentName;
    }

    public String getDescription() {
        return description;
    }

    public List<OrderItem> getSubItems() {
        return subItems;
    }

    @Expose
    @SerializedName("parentId")
    private String parentId;

    @Expose
    @SerializedName("description")
    private String description;

    public String getParentId() {
        return parentId;
    }

    public String getItemId() {
        return itemId;
    }

    @Expose
    @SerializedName("parentName")
    private String parentName;

    @Expose
    @SerializedName("parentItemId")
    private String parentItemId;

    @Expose
    @SerializedName("freeItems")
    private String freeItems;

    @Expose
    @SerializedName("itemStatus")
    private String itemStatus;

    /**
     * This type is recursive, so walking it needs recursion or a stack, and a null subItems ends a
     * branch.
     */
    @Expose
    @SerializedName("subItems")
    private List<OrderItem> subItems ;

    /**
     * isCombo is text, not a boolean, so it must be compared as a string.
     */
    @Expose
    @SerializedName("isCombo")
    private String isCombo;
    public String getSectionName() {
        return sectionName;
    }

    public String getItemName() {
        return itemName;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getTaxes() {
        return taxes;
    }

    public String getTotal() {
        return total;
    }

    public String getQty() {
        return qty;
    }

    @Expose
    @SerializedName("itemName")
    private String itemName;

    @Expose
    @SerializedName("subTotal")
    private String subTotal;

    @Expose
    @SerializedName("itemPrice")
    private String itemPrice;

    @Expose
    @SerializedName("taxes")
    private String taxes;

    @Expose
    @SerializedName("total")
    private String total;

    @Expose
    @SerializedName("qty")
    private String qty;

    @Expose
    @SerializedName("itemId")
    private String itemId;

    /**
     * mrp and itemPrice are separate strings, and nothing here relates them or checks one against
     * the other.
     */
    @Expose
    @SerializedName("mrp")
    private String mrp;

    /**
     * Returns key, which has no setter here. It is null unless the JSON holds a "key" field or
     * Java deserialization restores a stored value.
     */
    @Override
    public String getTitle() {
        return key;
    }

    private String key;

}
