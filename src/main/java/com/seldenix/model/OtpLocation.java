/*
 * Adds the "otp" string from a response to the fields inherited from BaseResponse.
 */
package com.seldenix.model;

import com.seldenix.response.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpLocation extends BaseResponse {
    @SerializedName("otp")
    @Expose
    private String otp;
    public String getOtp() {
        return otp;
    }

}
