/*
 * One attempt in the get-attempted-test-list reply: the orderId it was stored under, the marks
 * obtained, its date, and under "test" the test it belongs to (id and title).
 */
package com.lorrator.iasmantra.model.TestSeriesModel;

import com.google.gson.annotations.SerializedName;

public class TestSeriesAttemptedModel {

    @SerializedName("orderId")
    String orderId;
    @SerializedName("obtained_marks")
    String obtained_marks;
    @SerializedName("date")
    String date;
    @SerializedName("test")
    TestSeriesListDataModel testSeriesAttemptedDataModel;

    public String getOrderId() {
        return orderId;
    }

    public String getObtained_marks() {
        return obtained_marks;
    }

    public String getDate() {
        return date;
    }

    public TestSeriesListDataModel getTestSeriesAttemptedDataModel() {
        return testSeriesAttemptedDataModel;
    }
}
