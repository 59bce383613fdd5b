/*
 * The mytests reply: success code and message, and the online tests of a course under "data".
 */
package com.lorrator.iasmantra.model.TestSeriesModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestSeriesListModel {

    private String success;
    private String message;

    @SerializedName("data")
    List<TestSeriesListDataModel> testSeriesListDataModels;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<TestSeriesListDataModel> getTestSeriesListDataModels() {
        return testSeriesListDataModels;
    }
}
