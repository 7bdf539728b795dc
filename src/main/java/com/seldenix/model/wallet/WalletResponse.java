/*
 * Extends BaseResponse with a wallet name, a list of points summaries and a list of transactions,
 * each filled by Gson from its SerializedName key. The lists have no initializer, so they are
 * null, not empty, when their key is missing.
 */
package com.seldenix.model.wallet;

import com.seldenix.response.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletResponse extends BaseResponse {

    @Expose
    @SerializedName("walletName")
    private String walletName;

    @Expose
    @SerializedName("walletDetails")
    private List<PointsSummary> walletDetails;

    @Expose
    @SerializedName("txnDetails")
    private List<WalletTransaction> txnDetails;

    public String getWalletName() {
        return walletName;
    }

    public List<PointsSummary> getWalletDetails() {
        return walletDetails;
    }

    public List<WalletTransaction> getTxnDetails() {
        return txnDetails;
    }
}
