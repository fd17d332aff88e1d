/*
 * Draws one small dot on a circle around the view's center, at the angle AngleSource returns
 * whenever onDraw runs. The view never invalidates itself, so the dot moves only on redraws
 * triggered elsewhere; the setters change the one Paint used for the dot.
 */
package com.garralin.base.camera.old.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garralin.base.util.DensityUtil;
import com.garralin.mobile.R;

import v1.AngleSource;

public class RotateCircleView extends View {
    private Paint paint = null;
    private float angle;
    private float centerX;
    private float centerY;
    private float radius;
    private float dotRadius;

    public RotateCircleView(Context context) {
        super(context);
        init();
    }

    public RotateCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotateCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setColor(int c) {
        paint.setColor(c);
    }

    public void setFill(boolean fill) {
        if (fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    private void init() {
        radius = DensityUtil.dpToPx(getContext(), 50);//圆环半径
        dotRadius = DensityUtil.dpToPx(getContext(), 4);//小圆点半径
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.red));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: a width of 101 gives 50, not 50.5.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        angle = AngleSource.getAngle();

        // The angle is in degrees: 0 puts the dot straight above the center and larger angles move
        // it clockwise, so at 90 it sits radius pixels right of the center.
        float pointX = (float) (centerX + (radius * Math.sin(Math.toRadians(angle))));
        float pointY = (float) (centerY - (radius * Math.cos(Math.toRadians(angle))));

        canvas.drawCircle(pointX, pointY, dotRadius, paint);
    }

}
