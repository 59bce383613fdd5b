/*
 * Describes one question as returned for the solutions view: its id, number and text, its marks,
 * flags for whether it was marked, answered correctly and selected, and its options. Gson fills
 * the fields by the JSON keys in @SerializedName, and a missing key leaves ints at 0, booleans
 * false, and the Strings and list null. It is the element type of the question list in
 * SolutionQuestionsModel.
 */
package com.lorrator.iasmantra.TestSeries.Model.SolutionModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SolutionQuestionsDataModel {

    @SerializedName("question_id")
    int question_id;
    @SerializedName("question_no")
    int question_no;
    @SerializedName("question_text")
    String question_text;
    /**
     * The field postive_mark reads the "positive_mark" key, and the annotation fixes that key, so
     * the field can be renamed without affecting parsing. Both marks arrive as strings, so any
     * arithmetic on them needs parsing first.
     */
    @SerializedName("positive_mark")
    String postive_mark;
    @SerializedName("negative_mark")
    String negative_mark;
    @SerializedName("is_marked")
    boolean is_marked;
    @SerializedName("is_correct")
    boolean is_correct;
    /**
     * is_selected and is_correct are independent booleans here; this class derives neither one
     * from the other or from the options.
     */
    @SerializedName("is_selected")
    boolean is_selected;
    @SerializedName("options")
    List<SolutionOptionsModel> solutionOptionsModels;

    public SolutionQuestionsDataModel(int question_id, int question_no, String question_text, String postive_mark, String negative_mark, boolean is_marked, boolean is_correct, boolean is_selected, List<SolutionOptionsModel> solutionOptionsModels) {
        this.question_id = question_id;
        this.question_no = question_no;
        this.question_text = question_text;
        this.postive_mark = postive_mark;
        this.negative_mark = negative_mark;
        this.is_marked = is_marked;
        this.is_correct = is_correct;
        this.is_selected = is_selected;
        this.solutionOptionsModels = solutionOptionsModels;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getQuestion_no() {
        return question_no;
    }

    public void setQuestion_no(int question_no) {
        this.question_no = question_no;
    }

    public String getQuestion_text() {
        return question_text;
    }

    public void setQuestion_text(String question_text) {
        this.question_text = question_text;
    }

    public String getPostive_mark() {
        return postive_mark;
    }

    public void setPostive_mark(String postive_mark) {
        this.postive_mark = postive_mark;
    }

    public String getNegative_mark() {
        return negative_mark;
    }

    public void setNegative_mark(String negative_mark) {
        this.negative_mark = negative_mark;
    }

    public boolean isIs_marked() {
        return is_marked;
    }

    public void setIs_marked(boolean is_marked) {
        this.is_marked = is_marked;
    }

    public boolean isIs_correct() {
        return is_correct;
    }

    public void setIs_correct(boolean is_correct) {
        this.is_correct = is_correct;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public List<SolutionOptionsModel> getSolutionOptionsModels() {
        return solutionOptionsModels;
    }

    public void setSolutionOptionsModels(List<SolutionOptionsModel> solutionOptionsModels) {
        this.solutionOptionsModels = solutionOptionsModels;
    }
}
