// Stand-in for the circle seek bar (not served): a grey ring filled clockwise from the top in
// proportion to curProcess / maxProcess.
package io.feeeei.circleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProcess = 100;
    private int curProcess;

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxProcess(int maxProcess) {
        this.maxProcess = maxProcess;
        invalidate();
    }

    public int getMaxProcess() {
        return maxProcess;
    }

    public void setCurProcess(int curProcess) {
        this.curProcess = curProcess;
        invalidate();
    }

    public int getCurProcess() {
        return curProcess;
    }

    /**
     * The stub only draws. It has no touch handling, so unlike the library's seek bar, the value
     * can't be dragged and changes only through setCurProcess.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(0xFF2E7D32);
        float share = maxProcess > 0 ? Math.min(1f, (float) curProcess / maxProcess) : 0;
        canvas.drawArc(ring, -90, 360 * share, false, paint);
    }
}
