/*
 * The get-attempted-test-list reply: success code and message, and the user's attempts at the tests of
 * a course under "data".
 */
package com.lorrator.iasmantra.model.TestSeriesModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestSeriesAttemptModel {

    private String success;
    private String message;

    @SerializedName("data")
    List<TestSeriesAttemptedModel> testSeriesAttemptedModels;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<TestSeriesAttemptedModel> getTestSeriesAttemptedModels() {
        return testSeriesAttemptedModels;
    }
}
