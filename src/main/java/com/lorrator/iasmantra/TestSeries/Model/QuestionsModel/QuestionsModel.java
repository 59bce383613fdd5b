/*
 * Holds one parsed test payload from JSON: a success flag and message as strings, the test's id,
 * title, question count and duration in milliseconds, and the list of questions under the
 * "questions" key. Each @SerializedName ties a field to its JSON key, so renaming a Java field
 * does not affect parsing, but changing an annotation string does. Gson sets the fields directly,
 * and a key absent from the response leaves the int and long fields at 0 and the String and List
 * fields null.
 */
package com.lorrator.iasmantra.TestSeries.Model.QuestionsModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionsModel {

    @SerializedName("success")
    String success;
    @SerializedName("message")
    String message;
    @SerializedName("test_id")
    int test_id;
    @SerializedName("test_title")
    String test_title;
    @SerializedName("question_count")
    int question_count;
    @SerializedName("duration_millis")
    long duration_millis;
    /**
     * question_count is a separate field from this list; nothing here keeps it equal to the list's
     * size.
     */
    @SerializedName("questions")
    List<QuestionsDataModel> questionsDataModels;

    public QuestionsModel(String success, String message, int test_id, String test_title, int question_count, long duration_millis, List<QuestionsDataModel> questionsDataModels) {
        this.success = success;
        this.message = message;
        this.test_id = test_id;
        this.test_title = test_title;
        this.question_count = question_count;
        this.duration_millis = duration_millis;
        this.questionsDataModels = questionsDataModels;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTest_id() {
        return test_id;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }

    public String getTest_title() {
        return test_title;
    }

    public void setTest_title(String test_title) {
        this.test_title = test_title;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(int question_count) {
        this.question_count = question_count;
    }

    public long getDuration_millis() {
        return duration_millis;
    }

    public void setDuration_millis(long duration_millis) {
        this.duration_millis = duration_millis;
    }

    public List<QuestionsDataModel> getQuestionsDataModels() {
        return questionsDataModels;
    }

    public void setQuestionsDataModels(List<QuestionsDataModel> questionsDataModels) {
        this.questionsDataModels = questionsDataModels;
    }
}
