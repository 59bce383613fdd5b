/*
 * A free study material category: an int id and its FreeStudyMaterial text.
 */
package com.lorrator.iasmantra.model.FreeStudyMaterialModel;

public class FreeStudyMaterialCategoryDataModel {
    int id;
    String FreeStudyMaterial;

    public int getId() {
        return id;
    }

    public String getFreeStudyMaterial() {
        return FreeStudyMaterial;
    }
}
