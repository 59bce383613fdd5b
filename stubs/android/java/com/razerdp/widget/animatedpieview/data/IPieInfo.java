/*
 * Stand-in for AnimatedPieView (com.razerdp.widget.animatedpieview), which no registry serves:
 * one slice of the pie - its value, colour and description.
 */
package com.razerdp.widget.animatedpieview.data;

import android.graphics.Typeface;

public interface IPieInfo {

    double getValue();

    int getColor();

    String getDesc();

    Typeface getTypeFace();
}
