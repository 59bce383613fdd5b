/*
 * Stand-in for AnimatedPieView (com.razerdp.widget.animatedpieview), which no registry serves:
 * a ring chart of the config's slices, each as large as its share of the total, drawn from the
 * start angle with the split angle left between slices. start() sweeps it in over the config's
 * duration; once whole, each slice's description is drawn at the end of a guide line.
 */
package com.razerdp.widget.animatedpieview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.razerdp.widget.animatedpieview.data.IPieInfo;

public class AnimatedPieView extends View {

    private AnimatedPieViewConfig config = new AnimatedPieViewConfig();
    /** How much of the ring is drawn, 0..1. */
    private float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public AnimatedPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyConfig(AnimatedPieViewConfig config) {
        this.config = config;
        invalidate();
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(config.duration);
        animator.setInterpolator(config.interpolator);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double total = 0;
        for (IPieInfo info : config.data) {
            total += info.getValue();
        }
        if (total <= 0 || progress <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * (config.drawText ? 0.55f : 0.8f);
        float ringWidth = radius / 3f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float drawnUntil = config.startAngle + 360f * progress;
        float angle = config.startAngle;
        for (int i = 0; i < config.data.size(); i++) {
            IPieInfo info = config.data.get(i);
            float share = (float) (info.getValue() / total);
            float sweep = Math.max(0f, 360f * share - config.splitAngle);
            float visible = Math.min(sweep, drawnUntil - angle);
            if (visible > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ringWidth);
                paint.setColor(info.getColor());
                canvas.drawArc(oval, angle, visible, false, paint);
            }
            if (config.drawText && progress >= 1f && sweep > 0) {
                String text = config.autoDesc.get(i) ? Math.round(share * 100) + "%" : info.getDesc();
                drawLabel(canvas, cx, cy, radius + ringWidth / 2f, angle + sweep / 2f, text, info);
            }
            angle += 360f * share;
        }
    }

    /** A guide line out from the ring at the given angle, then a short level one with the text on it. */
    private void drawLabel(Canvas canvas, float cx, float cy, float from, float angle, String text, IPieInfo info) {
        double radians = Math.toRadians(angle);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float startX = cx + from * cos;
        float startY = cy + from * sin;
        float bendX = cx + (from + config.textSize) * cos;
        float bendY = cy + (from + config.textSize) * sin;
        paint.setTextSize(config.textSize);
        paint.setTypeface(info.getTypeFace());
        float textWidth = paint.measureText(text == null ? "" : text);
        float endX = bendX + (cos >= 0 ? textWidth : -textWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(info.getColor());
        canvas.drawLine(startX, startY, bendX, bendY, paint);
        canvas.drawLine(bendX, bendY, endX, bendY, paint);
        paint.setStyle(Paint.Style.FILL);
        float textY = config.textGravity == AnimatedPieViewConfig.ABOVE ? bendY - paint.descent() - 4f : bendY - paint.ascent() + 4f;
        canvas.drawText(text == null ? "" : text, Math.min(bendX, endX), textY, paint);
    }
}
