/*
 * Maps one order record as Gson reads it: store and delivery address, rider, wallet and cashback
 * figures, delivery slots, contact details and money totals. Almost every value is a string,
 * including amounts, flags and coordinates, so callers must parse before computing and allow for
 * null when a key is absent; eligibleForOrdering is the lone int. Setters exist for the slot,
 * wallet, address, contact and payment fields, letting callers edit an order after parsing. The
 * Labeled title is the key field, set through setKey.
 */
package com.seldenix.model.order;

import com.seldenix.callback.Labeled;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Labeled,Serializable {

    @Expose
    @SerializedName("onlineOrdersSelfPickup")
    private String onlineOrdersSelfPickup;

    /**
     * storeAddress has a setter, while addressLine1 and addressLine2 are read-only here; they come
     * from separate JSON keys.
     */
    @Expose
    @SerializedName("store_address")
    private String storeAddress;

    /**
     * This is a primitive int, so a missing key or a JSON null leaves it at 0. A 0 therefore
     * cannot be told apart from an absent value.
     */
    @Expose
    @SerializedName("eligibleForOrdering")
    private int eligibleForOrdering;

    @Expose
    @SerializedName("eligibleOrderValue")
    private String eligibleOrderValue;

    @Expose
    @SerializedName("cashbackMsg")
    private String cashbackMsg;

    @Expose
    @SerializedName("cashbackReceived")
    private String cashbackReceived;

    @Expose
    @SerializedName("trackOrder")
    private String trackOrder;

    @Expose
    @SerializedName("deliveryStatus")
    private String deliveryStatus;

    /**
     * wallet_amount, wallet and wallet_total are three independent strings. No code here derives
     * one from another, so setting one leaves the rest unchanged.
     */
    @Expose
    @SerializedName("wallet_amount")
    private String walletAmount;

    @Expose
    @SerializedName("wallet")
    private String wallet;

    @Expose
    @SerializedName("wallet_total")
    private String walletTotal;

    @Expose
    @SerializedName("cashbackvalue")
    private String cashbackValue;

    /**
     * riderName and riderNo have getters only, so after parsing they hold exactly what the server
     * sent.
     */
    @Expose
    @SerializedName("riderName")
    private String riderName;

    @Expose
    @SerializedName("riderNo")
    private String riderNo;

    @Expose
    @SerializedName("invoicedAt")
    private String invoicedAt;

    /**
     * The flag is text with a setter, so callers can overwrite it before the order is reused.
     */
    @Expose
    @SerializedName("baggage_flag")
    private String baggageFlag;

    @Expose
    @SerializedName("riderFlow")
    private String riderFlow;

    @Expose
    @SerializedName("businessName")
    private String businessName;

    /**
     * The slot fields are plain strings with setters. A chosen slot can be recorded through
     * setSlotDate and setSlotId without any check that it appears in slotsDetails.
     */
    @Expose
    @SerializedName("slotsAvailable")
    private String slotsAvailable;

    @Expose
    @SerializedName("slotDate")
    private String slotDate;

    @Expose
    @SerializedName("slotId")
    private String slotId;


    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList here and setSlotsDetails
     * accepts only an ArrayList.
     */
    @Expose
    @SerializedName("slotsDetails")
    private ArrayList<SlotDay> slotsDetails;

    /**
     * Returns the held list itself, so edits made by the caller change this order's slots.
     */
    public ArrayList<SlotDay> getSlotsDetails() {
        return slotsDetails;
    }

    public void setSlotsDetails(ArrayList<SlotDay> slotsDetails) {
        this.slotsDetails = slotsDetails;
    }

    public String getSlotsAvailable() {
        return slotsAvailable;
    }

    public void setSlotsAvailable(String slotsAvailable) {
        this.slotsAvailable = slotsAvailable;
    }

    public String getSlotDate() {
        return slotDate;
    }

    public void setSlotDate(String slotDate) {
        this.slotDate = slotDate;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getRiderFlow() {
        return riderFlow;
    }

    public String getBaggageFlag() {
        return baggageFlag;
    }

    public void setBaggageFlag(String baggageFlag) {
        this.baggageFlag = baggageFlag;
    }

    public String getRiderName() {
        return riderName;
    }

    public String getRiderNo() {
        return riderNo;
    }

    public String getInvoicedAt() {
        return invoicedAt;
    }

    public String getCashbackValue() {
        return cashbackValue;
    }

    public int getEligibleForOrdering() {
        return eligibleForOrdering;
    }

    public String getEligibleOrderValue() {
        return eligibleOrderValue;
    }

    public String getCashbackMsg() {
        return cashbackMsg;
    }

    public String getCashbackReceived() {
        return cashbackReceived;
    }

    public String getTrackOrder() {
        return trackOrder;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getWalletAmount() {
        return walletAmount;
    }

    public void setWalletAmount(String walletAmount) {
        this.walletAmount = walletAmount;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getWalletTotal() {
        return walletTotal;
    }

    public void setWalletTotal(String walletTotal) {
        this.walletTotal = walletTotal;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getOnlineOrdersDelivery() {
        return onlineOrdersDelivery;
    }

    public void setOnlineOrdersDelivery(String onlineOrdersDelivery) {
        this.onlineOrdersDelivery = onlineOrdersDelivery;
    }

    /**
     * Pairs with onlineOrdersSelfPickup declared near the top. Both are independent text values,
     * each with its own getter and setter.
     */
    @Expose
    @SerializedName("onlineOrdersDelivery")
    private String onlineOrdersDelivery;

    public String getOnlineOrdersSelfPickup() {
        return onlineOrdersSelfPickup;
    }

    public void setOnlineOrdersSelfPickup(String onlineOrdersSelfPickup) {
        this.onlineOrdersSelfPickup = onlineOrdersSelfPickup;
    }

    /**
     * phone and mobile come from separate JSON keys. Only mobile has a setter, so phone keeps its
     * parsed value.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Coordinates stay as strings. Convert them, for example with Double.parseDouble, before use,
     * and expect a NumberFormatException on non-numeric text or a NullPointerException when the
     * key was absent.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDeliveryAddressId() {
        return deliveryAddressId;
    }

    public String getLocality() {
        return locality;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public String getDeliveryCharges() {
        return deliveryCharges;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getComments() {
        return comments;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getContactMappingId() {
        return contactMappingId;
    }

    public String getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * orderId is the only identifier with a setter. contactMappingId and deliveryAddressId are
     * read-only here.
     */
    @Expose
    @SerializedName("orderId")
    private String orderId;

    /**
     * These five totals have getters only, so after parsing they reflect the server's figures. No
     * arithmetic here relates them, for example nothing recomputes totalAmt from subTotal,
     * discount and taxes.
     */
    @Expose
    @SerializedName("totalQty")
    private String totalQty;

    @Expose
    @SerializedName("subTotal")
    private String subTotal;

    @Expose
    @SerializedName("discount")
    private String discount;

    @Expose
    @SerializedName("taxes")
    private String taxes;

    @Expose
    @SerializedName("totalAmt")
    private String totalAmt;



    public String getTotalQty() {
        return totalQty;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTaxes() {
        return taxes;
    }

    public String getTotalAmt() {
        return totalAmt;
    }
    /**
     * Returns the key set by setKey, not orderId. It is null until set, unless the JSON holds a
     * "key" field that Gson maps by name.
     */
    @Override
    public String getTitle() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String key;

    @Expose
    @SerializedName("contactMappingId")
    private String contactMappingId;

    @Expose
    @SerializedName("addressLine1")
    private String addressLine1;

    @Expose
    @SerializedName("addressLine2")
    private String addressLine2;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("paymentMode")
    private String paymentMode;

    @Expose
    @SerializedName("comments")
    private String comments;

    @Expose
    @SerializedName("orderType")
    private String orderType;

    @Expose
    @SerializedName("deliveryCharges")
    private String deliveryCharges;

    /**
     * updatedAt is raw text with a setter, whereas invoicedAt is also raw text but has only a
     * getter.
     */
    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;

    @Expose
    @SerializedName("deliveryAddressId")
    private String deliveryAddressId;

    @Expose
    @SerializedName("locality")
    private String locality;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("pincode")
    private String pincode;



    @Expose
    @SerializedName("code")
    private String code;

}
