/*
 * Wraps the JSON "outlets" array as a list of Location2. It stays null when the key is absent.
 */
package com.seldenix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OutletList implements Serializable {
    @SerializedName("outlets")
    @Expose
    private List<Location2> outlets;

    public List<Location2> getOutlets() {
        return outlets;
    }
}
