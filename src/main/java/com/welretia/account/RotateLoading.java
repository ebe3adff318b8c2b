/*
 * Draws a 270-degree arc that turns while started. Each onDraw paints the arc at the current
 * angle, advances the angle and schedules the next redraw, so the animation exists only as a chain
 * of repeated invalidations.
 */
package com.welretia.account;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：开始后画一段不停旋转的圆弧
 */
public class RotateLoading extends View {
    private static final float STROKE = 8f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean isStart = false;
    private int angle = 0;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#2196F3"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        isStart = true;
        invalidate();
    }

    public void stop() {
        isStart = false;
        invalidate();
    }

    public boolean isStart() {
        return isStart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStart) {
            return;
        }
        // Insetting by the stroke width keeps the thick, round-capped line inside the view bounds.
        oval.set(STROKE, STROKE, getWidth() - STROKE, getHeight() - STROKE);
        canvas.drawArc(oval, angle, 270, false, paint);
        // At 10 degrees per frame a full turn takes 36 frames, about 0.6 s at 16 ms per frame. The
        // angle is kept, not reset, across stop and start.
        angle = (angle + 10) % 360;
        // Rescheduling happens only past the isStart check, so after stop the next onDraw returns
        // and the chain ends.
        postInvalidateDelayed(16);
    }
}
