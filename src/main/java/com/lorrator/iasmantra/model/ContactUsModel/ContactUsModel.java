/*
 * The contact reply: success code and message, and the contact entries under "data" (the app
 * reads the first).
 */
package com.lorrator.iasmantra.model.ContactUsModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactUsModel {
    private String success;
    private String message;

    @SerializedName("data")
    List<ContactUsDataModel> contactUsDataModels;

    public ContactUsModel(String success, String message, List<ContactUsDataModel> contactUsDataModels) {
        this.success = success;
        this.message = message;
        this.contactUsDataModels = contactUsDataModels;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<ContactUsDataModel> getContactUsDataModels() {
        return contactUsDataModels;
    }
}
