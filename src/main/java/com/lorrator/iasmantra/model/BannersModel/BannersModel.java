/*
 * The banners reply: success code and the banner list under "data".
 */
package com.lorrator.iasmantra.model.BannersModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannersModel {
    private String success;

    /**
     * Gson fills this from the "data" array; it stays null when the reply has no such key.
     */
    @SerializedName("data")
    List<BannersDataModel> bannersDataModels;

    /**
     * Gson does not call this constructor when parsing; it sets the fields directly.
     */
    public BannersModel(String success, List<BannersDataModel> bannersDataModels) {
        this.success = success;
        this.bannersDataModels = bannersDataModels;
    }

    public String getSuccess() {
        return success;
    }

    public List<BannersDataModel> getBannersDataModels() {
        return bannersDataModels;
    }
}
