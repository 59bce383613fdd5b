/*
 * Callback asking to switch to the question element at switch_to.
 */
package com.lorrator.iasmantra.TestSeries.Listners;

public interface QuestionSwitchListner {
    void switchElement(int switch_to);
}
