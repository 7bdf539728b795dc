/*
 * Holds one cart entry as a DBFlow model that also travels as JSON and through Java serialization.
 * Only itemId, qty and parentItemId carry @Expose and @SerializedName. The transient fields are
 * skipped by Java serialization and by Gson by default, yet CartItemTable reads and writes every
 * field, so their values persist only through the local table. Quantity and amounts are kept as
 * strings, and nothing here parses or checks them.
 */
package com.seldenix.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CartItem extends com.raizlabs.android.dbflow.structure.BaseModel implements Serializable {


    @SerializedName("itemId")
    @Expose
    private String itemId;
    @SerializedName("qty")
    @Expose
    private String qty;
    @SerializedName("parentItemId")
    @Expose
    private String parentItemId;
    /**
     * Transient: stored in the table, but dropped when the object is serialized or turned into
     * JSON.
     */
    private transient String businessId;
    /**
     * Starts at 0 from either constructor and is stored as an INTEGER column.
     */
    private transient int status = 0;

    /**
     * Price, subtotal and tax can come from the full constructor; actualParent is set only through
     * its setter.
     */
    private transient String itemPrice, subtotal, tax, actualParent;

    private String mappingId;
    /**
     * Starts as the string "0" rather than null, so a new item writes "0" to its column unless the
     * setter changes it.
     */
    private String isHnh = "0";

    public CartItem() {

    }

    /**
     * Argument order is price, subtotal, tax; status, actualParent, mappingId and isHnh keep their
     * defaults.
     */
    public CartItem(String itemId, String qty, String parentItemId, String businessId, String price, String subtotal, String tax) {
        this.itemId = itemId;
        this.qty = qty;
        this.parentItemId = parentItemId;
        this.businessId = businessId;
        this.itemPrice = price;
        this.tax = tax;
        this.subtotal = subtotal;
    }

    public String getIsHnh() {
        return isHnh;
    }

    public void setIsHnh(String isHnh) {
        this.isHnh = isHnh;
    }

    public String getActualParent() {
        return actualParent;
    }

    public void setActualParent(String mappingActualId) {
        this.actualParent = mappingActualId;
    }

    public String getMappingId() {
        return mappingId;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String price) {
        this.itemPrice = price;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getParentItemId() {
        return parentItemId;
    }

    public void setParentItemId(String parentItemId) {
        this.parentItemId = parentItemId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
