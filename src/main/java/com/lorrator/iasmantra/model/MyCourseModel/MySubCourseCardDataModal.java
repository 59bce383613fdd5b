/*
 * Holds one sub-course card for the "my courses" view. It has the same id and eight string
 * attributes as SubCourseCardDataModal, plus an extra int, cc. There are no annotations, so every
 * JSON key must match its field name under Gson's default naming.
 */
package com.lorrator.iasmantra.model.MyCourseModel;

public class MySubCourseCardDataModal {

    /**
     * The fields are package-private, so they can be read directly within this package as well as
     * through the getters.
     */
    int id;
    String CourseName,
            CourseDescription,
            CoursePrice,
            CoursePriority,
            CourseViews,
            CourseDuration,
            CourseImage,
            CoursePriceExtraAttribute;

    /**
     * cc is stored and returned exactly as given. This class attaches no rule or range to it.
     */
    int cc;

    /**
     * Ten positional parameters, all Strings except id and cc, so a misplaced argument still
     * compiles. The order is id, name, description, price, priority, views, duration, image, extra
     * price attribute, then cc.
     */
    public MySubCourseCardDataModal(int id, String courseName, String courseDescription, String coursePrice, String coursePriority, String courseViews, String courseDuration, String courseImage, String coursePriceExtraAttribute, int cc) {
        this.id = id;
        CourseName = courseName;
        CourseDescription = courseDescription;
        CoursePrice = coursePrice;
        CoursePriority = coursePriority;
        CourseViews = courseViews;
        CourseDuration = courseDuration;
        CourseImage = courseImage;
        CoursePriceExtraAttribute = coursePriceExtraAttribute;
        this.cc = cc;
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

    public String getCoursePriceExtraAttribute() {
        return CoursePriceExtraAttribute;
    }

    public void setCoursePriceExtraAttribute(String coursePriceExtraAttribute) {
        CoursePriceExtraAttribute = coursePriceExtraAttribute;
    }

    public int getCc() {
        return cc;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }
}
