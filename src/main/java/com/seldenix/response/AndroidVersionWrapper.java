/*
 * Reads the "android" object of a version response into an AppVersionInfo, which is null when the
 * key is absent.
 */
package com.seldenix.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AndroidVersionWrapper implements Serializable{

    @SerializedName("android")
    @Expose
    AppVersionInfo android;

    public AppVersionInfo getAndroid() {
        return android;
    }
}
