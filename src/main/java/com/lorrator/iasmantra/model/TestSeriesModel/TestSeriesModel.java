/*
 * The testseries reply: success code and message, and the test series on sale under "data".
 */
package com.lorrator.iasmantra.model.TestSeriesModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestSeriesModel {

    private String success;
    private String message;

    @SerializedName("data")
    List<TestSeriesDataModel> testSeriesDataModels;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<TestSeriesDataModel> getTestSeriesDataModels() {
        return testSeriesDataModels;
    }
}
