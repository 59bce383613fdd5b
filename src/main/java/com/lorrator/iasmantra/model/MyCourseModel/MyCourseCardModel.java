/*
 * Wraps the purchasedccl reply: the categories in which the user owns a course, under "data",
 * as the same cards the catalogue uses.
 */
package com.lorrator.iasmantra.model.MyCourseModel;

import com.lorrator.iasmantra.model.CourseModel.OurCourseCardDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyCourseCardModel {

    private String success;
    private String message;

    @SerializedName("data")
    List<OurCourseCardDataModel> myCourseCardDataModels;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<OurCourseCardDataModel> getMyCourseCardDataModels() {
        return myCourseCardDataModels;
    }
}
