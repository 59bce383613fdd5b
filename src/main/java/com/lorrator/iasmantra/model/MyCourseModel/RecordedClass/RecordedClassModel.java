/*
 * Response wrapper for the recorded class list. Gson maps "data" to RecordedClassDataModel entries
 * and reads "playbackUrl", "licenseUrl" and "index" into the fields of those names, while success
 * and message use their field names as keys. The two URLs sit once on the wrapper, not on each
 * entry.
 */
package com.lorrator.iasmantra.model.MyCourseModel.RecordedClass;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordedClassModel {
    String success,message;
    @SerializedName("data")
    List<RecordedClassDataModel> recordedClassDataModels;
    @SerializedName("playbackUrl")
    String playbackUrl;
    @SerializedName("licenseUrl")
    String licenseUrl;
    /**
     * index is not checked against the data list: a missing key leaves it 0, and a value past the
     * end fails only when a caller uses it to index the list.
     */
    @SerializedName("index")
    int index;

    public RecordedClassModel(String success, String message, List<RecordedClassDataModel> recordedClassDataModels, String playbackUrl, String licenseUrl, int index) {
        this.success = success;
        this.message = message;
        this.recordedClassDataModels = recordedClassDataModels;
        this.playbackUrl = playbackUrl;
        this.licenseUrl = licenseUrl;
        this.index = index;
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
     * Returns the held reference, not a copy, and it is null when "data" was absent.
     */
    public List<RecordedClassDataModel> getRecordedClassDataModels() {
        return recordedClassDataModels;
    }

    public void setRecordedClassDataModels(List<RecordedClassDataModel> recordedClassDataModels) {
        this.recordedClassDataModels = recordedClassDataModels;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
