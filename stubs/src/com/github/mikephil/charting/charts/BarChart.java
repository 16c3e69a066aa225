// Stand-in for MPAndroidChart's bar chart: one filled bar per entry, scaled to the tallest, with
// its value above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

/**
 * Unlike MPAndroidChart, which draws axes, grid lines and a legend and shows a no-data message,
 * this stub draws only the bars and their values, and nothing at all without data.
 */
public class BarChart extends Chart<BarData> {

    private boolean fitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getData() == null || getData().getDataSet().getEntryCount() == 0) {
            return;
        }
        BarDataSet set = getData().getDataSet();
        float max = 1;
        for (int i = 0; i < set.getEntryCount(); i++) {
            max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        float slot = (float) getWidth() / set.getEntryCount();
        float gap = fitBars ? slot * 0.1f : slot * 0.25f;
        float bottom = getHeight() - set.getValueTextSize();
        paint.setTextSize(set.getValueTextSize());
        for (int i = 0; i < set.getEntryCount(); i++) {
            float top = bottom - bottom * 0.9f * phase * set.getEntryForIndex(i).getY() / max;
            paint.setColor(set.getColor(i));
            canvas.drawRect(i * slot + gap, top, (i + 1) * slot - gap, bottom, paint);
            paint.setColor(set.getValueTextColor());
            canvas.drawText(String.valueOf((int) set.getEntryForIndex(i).getY()), i * slot + gap, top, paint);
        }
    }
}
