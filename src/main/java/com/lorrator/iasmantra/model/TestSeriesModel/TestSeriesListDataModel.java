/*
 * Holds one test in a list of tests, as read from JSON through Gson. It carries the question
 * count, duration, mark strings, instructions, description, an attempt flag and the int
 * testseries. Every field has one plain getter and setter, and only description maps to a JSON key
 * that differs from its Java name.
 */
package com.lorrator.iasmantra.model.TestSeriesModel;

import com.google.gson.annotations.SerializedName;

public class TestSeriesListDataModel {

    /**
     * Fields have no access modifier, so other classes in this package can read and write them
     * directly, bypassing the setters.
     */
    int id;

    /**
     * The getter for this boolean is isAttempt, following the bean naming for booleans.
     */
    boolean attempt;

    String title;

    int no_of_questions;

    int duration;

    /**
     * Both marks stay as strings, so no arithmetic on them happens in this class.
     */
    String positive_mark;

    String negative_mark;

    String instructions;

    /**
     * Gson reads the JSON key "desc" into this field and writes it back under "desc"; every other
     * field uses its own Java name as the key, for example "no_of_questions".
     */
    @SerializedName("desc")
    String description;

    String marks;

    int testseries;

    /**
     * There is no no-argument constructor, so Gson builds instances without calling this one; any
     * key missing from the JSON leaves its field at the Java default, such as 0 for duration,
     * false for attempt and null for marks.
     */
    public TestSeriesListDataModel(int id, boolean attempt, String title, int no_of_questions, int duration, String positive_mark, String negative_mark, String instructions, String description, String marks, int testseries) {
        this.id = id;
        this.attempt = attempt;
        this.title = title;
        this.no_of_questions = no_of_questions;
        this.duration = duration;
        this.positive_mark = positive_mark;
        this.negative_mark = negative_mark;
        this.instructions = instructions;
        this.description = description;
        this.marks = marks;
        this.testseries = testseries;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAttempt() {
        return attempt;
    }

    public void setAttempt(boolean attempt) {
        this.attempt = attempt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNo_of_questions() {
        return no_of_questions;
    }

    public void setNo_of_questions(int no_of_questions) {
        this.no_of_questions = no_of_questions;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPositive_mark() {
        return positive_mark;
    }

    public void setPositive_mark(String positive_mark) {
        this.positive_mark = positive_mark;
    }

    public String getNegative_mark() {
        return negative_mark;
    }

    public void setNegative_mark(String negative_mark) {
        this.negative_mark = negative_mark;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public int getTestseries() {
        return testseries;
    }

    public void setTestseries(int testseries) {
        this.testseries = testseries;
    }
}
