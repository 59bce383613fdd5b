/*
 * Holds one course category card: an int id plus name, image and price strings. It sits inside
 * OurCourseCardModel's "data" list. There is no @SerializedName, so with Gson's default naming
 * each JSON key must match the field name exactly, for example "CourseCategoryName".
 */
package com.lorrator.iasmantra.model.CourseModel;

public class OurCourseCardDataModel {

    private int id;
    private String CourseCategoryName;
    private String CourseCategoryImage;
    /**
     * The price is kept as whatever string the server sends. Nothing here parses it or checks it
     * as a number.
     */
    private String CourseCategoryPrice;

    public OurCourseCardDataModel(int id, String courseCategoryName, String courseCategoryImage, String courseCategoryPrice) {
        this.id = id;
        CourseCategoryName = courseCategoryName;
        CourseCategoryImage = courseCategoryImage;
        CourseCategoryPrice = courseCategoryPrice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseCategoryName() {
        return CourseCategoryName;
    }

    public void setCourseCategoryName(String courseCategoryName) {
        CourseCategoryName = courseCategoryName;
    }

    public String getCourseCategoryImage() {
        return CourseCategoryImage;
    }

    public void setCourseCategoryImage(String courseCategoryImage) {
        CourseCategoryImage = courseCategoryImage;
    }

    public String getCourseCategoryPrice() {
        return CourseCategoryPrice;
    }

    public void setCourseCategoryPrice(String courseCategoryPrice) {
        CourseCategoryPrice = courseCategoryPrice;
    }
}
