/*
 * Holds one test series record as a plain mutable object: an id, title, description, price and
 * image reference kept as strings, plus the two ints n_ot and n_ou. The constructor sets every
 * field. Each getter and setter reads or replaces one field with no checks, so nulls, empty
 * strings and any int value pass through unchanged.
 */
package com.lorrator.iasmantra.model.TestSeriesModel;

public class TestSeriesDataModel {

    private int id;
    private String Title;
    private String Description;
    /**
     * The price is text, so this class does no numeric parsing or formatting; a caller that needs
     * a number must parse it and handle a failure itself.
     */
    private String TestSeriesPrice;
    /**
     * Only a string reference to the image is stored; no image data is loaded or checked here.
     */
    private String TestSeriesImage;
    private int n_ot;
    private int n_ou;

    /**
     * The four String parameters sit side by side, so swapping title and description still
     * compiles and silently stores each in the other's field.
     */
    public TestSeriesDataModel(int id, String title, String description, String testSeriesPrice, String testSeriesImage, int n_ot, int n_ou) {
        this.id = id;
        Title = title;
        Description = description;
        TestSeriesPrice = testSeriesPrice;
        TestSeriesImage = testSeriesImage;
        this.n_ot = n_ot;
        this.n_ou = n_ou;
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

    public String getTestSeriesPrice() {
        return TestSeriesPrice;
    }

    public void setTestSeriesPrice(String testSeriesPrice) {
        TestSeriesPrice = testSeriesPrice;
    }

    public String getTestSeriesImage() {
        return TestSeriesImage;
    }

    public void setTestSeriesImage(String testSeriesImage) {
        TestSeriesImage = testSeriesImage;
    }

    public int getN_ot() {
        return n_ot;
    }

    public void setN_ot(int n_ot) {
        this.n_ot = n_ot;
    }

    public int getN_ou() {
        return n_ou;
    }

    public void setN_ou(int n_ou) {
        this.n_ou = n_ou;
    }
}
