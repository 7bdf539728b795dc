/*
 * Pairs a locality id with its display name, filled from JSON keys of the same names or built
 * directly through the two-argument constructor.
 */
package com.seldenix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Locality implements Serializable {

    @SerializedName("localityId")
    @Expose
    private String localityId;

    @SerializedName("localityName")
    @Expose
    private String localityName;

    /**
     * No-argument constructor, leaving both fields null until a deserializer assigns them.
     */
    public Locality() {
    }

    public Locality(String localityId, String localityName) {
        this.localityId = localityId;
        this.localityName = localityName;
    }

    public String getLocalityId() {
        return localityId;
    }

    public String getLocalityName() {
        return localityName;
    }
}
