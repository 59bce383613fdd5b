/*
 * One option of a question: its label (sent back as the chosen answer), its HTML text, and whether
 * the user has it selected on this device (false as it arrives).
 */
package com.lorrator.iasmantra.TestSeries.Model.QuestionsModel;

import com.google.gson.annotations.SerializedName;

public class OptionsModel {

    @SerializedName("label")
    String label;
    @SerializedName("text")
    String text;
    @SerializedName("is_selected")
    boolean is_selected;

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
