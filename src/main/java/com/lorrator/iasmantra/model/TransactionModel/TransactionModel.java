/*
 * The transactions reply: success code and message, and the user's payments under "data".
 */
package com.lorrator.iasmantra.model.TransactionModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionModel {
    private String success;
    private String message;

    /**
     * The payments from "data" in server order; null when the key is absent, so callers must check
     * before use.
     */
    @SerializedName("data")
    List<TransactionDataModel> transactionDataModels;

    /**
     * Builds a reply in code; Gson parsing sets the same three fields directly without calling it.
     */
    public TransactionModel(String success, String message, List<TransactionDataModel> transactionDataModels) {
        this.success = success;
        this.message = message;
        this.transactionDataModels = transactionDataModels;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<TransactionDataModel> getTransactionDataModels() {
        return transactionDataModels;
    }
}
