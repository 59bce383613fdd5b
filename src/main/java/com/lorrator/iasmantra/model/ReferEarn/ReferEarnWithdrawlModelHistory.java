/*
 * The reply of "withdrawlHistory" and "withdrawl": success code and message, and withdrawal
 * records under "data" (for a new withdrawal, the new record first). The list is added to in place.
 */
package com.lorrator.iasmantra.model.ReferEarn;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferEarnWithdrawlModelHistory {
    private String success;
    private String message;

    @SerializedName("data")
    List<ReferEarnWithdrawlModelDataHistory> referEarnWithdrawlModelDataHistories;

    public ReferEarnWithdrawlModelHistory(String success, String message, List<ReferEarnWithdrawlModelDataHistory> referEarnWithdrawlModelDataHistories) {
        this.success = success;
        this.message = message;
        this.referEarnWithdrawlModelDataHistories = referEarnWithdrawlModelDataHistories;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ReferEarnWithdrawlModelDataHistory> getReferEarnWithdrawlModelDataHistories() {
        return referEarnWithdrawlModelDataHistories;
    }
}
