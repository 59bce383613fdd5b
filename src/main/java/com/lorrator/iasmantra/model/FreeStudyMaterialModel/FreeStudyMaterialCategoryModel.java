/*
 * The free study material categories reply: a text success code and message, and the categories
 * parsed from "data", which stay null rather than empty when the reply has no such key.
 */
package com.lorrator.iasmantra.model.FreeStudyMaterialModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FreeStudyMaterialCategoryModel {
    String success,message;
    @SerializedName("data")
    List<FreeStudyMaterialCategoryDataModel> freeStudyMaterialCategoryDataModels;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<FreeStudyMaterialCategoryDataModel> getFreeStudyMaterialCategoryDataModels() {
        return freeStudyMaterialCategoryDataModels;
    }
}
