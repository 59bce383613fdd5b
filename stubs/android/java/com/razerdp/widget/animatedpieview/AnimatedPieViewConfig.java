/*
 * Stand-in for AnimatedPieView (com.razerdp.widget.animatedpieview), which no registry serves:
 * what AnimatedPieView draws - the slices and how they are laid out, labelled and animated.
 * focusAlphaType only shapes the look of a slice picked by touch, which this stand-in does not offer.
 */
package com.razerdp.widget.animatedpieview;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.razerdp.widget.animatedpieview.data.IPieInfo;

import java.util.ArrayList;
import java.util.List;

public class AnimatedPieViewConfig {

    /** textGravity: the description sits above the guide line (otherwise below it). */
    static final int ABOVE = 0x20;

    float startAngle = -90f;
    final List<IPieInfo> data = new ArrayList<>();
    /** For each slice: draw its percentage instead of its description. */
    final List<Boolean> autoDesc = new ArrayList<>();
    float splitAngle;
    boolean drawText;
    long duration = 3000;
    float textSize = 24f;
    int textGravity = ABOVE;
    Interpolator interpolator = new LinearInterpolator();

    public AnimatedPieViewConfig startAngle(float startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public AnimatedPieViewConfig addData(IPieInfo info, boolean autoDesc) {
        data.add(info);
        this.autoDesc.add(autoDesc);
        return this;
    }

    public AnimatedPieViewConfig splitAngle(float splitAngle) {
        this.splitAngle = splitAngle;
        return this;
    }

    public AnimatedPieViewConfig drawText(boolean drawText) {
        this.drawText = drawText;
        return this;
    }

    public AnimatedPieViewConfig duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimatedPieViewConfig textSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public AnimatedPieViewConfig focusAlphaType(int focusAlphaType) {
        return this;
    }

    public AnimatedPieViewConfig textGravity(int textGravity) {
        this.textGravity = textGravity;
        return this;
    }

    public AnimatedPieViewConfig interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }
}
