/*
 * The referral earnings ("MyEarnings") reply: success code and message, and the credits under
 * "data".
 */
package com.lorrator.iasmantra.model.ReferEarn;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferEarnHistoryModel {
    private String success;
    private String message;

    @SerializedName("data")
    List<ReferEarnHistoryDataModel> referEarnHistoryDataModels;

    public ReferEarnHistoryModel(String success, String message, List<ReferEarnHistoryDataModel> referEarnHistoryDataModels) {
        this.success = success;
        this.message = message;
        this.referEarnHistoryDataModels = referEarnHistoryDataModels;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ReferEarnHistoryDataModel> getReferEarnHistoryDataModels() {
        return referEarnHistoryDataModels;
    }
}
