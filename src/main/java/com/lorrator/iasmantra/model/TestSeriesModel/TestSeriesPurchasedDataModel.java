/*
 * One bought test series in the purchasedtsl reply: its title, and in "t" the id of the test series
 * (which opens its PDFs).
 */
package com.lorrator.iasmantra.model.TestSeriesModel;

public class TestSeriesPurchasedDataModel {

    private String TestSeriesTitle;
    private int t;

    public String getTestSeriesTitle() {
        return TestSeriesTitle;
    }

    public int getT() {
        return t;
    }
}
