/*
 * The free course categories reply: a text success code and message, and the categories from
 * "data"; the list is null, not empty, when the server omits that key.
 */
package com.lorrator.iasmantra.model.FreeCourseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreeCourseCategoryModel {
    String success,message;
    @SerializedName("data")
    List<FreeCourseCategoryDataModel> freeCourseCategoryDataModels;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<FreeCourseCategoryDataModel> getFreeCourseCategoryDataModels() {
        return freeCourseCategoryDataModels;
    }
}
