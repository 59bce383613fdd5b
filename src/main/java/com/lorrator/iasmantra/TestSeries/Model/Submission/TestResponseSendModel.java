/*
 * Bundles a test submission: the test id, counts of total, answered, unanswered and flagged
 * questions, a time value, and the per-question answers. The counts are stored as given, and
 * nothing here checks that answered plus unanswered equals total_question or that the counts match
 * the list. The unannotated fields serialize under their own names with Gson defaults, while the
 * list goes out under "question_answers".
 */
package com.lorrator.iasmantra.TestSeries.Model.Submission;

import com.lorrator.iasmantra.TestSeries.Model.QuestionsModel.QuestionsResponseSendModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestResponseSendModel {

    int test_id;
    int total_question;
    int answered;
    int unanswered;
    int marked;
    /**
     * The field is a long, so the value is not limited to the int range; this class stores it
     * without conversion.
     */
    long time;

    /**
     * The Java field name differs from the key, so only this annotation sets the JSON name
     * "question_answers".
     */
    @SerializedName("question_answers")
    List<QuestionsResponseSendModel> questionsResponseSendModels;

    public TestResponseSendModel(int test_id, int total_question, int answered, int unanswered, int marked, long time, List<QuestionsResponseSendModel> questionsResponseSendModels) {
        this.test_id = test_id;
        this.total_question = total_question;
        this.answered = answered;
        this.unanswered = unanswered;
        this.marked = marked;
        this.time = time;
        this.questionsResponseSendModels = questionsResponseSendModels;
    }

    public int getTest_id() {
        return test_id;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }

    public int getTotal_question() {
        return total_question;
    }

    public void setTotal_question(int total_question) {
        this.total_question = total_question;
    }

    public int getAnswered() {
        return answered;
    }

    public void setAnswered(int answered) {
        this.answered = answered;
    }

    public int getUnanswered() {
        return unanswered;
    }

    public void setUnanswered(int unanswered) {
        this.unanswered = unanswered;
    }

    public int getMarked() {
        return marked;
    }

    public void setMarked(int marked) {
        this.marked = marked;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<QuestionsResponseSendModel> getQuestionsResponseSendModels() {
        return questionsResponseSendModels;
    }

    public void setQuestionsResponseSendModels(List<QuestionsResponseSendModel> questionsResponseSendModels) {
        this.questionsResponseSendModels = questionsResponseSendModels;
    }
}
