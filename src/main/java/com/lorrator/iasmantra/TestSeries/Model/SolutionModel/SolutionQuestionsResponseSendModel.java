/*
 * Holds a reduced per-question state of number, selection type and flagged status, without the id
 * or option label that QuestionsResponseSendModel carries. It has no @SerializedName, so Gson's
 * default naming would use the field names as keys.
 */
package com.lorrator.iasmantra.TestSeries.Model.SolutionModel;

public class SolutionQuestionsResponseSendModel {

    int question_no;
    int selected_type;
    boolean is_marked;

    public SolutionQuestionsResponseSendModel(int question_no, int selected_type, boolean is_marked) {
        this.question_no = question_no;
        this.selected_type = selected_type;
        this.is_marked = is_marked;
    }

    public int getQuestion_no() {
        return question_no;
    }

    public void setQuestion_no(int question_no) {
        this.question_no = question_no;
    }

    public int getSelected_type() {
        return selected_type;
    }

    public void setSelected_type(int selected_type) {
        this.selected_type = selected_type;
    }

    public boolean isIs_marked() {
        return is_marked;
    }

    public void setIs_marked(boolean is_marked) {
        this.is_marked = is_marked;
    }
}
