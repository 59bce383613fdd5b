/*
 * The notifications reply: success code and message, and the full notification list under "data".
 */
package com.lorrator.iasmantra.model.NotificationModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationModel {
    private String success;
    private String message;

    /**
     * Read from the "data" array in server order; null if the key is missing, so check before
     * iterating it or taking its size.
     */
    @SerializedName("data")
    List<NotificationDataModel> notificationDataModels;

    /**
     * Gson sets the fields without calling this constructor, so a parsed reply never passes
     * through it.
     */
    public NotificationModel(String success, String message, List<NotificationDataModel> notificationDataModels) {
        this.success = success;
        this.message = message;
        this.notificationDataModels = notificationDataModels;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<NotificationDataModel> getNotificationDataModels() {
        return notificationDataModels;
    }
}
