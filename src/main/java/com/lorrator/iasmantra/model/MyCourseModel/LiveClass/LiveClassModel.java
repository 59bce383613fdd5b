/*
 * Top-level response for the live class list. Gson maps the "data" array to LiveClassDataModel
 * entries and the "licenseUrl" and "playerUrl" keys to their strings. success and message carry no
 * annotation, so their own field names serve as keys. Callers read the getters after parsing, and
 * the setters only swap references.
 */
package com.lorrator.iasmantra.model.MyCourseModel.LiveClass;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveClassModel {
    /**
     * success is a String, not a boolean, so callers compare its text rather than test it as true
     * or false.
     */
    String success,message;
    /**
     * If the "data" key is absent the field stays null, so getLiveClassDataModels can return null
     * as well as an empty list.
     */
    @SerializedName("data")
    List<LiveClassDataModel> liveClassDataModels;
    @SerializedName("licenseUrl")
    String licenseUrl;
    @SerializedName("playerUrl")
    String playerUrl;

    public LiveClassModel(String success, String message, List<LiveClassDataModel> liveClassDataModels, String licenseUrl, String playerUrl) {
        this.success = success;
        this.message = message;
        this.liveClassDataModels = liveClassDataModels;
        this.licenseUrl = licenseUrl;
        this.playerUrl = playerUrl;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show up in this model.
     */
    public List<LiveClassDataModel> getLiveClassDataModels() {
        return liveClassDataModels;
    }

    public void setLiveClassDataModels(List<LiveClassDataModel> liveClassDataModels) {
        this.liveClassDataModels = liveClassDataModels;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public void setPlayerUrl(String playerUrl) {
        this.playerUrl = playerUrl;
    }
}
