/*
 * Mutable record for one study material item, holding an id, title, description, url, a numeric c
 * and a status flag. The constructor sets them all together and setters change them one at a time.
 * No value is checked, so a null url is stored and returned as given.
 */
package com.lorrator.iasmantra.model.MyCourseModel.StudyMaterial;

public class StudyMaterialDataModel{
    int id;
    String Title,Description,url;
    int c;
    /**
     * status is a primitive boolean, so unlike the String fields it can never be null.
     */
    boolean status;

    public StudyMaterialDataModel(int id, String title, String description, String url, int c, boolean status) {
        this.id = id;
        Title = title;
        Description = description;
        this.url = url;
        this.c = c;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
