/*
 * A reply carrying a text success code and the view count, 0 when the key is missing.
 */
package com.lorrator.iasmantra.model.MyCourseModel.RecordedClass;

public class DecreaseViewsModel {
    String success,message;
    int views;

    public String getSuccess() {
        return success;
    }

    public int getViews() {
        return views;
    }
}
