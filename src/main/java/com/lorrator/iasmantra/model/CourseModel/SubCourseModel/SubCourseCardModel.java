/*
 * Wraps the courses reply for one category: a string success flag, a message shown when it is
 * not "1", and the course cards under "data".
 */
package com.lorrator.iasmantra.model.CourseModel.SubCourseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubCourseCardModel {

    private String success;
    private String message;

    @SerializedName("data")
    List<SubCourseCardDataModal> subCourseCardDataModals;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<SubCourseCardDataModal> getSubCourseCardDataModals() {
        return subCourseCardDataModals;
    }
}
