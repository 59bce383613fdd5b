/*
 * Holds one sub-course card: an int id and eight string attributes. Seven of them are read from
 * JSON keys that match their field names. Only the extra price field is renamed through
 * @SerializedName.
 */
package com.lorrator.iasmantra.model.CourseModel.SubCourseModel;

import com.google.gson.annotations.SerializedName;

public class SubCourseCardDataModal {
    /**
     * The fields are package-private, so code in this package can read them directly as well as
     * through the getters.
     */
    int id;
    /**
     * Priority, views and duration are stored as strings even where they look numeric. Comparing
     * them as strings would put "10" before "9", so parse them first if you order by them.
     */
    String CourseName,
            CourseDescription,
            CoursePrice,
            CoursePriority,
            CourseViews,
            CourseDuration,
            CourseImage;

    /**
     * This field reads the JSON key "CoursePriceExtraAttribute". MySubCourseCardDataModal keeps
     * that same key by naming its field after it instead.
     */
    @SerializedName("CoursePriceExtraAttribute")
    String CoursePriceExtra;

    /**
     * The nine parameters are positional, and all but id are Strings, so the compiler cannot catch
     * a swapped argument. The order is id, name, description, price, priority, views, duration,
     * image, extra price.
     */
    public SubCourseCardDataModal(int id, String courseName, String courseDescription, String coursePrice, String coursePriority, String courseViews, String courseDuration, String courseImage, String coursePriceExtra) {
        this.id = id;
        CourseName = courseName;
        CourseDescription = courseDescription;
        CoursePrice = coursePrice;
        CoursePriority = coursePriority;
        CourseViews = courseViews;
        CourseDuration = courseDuration;
        CourseImage = courseImage;
        CoursePriceExtra = coursePriceExtra;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getCourseDescription() {
        return CourseDescription;
    }

    public void setCourseDescription(String courseDescription) {
        CourseDescription = courseDescription;
    }

    public String getCoursePrice() {
        return CoursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        CoursePrice = coursePrice;
    }

    public String getCoursePriority() {
        return CoursePriority;
    }

    public void setCoursePriority(String coursePriority) {
        CoursePriority = coursePriority;
    }

    public String getCourseViews() {
        return CourseViews;
    }

    public void setCourseViews(String courseViews) {
        CourseViews = courseViews;
    }

    public String getCourseDuration() {
        return CourseDuration;
    }

    public void setCourseDuration(String courseDuration) {
        CourseDuration = courseDuration;
    }

    public String getCourseImage() {
        return CourseImage;
    }

    public void setCourseImage(String courseImage) {
        CourseImage = courseImage;
    }

    public String getCoursePriceExtra() {
        return CoursePriceExtra;
    }

    public void setCoursePriceExtra(String coursePriceExtra) {
        CoursePriceExtra = coursePriceExtra;
    }
}
