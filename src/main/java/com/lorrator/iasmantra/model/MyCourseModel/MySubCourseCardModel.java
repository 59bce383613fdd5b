/*
 * Wraps the purchasedcl reply: the user's purchased courses in one category, under "data".
 */
package com.lorrator.iasmantra.model.MyCourseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MySubCourseCardModel {

    private String success;
    private String message;

    @SerializedName("data")
    List<MySubCourseCardDataModal> mySubCourseCardDataModals;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<MySubCourseCardDataModal> getMySubCourseCardDataModals() {
        return mySubCourseCardDataModals;
    }
}
