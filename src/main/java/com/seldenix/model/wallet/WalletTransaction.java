/*
 * Gson model of one wallet transaction: amount, type, order id, creation time and name, all
 * strings. The type comes from the JSON key "txn_type" and the name from "txn_name".
 * WalletViewHolder reads the type as "1" or "2" to choose the sign and colour of the amount.
 */
package com.seldenix.model.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalletTransaction implements Serializable {

    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("txn_type")
    private String txnType;

    @Expose
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    @Expose
    @SerializedName("txn_name")
    private String txnName;

    public String getAmount() {
        return amount;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTxnName() {
        return txnName;
    }
}
