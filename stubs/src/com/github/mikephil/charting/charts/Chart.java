// Stand-in for MPAndroidChart's chart view (a renderer, not served): keeps its data and grows it
// in over the animation's duration; subclasses draw it plainly.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.ChartData;

/**
 * Unlike MPAndroidChart, which animates the x and y directions with separate phases, animateX and
 * animateY here both run the same single 0-to-1 phase.
 */
public abstract class Chart<D extends ChartData<?>> extends View {

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float phase = 1;
    private D data;
    private final Description description = new Description();

    Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public D getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public void animateX(int durationMillis) {
        animatePhase(durationMillis);
    }

    public void animateY(int durationMillis) {
        animatePhase(durationMillis);
    }

    private void animatePhase(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }
}
