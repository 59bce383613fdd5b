/*
 * The free videos reply: a text success code and message, and the videos from "data", null when
 * that key is absent.
 */
package com.lorrator.iasmantra.model.FreeVideosModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreeVideosModel {
    String success,message;
    @SerializedName("data")
    List<FreeVideosDataModel> freeVideosDataModels;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<FreeVideosDataModel> getFreeVideosDataModels() {
        return freeVideosDataModels;
    }
}
