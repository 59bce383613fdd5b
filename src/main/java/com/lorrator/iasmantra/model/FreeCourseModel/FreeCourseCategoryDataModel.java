/*
 * A free course category: an int id (0 when the key is absent) and the CourseCategory and
 * CourseImage text.
 */
package com.lorrator.iasmantra.model.FreeCourseModel;

public class FreeCourseCategoryDataModel {
    int id;
    String CourseCategory,CourseImage;

    public int getId() {
        return id;
    }

    public String getCourseCategory() {
        return CourseCategory;
    }

    public String getCourseImage() {
        return CourseImage;
    }
}
