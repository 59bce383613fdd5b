/*
 * One question of the questions reply: its id and number, the HTML text, the marks as text and the
 * options to choose from (the correct option is not sent).
 */
package com.lorrator.iasmantra.TestSeries.Model.QuestionsModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionsDataModel {

    @SerializedName("question_id")
    int question_id;
    @SerializedName("question_no")
    int question_no;
    @SerializedName("question_text")
    String question_text;
    @SerializedName("positive_mark")
    String postive_mark;
    @SerializedName("negative_mark")
    String negative_mark;
    @SerializedName("options")
    List<OptionsModel> optionsModels;

    public int getQuestion_id() {
        return question_id;
    }

    public int getQuestion_no() {
        return question_no;
    }

    public String getQuestion_text() {
        return question_text;
    }

    public String getPostive_mark() {
        return postive_mark;
    }

    public String getNegative_mark() {
        return negative_mark;
    }

    public List<OptionsModel> getOptionsModels() {
        return optionsModels;
    }
}
