/*
 * Holds one entry inside a test series as a plain mutable object: an id, title, description, a pdf
 * string and the int t, all set by the constructor and read or replaced by one getter and setter
 * each, with no validation.
 */
package com.lorrator.iasmantra.model.TestSeriesModel;

public class TestSeriesElementDataModel {

    private int id;
    private String Title;
    private String Description;
    /**
     * Only the string is kept; nothing here opens or checks the pdf it refers to.
     */
    private String pdf;
    private int t;

    /**
     * Title, description and pdf are adjacent Strings, so passing them in the wrong order compiles
     * without error.
     */
    public TestSeriesElementDataModel(int id, String title, String description, String pdf, int t) {
        this.id = id;
        Title = title;
        Description = description;
        this.pdf = pdf;
        this.t = t;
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

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }
}
