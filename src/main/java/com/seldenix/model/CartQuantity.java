package com.seldenix.model;

/**
 * The quantity recorded for one cart entry: the parent item's id and the count, both kept as the
 * strings the API and the cart tables use.
 */
public class CartQuantity {

    private String parentId;
    /**
     * Kept as given; nothing here checks that it is a number.
     */
    private String qty;

    public CartQuantity(String parentId, String qty) {
        this.parentId = parentId;
        this.qty = qty;
    }

    public String getParentId() {
        return parentId;
    }

    public String getQty() {
        return qty;
    }

    /**
     * Same value as getQty.
     */
    public String getQuantity() {
        return qty;
    }
}
