/*
 * Stand-in for AnimatedPieView (com.razerdp.widget.animatedpieview), which no registry serves:
 * a slice given by value, colour and description, with the typeface its description is drawn in.
 */
package com.razerdp.widget.animatedpieview.data;

import android.graphics.Typeface;

public class SimplePieInfo implements IPieInfo {

    private final double value;
    private final int color;
    private final String desc;
    private Typeface typeface = Typeface.DEFAULT;

    public SimplePieInfo(double value, int color, String desc) {
        this.value = value;
        this.color = color;
        this.desc = desc;
    }

    public SimplePieInfo setTypeFace(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public Typeface getTypeFace() {
        return typeface;
    }
}
