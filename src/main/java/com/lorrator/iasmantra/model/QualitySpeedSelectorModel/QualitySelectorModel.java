/*
 * One option in a selection list: the label shown and whether it is the current choice, both fixed
 * when built since there are no setters.
 */
package com.lorrator.iasmantra.model.QualitySpeedSelectorModel;

public class QualitySelectorModel {
    String label;
    boolean isSelected;

    public QualitySelectorModel(String label, boolean isSelected) {
        this.label = label;
        this.isSelected = isSelected;
    }

    public String getLabel() {
        return label;
    }

    public boolean getIsSelected() {
        return isSelected;
    }
}
