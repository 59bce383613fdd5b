/*
 * Callbacks for tapping, or refreshing, the question item at a position.
 */
package com.lorrator.iasmantra.TestSeries.Listners;

public interface QuestionElementClickListner {
    void onQuestionElementClick(int pos);
    void refresh(int pos);
}
