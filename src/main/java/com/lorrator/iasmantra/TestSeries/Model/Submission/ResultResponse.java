/*
 * The get-result reply for one attempt, all computed by the server: the counts of correct, wrong and
 * unanswered questions, the number of questions, the score and the test's total marks.
 */
package com.lorrator.iasmantra.TestSeries.Model.Submission;

import com.google.gson.annotations.SerializedName;

public class ResultResponse {

    @SerializedName("success")
    String success;
    @SerializedName("message")
    String message;
    @SerializedName("correct")
    int correct;
    @SerializedName("wrong")
    int wrong;
    @SerializedName("unanswered")
    int unanswered;
    @SerializedName("total_question")
    int total_question;
    @SerializedName("score")
    String score;
    @SerializedName("totalMarks")
    String totalMarks;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getCorrect() {
        return correct;
    }

    public int getWrong() {
        return wrong;
    }

    public int getUnanswered() {
        return unanswered;
    }

    public int getTotal_question() {
        return total_question;
    }

    public String getScore() {
        return score;
    }

    public String getTotalMarks() {
        return totalMarks;
    }
}
