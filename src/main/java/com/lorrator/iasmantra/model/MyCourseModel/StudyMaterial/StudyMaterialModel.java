/*
 * The study material reply: a text success code and message, and the materials parsed from "data",
 * which stay null rather than empty when absent.
 */
package com.lorrator.iasmantra.model.MyCourseModel.StudyMaterial;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudyMaterialModel {
    String success,message;
    @SerializedName("data")
    List<StudyMaterialDataModel> studyMaterialDataModels;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<StudyMaterialDataModel> getStudyMaterialDataModels() {
        return studyMaterialDataModels;
    }
}
