/*
 * Adds a locality mapping string, a list of Locality under "locality_list" and a list of addresses
 * under "rows" to the base status and message.
 */
package com.seldenix.response;

import com.seldenix.model.Locality;
import com.seldenix.model.DeliveryAddress;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LocalityResponse extends BaseResponse implements Serializable{

    @SerializedName("localityMapping")
    @Expose
    private String localityMapping;
    @SerializedName("locality_list")
    @Expose
    private List<Locality> localityList;

    /**
     * Holds com.seldenix.model.DeliveryAddress because of the explicit import, which shadows the
     * class of the same name in this package.
     */
    @SerializedName("rows")
    @Expose
    private List<DeliveryAddress> rows;

    public String getLocalityMapping() {
        return localityMapping;
    }

    public List<Locality> getLocalityList() {
        return localityList;
    }

    public List<DeliveryAddress> getRows() {
        return rows;
    }
}
