/*
 * Holds the store locations read from "stores", which is null when the key is absent. getTitle
 * always returns null, so any Labeled consumer gets no key from it.
 */
package com.seldenix.model.store;

import com.seldenix.callback.Labeled;
import com.seldenix.model.LocationModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreList  implements Labeled, Serializable {

    @SerializedName("stores")
    private ArrayList<LocationModel> stores;

    public ArrayList<LocationModel> getStores() {
        return stores;
    }

    @Override
    public String getTitle() {
        return null;
    }


}
