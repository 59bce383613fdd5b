/*
 * Wraps the course category response: a string success flag and the list of category cards.
 */
package com.lorrator.iasmantra.model.CourseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OurCourseCardModel {

    /**
     * With no annotation, this field is read from the JSON key "success" under Gson's default
     * naming.
     */
    private String success;

    /**
     * This maps the JSON array under "data" to this field, so the field name can change without
     * affecting parsing.
     */
    @SerializedName("data")
    List<OurCourseCardDataModel> ourCourseCardDataModels;

    public OurCourseCardModel(String success, List<OurCourseCardDataModel> ourCourseCardDataModels) {
        this.success = success;
        this.ourCourseCardDataModels = ourCourseCardDataModels;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<OurCourseCardDataModel> getOurCourseCardDataModels() {
        return ourCourseCardDataModels;
    }

    public void setOurCourseCardDataModels(List<OurCourseCardDataModel> ourCourseCardDataModels) {
        this.ourCourseCardDataModels = ourCourseCardDataModels;
    }
}
