/*
 * The tests reply for one test series: success ("1" bought, with its PDFs under "data"; "0" not bought;
 * "4" session over) and message.
 */
package com.lorrator.iasmantra.model.TestSeriesModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestSeriesElementModel {

    private String success;
    private String message;

    @SerializedName("data")
    List<TestSeriesElementDataModel> testSeriesElementDataModels;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<TestSeriesElementDataModel> getTestSeriesElementDataModels() {
        return testSeriesElementDataModels;
    }
}
