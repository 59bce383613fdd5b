/*
 * One option of a solved question: label, HTML text, whether it is the right option and whether
 * the user chose it.
 */
package com.lorrator.iasmantra.TestSeries.Model.SolutionModel;

import com.google.gson.annotations.SerializedName;

public class SolutionOptionsModel {

    @SerializedName("label")
    String label;
    @SerializedName("text")
    String text;
    @SerializedName("is_correct")
    boolean is_correct;
    @SerializedName("is_selected")
    boolean is_selected;

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public boolean isIs_correct() {
        return is_correct;
    }

    public boolean isIs_selected() {
        return is_selected;
    }
}
