// Stand-in for MPAndroidChart's pie chart: one filled arc per entry in proportion to its value,
// a hole of the centre-text radius, and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {

    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextRadiusPercent = 100;
    private boolean roundedSlices;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setCenterTextRadiusPercent(float percent) {
        centerTextRadiusPercent = percent;
        invalidate();
    }

    public void setDrawRoundedSlices(boolean rounded) {
        roundedSlices = rounded;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (getData() != null) {
            PieDataSet set = getData().getDataSet();
            float total = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                total += set.getEntryForIndex(i).getValue();
            }
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float start = -90;
            paint.setStyle(Paint.Style.FILL);
            // A stroke cap changes only stroked lines, so with the fill style set above, rounded
            // slices look the same as plain ones here; MPAndroidChart draws rounded slice ends.
            paint.setStrokeCap(roundedSlices ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
                float sweep = 360 * phase * set.getEntryForIndex(i).getValue() / total;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
        }
        paint.setColor(Color.WHITE);
        // Here the hole's radius follows centerTextRadiusPercent, so 100 gives half the pie
        // radius. MPAndroidChart sizes the hole with setHoleRadius and uses this percent only for
        // the centre-text area.
        canvas.drawCircle(cx, cy, radius * centerTextRadiusPercent / 200f, paint);
        paint.setColor(centerTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 6);
        canvas.drawText(centerText.toString(), cx, cy, paint);
    }
}
