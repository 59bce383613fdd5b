/*
 * The referral earnings ("MyEarnings") reply: success code and the credits under "data".
 */
package com.lorrator.iasmantra.model.ReferEarn;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Has no message field, so a "message" key in the reply is skipped and cannot be shown.
 */
public class ReferEarnHistoryModel {
    private String success;

    /**
     * The credits from "data"; null, not an empty list, when the reply lacks that key.
     */
    @SerializedName("data")
    List<ReferEarnHistoryDataModel> referEarnHistoryDataModels;

    public ReferEarnHistoryModel(String success, List<ReferEarnHistoryDataModel> referEarnHistoryDataModels) {
        this.success = success;
        this.referEarnHistoryDataModels = referEarnHistoryDataModels;
    }

    public String getSuccess() {
        return success;
    }

    public List<ReferEarnHistoryDataModel> getReferEarnHistoryDataModels() {
        return referEarnHistoryDataModels;
    }
}
