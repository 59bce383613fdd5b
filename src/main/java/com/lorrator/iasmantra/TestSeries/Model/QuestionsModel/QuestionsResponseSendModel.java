/*
 * Records one question's answer state on the client: its id and number, whether an option is
 * chosen, the chosen option's label, and whether it is flagged. It has no @SerializedName, so with
 * Gson's default naming it serializes under its own field names.
 */
package com.lorrator.iasmantra.TestSeries.Model.QuestionsModel;

public class QuestionsResponseSendModel {

    int question_id;
    int question_no;
    /**
     * The options list sets this to 1 when an option is chosen and to 0 when the choice is
     * cleared, and the question palette styles only these two values.
     */
    int selected_type;
    String selected_option_label;
    boolean is_marked;

    public QuestionsResponseSendModel(int question_id, int question_no, int selected_type, String selected_option_label, boolean is_marked) {
        this.question_id = question_id;
        this.question_no = question_no;
        this.selected_type = selected_type;
        this.selected_option_label = selected_option_label;
        this.is_marked = is_marked;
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

    public int getSelected_type() {
        return selected_type;
    }

    public void setSelected_type(int selected_type) {
        this.selected_type = selected_type;
    }

    public String getSelected_option_label() {
        return selected_option_label;
    }

    public void setSelected_option_label(String selected_option_label) {
        this.selected_option_label = selected_option_label;
    }

    public boolean isIs_marked() {
        return is_marked;
    }

    public void setIs_marked(boolean is_marked) {
        this.is_marked = is_marked;
    }
}
