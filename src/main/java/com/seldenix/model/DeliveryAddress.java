/*
 * Holds one delivery address as read from JSON through Gson, with each @Expose field bound to the
 * key named in @SerializedName. It can be passed as a Java-serialized object, and through Labeled
 * it offers getTitle. All values, coordinates included, are kept as strings, so callers must parse
 * latitude, longitude or pin themselves. Some fields have only a getter (email, localityId,
 * locality's counterpart deliveryAvailable) and are filled only from JSON. Others (pin, state)
 * have only a setter and are read back only through serialization.
 */
package com.seldenix.model;

import com.seldenix.callback.Labeled;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryAddress implements Labeled, Serializable {
    @SerializedName("deliveryAddressId")
    @Expose
    private String deliveryAddressId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("addressLine1")
    @Expose
    private String addressLine1;
    @SerializedName("addressLine2")
    @Expose
    private String addressLine2;
    @SerializedName("pin")
    @Expose
    private String pin;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    /**
     * Coordinates arrive as text. A missing or blank value must be handled before any numeric
     * parse.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * Kept as the raw string from the response, not a boolean. Callers compare it as text.
     */
    @SerializedName("deliveryAvailable")
    @Expose
    private String deliveryAvailable;

    @SerializedName("locality")
    @Expose
    private String locality;

    @SerializedName("localityId")
    @Expose
    private String localityId;

    @SerializedName("email")
    @Expose
    private String email;
    private String id;

    public String getEmail() {
        return email;
    }

    public String getLocalityId() {
        return localityId;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getDeliveryAvailable() {
        return deliveryAvailable;
    }

    public String getDeliveryAddressId() {
        return deliveryAddressId;
    }

    public void setDeliveryAddressId(String deliveryAddressId) {
        this.deliveryAddressId = deliveryAddressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    /**
     * pin has a setter but no getter here, so its value is visible only after serialization.
     */
    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    /**
     * The Labeled title is the unannotated id, not the name or an address line. It stays null
     * until setId has been called.
     */
    @Override
    public String getTitle() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
