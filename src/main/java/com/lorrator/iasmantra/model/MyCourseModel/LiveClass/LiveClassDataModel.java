/*
 * Mutable holder for one live class entry, the element type of LiveClassModel's "data" list. Gson
 * fills it by reflection, using each field's exact name as the JSON key (id, ClassName, ClassUrl
 * and so on), so renaming a field leaves its value null or 0 after parsing. The constructor copies
 * all seven values without checks, and each setter replaces one field.
 */
package com.lorrator.iasmantra.model.MyCourseModel.LiveClass;

public class LiveClassDataModel {
    int id;
    /**
     * ClassTime and ClassStatus stay raw strings like the rest, and nothing here parses or
     * validates them, so any format check falls to the caller.
     */
    String ClassName,ClassDescription,ClassUrl,ClassTime,ClassStatus,Image;


    public LiveClassDataModel(int id, String className, String classDescription, String classUrl, String classTime, String classStatus, String image) {
        this.id = id;
        ClassName = className;
        ClassDescription = classDescription;
        ClassUrl = classUrl;
        ClassTime = classTime;
        ClassStatus = classStatus;
        Image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getClassDescription() {
        return ClassDescription;
    }

    public void setClassDescription(String classDescription) {
        ClassDescription = classDescription;
    }

    public String getClassUrl() {
        return ClassUrl;
    }

    public void setClassUrl(String classUrl) {
        ClassUrl = classUrl;
    }

    public String getClassTime() {
        return ClassTime;
    }

    public void setClassTime(String classTime) {
        ClassTime = classTime;
    }

    public String getClassStatus() {
        return ClassStatus;
    }

    public void setClassStatus(String classStatus) {
        ClassStatus = classStatus;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
