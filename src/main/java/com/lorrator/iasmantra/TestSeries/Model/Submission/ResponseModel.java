/*
 * The save-answers reply: success code and message, and on success the orderId under which the
 * attempt was stored together with the test id (tid), which open the result.
 */
package com.lorrator.iasmantra.TestSeries.Model.Submission;

import com.google.gson.annotations.SerializedName;

public class ResponseModel {

    @SerializedName("success")
    String success;
    @SerializedName("message")
    String message;
    @SerializedName("orderId")
    String orderId;
    @SerializedName("tid")
    int tid;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getTid() {
        return tid;
    }
}
