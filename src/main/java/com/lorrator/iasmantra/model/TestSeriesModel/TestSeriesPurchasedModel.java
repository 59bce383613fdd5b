/*
 * The purchasedtsl reply: success code and message, and the user's bought test series under "data".
 */
package com.lorrator.iasmantra.model.TestSeriesModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestSeriesPurchasedModel {

    private String success;
    private String message;

    @SerializedName("data")
    List<TestSeriesPurchasedDataModel> testSeriesPurchasedDataModels;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<TestSeriesPurchasedDataModel> getTestSeriesPurchasedDataModels() {
        return testSeriesPurchasedDataModels;
    }
}
