/*
 * Gson model of the address part of an order response: an id, a name, a locality, a city and an
 * invoice time, each a string mapped from the JSON key in its SerializedName. The keys "id" and
 * "name" map to the fields addressId and addressName. The invoice time has a setter but no getter,
 * so it can be written but not read back through this class.
 */
package com.seldenix.model.order2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderAddress implements Serializable {

    @Expose
    @SerializedName("id")
    private String addressId;

    @Expose
    @SerializedName("name")
    private String addressName;

    @Expose
    @SerializedName("locality")
    private String locality;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("invoicedAt")
    private String invoicedAt;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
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

    public void setInvoicedAt(String invoicedAt) {
        this.invoicedAt = invoicedAt;
    }

}
