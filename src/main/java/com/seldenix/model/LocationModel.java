/*
 * Describes an outlet as both a Gson-mapped JSON object and a DBFlow row: LocationModelAdapter
 * persists every field here in the LocationModel table keyed by id. JSON keys and field names
 * differ in places ("lat", "long", snake-case keys), while the adapter uses its own column names.
 * Renaming a field therefore needs matching changes in the adapter's properties, queries and bind
 * order. Every value except insertedAt is a String, so numeric data such as charges, radius or
 * distance values must be parsed by the caller.
 */
package com.seldenix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

// model class
public class LocationModel extends BaseModel implements Serializable {

    /**
     * Package-private, so LocationModelAdapter can read and assign it directly. It has no JSON
     * annotation and no getter. It is persisted as the INTEGER column insertedAt and stays null
     * until setInsertedAt or a cursor load sets it.
     */
    Long insertedAt;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * JSON key "lat" maps to the field latitude, and the adapter stores it in a column named
     * latitude, not lat.
     */
    @SerializedName("lat")
    @Expose
    private String latitude;
    /**
     * JSON key "long" maps to longitude. The same column-name caveat applies as for latitude.
     */
    @SerializedName("long")
    @Expose
    private String longitude;
    /**
     * Raw distance text from JSON, separate from distance_text and distance_value below. All three
     * are stored in their own columns.
     */
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("contactNumber")
    @Expose
    private String contactNumber;
    @SerializedName("locality")
    @Expose
    private String locality;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Read through getLowOrderValue rather than a matching getter name. The adapter binds that
     * getter into the onlineOrdersMinValue column.
     */
    @SerializedName("onlineOrdersMinValue")
    @Expose
    private String onlineOrdersMinValue;
    @SerializedName("onlineOrdersDeliveryCharges")
    @Expose
    private String onlineOrdersDeliveryCharges;
    @SerializedName("onlineDeliveryRadius")
    @Expose
    private String onlineDeliveryRadius;
    @SerializedName("onlineDeliveryTime")
    @Expose
    private String onlineDeliveryTime;
    /**
     * Snake-case JSON keys are kept as column names by the adapter (distance_text, duration_value,
     * delivery_time), unlike the camel-case field names.
     */
    @SerializedName("distance_text")
    @Expose
    private String distanceText;
    @SerializedName("distance_value")
    @Expose
    private String distanceValue;
    @SerializedName("duration_text")
    @Expose
    private String durationText;
    @SerializedName("duration_value")
    @Expose
    private String durationValue;
    @SerializedName("delivery_time")
    @Expose
    private String deliveryTime;

    @SerializedName("pureVegetarian")
    @Expose
    private String pureVegetarian;

    @SerializedName("businessFeedVer")
    @Expose
    private String businessFeedVer;
    @SerializedName("header_img")
    @Expose
    private String headerImg;
    @SerializedName("feedFlow")
    @Expose
    private String feedFlow;
    /**
     * Category id as text. It shares the same string-only handling as the other numeric-looking
     * ids.
     */
    @SerializedName("categoryId")
    @Expose
    private String categoryId;
    private String isDefault="0";
    @SerializedName("hideWallet")
    @Expose
    private String hideWallet;

    public String getHideWallet() {
        return hideWallet;
    }

    public void setHideWallet(String hideWallet) {
        this.hideWallet = hideWallet;
    }

    public String getFeedFlow() {
        return feedFlow;
    }

    public void setFeedFlow(String feedFlow) {
        this.feedFlow = feedFlow;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getBusinessFeedVer() {
        return businessFeedVer;
    }

    public void setBusinessFeedVer(String businessFeedVer) {
        this.businessFeedVer = businessFeedVer;
    }

    /**
     * The only way outside the package to set insertedAt. The adapter binds it as a number, with
     * null when unset.
     */
    public void setInsertedAt(Long insertedAt) {
        this.insertedAt = insertedAt;
    }

    public String getPureVegetarian() {
        return pureVegetarian;
    }

    public void setPureVegetarian(String pureVegetarian) {
        this.pureVegetarian = pureVegetarian;
    }

    public String getOnlineDeliveryRadius() {
        return onlineDeliveryRadius;
    }

    public void setOnlineDeliveryRadius(String onlineDeliveryRadius) {
        this.onlineDeliveryRadius = onlineDeliveryRadius;
    }

    public String getOnlineDeliveryTime() {
        return onlineDeliveryTime;
    }

    public void setOnlineDeliveryTime(String onlineDeliveryTime) {
        this.onlineDeliveryTime = onlineDeliveryTime;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public String getDistanceValue() {
        return distanceValue;
    }

    public void setDistanceValue(String distanceValue) {
        this.distanceValue = distanceValue;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public String getDurationValue() {
        return durationValue;
    }

    public void setDurationValue(String durationValue) {
        this.durationValue = durationValue;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * Getter for onlineOrdersMinValue under a different name. The setter keeps the field's own
     * name, so reads and writes use mismatched method names.
     */
    public String getLowOrderValue() {
        return onlineOrdersMinValue;
    }

    public void setOnlineOrdersMinValue(String onlineOrdersMinValue) {
        this.onlineOrdersMinValue = onlineOrdersMinValue;
    }

    public String getOnlineOrdersDeliveryCharges() {
        return onlineOrdersDeliveryCharges;
    }

    public void setOnlineOrdersDeliveryCharges(String onlineOrdersDeliveryCharges) {
        this.onlineOrdersDeliveryCharges = onlineOrdersDeliveryCharges;
    }

    /**
     * id is the table's primary key. Updates and existence checks match rows on this value, so a
     * null id matches no stored row.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
