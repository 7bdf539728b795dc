/*
 * Holds the app version string and integer code from the JSON keys "AppVersion" and "AppCode"; a
 * missing code reads as 0.
 */
package com.seldenix.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppVersionInfo implements Serializable{

    @SerializedName("AppVersion")
    @Expose
    private String appVersion;

    @SerializedName("AppCode")
    @Expose
    private int appCode;

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppCode() {
        return appCode;
    }
}
