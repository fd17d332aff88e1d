/*
 * View that draws a list of screen-space line segments in red at stroke width 4 and puts a
 * radius-8 dot where consecutive segments meet. Callers hand over the segments with setListLine,
 * and each onDraw renders whatever list is held then. Setting the list does not itself request a
 * redraw, so the view updates only when it is invalidated elsewhere.
 */
package com.garralin.base.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garralin.mobile.core.ScreenPos;

import java.util.ArrayList;
import java.util.List;

public class CameraCoverView extends View {

    private List<CoverLine> lines = null;

    private Paint paint = null;

    public CameraCoverView(Context context) {
        super(context);
        initPaint();
    }

    public CameraCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CameraCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public CameraCoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }


    /**
     * Packs each segment as four floats, with coordinates truncated to int first; for example, two
     * lines fill eight slots. All segments are then drawn in one drawLines call. The dots are
     * drawn earlier, inside the loop, so the lines paint over them. A single line gets no dots
     * because the check needs i > 0, and a null or empty list draws nothing.
     */
    private void drawCoverLines(Canvas canvas, List<CoverLine> lines) {

        if (lines == null) {
            return;
        }

        if (lines.size() <= 0) {
            return;
        }
        List<Float> pointList = new ArrayList<>();
        float[] pts = new float[4 * lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            int x0 = (int) lines.get(i).start.getX();
            int y0 = (int) lines.get(i).start.getY();
            int x1 = (int) lines.get(i).end.getX();
            int y1 = (int) lines.get(i).end.getY();
            pts[4 * i + 0] = x0;
            pts[4 * i + 1] = y0;
            pts[4 * i + 2] = x1;
            pts[4 * i + 3] = y1;

            // 相邻线段首尾相接处画圆点
            if(  i > 0) {

                if ( isNear ( lines.get(i).start, lines.get(i - 1).end ) ) {
                    canvas.drawCircle(x0, y0, 8, paint);
                }

                // On the last segment only, a dot closes the loop when its end meets the first
                // segment's start.
                if (i == lines.size() - 1 ) {
                    if ( isNear ( lines.get(i).end, lines.get(0).start ) ) {
                        canvas.drawCircle(x1, y1, 8, paint);
                    }
                }
            }
        }

        canvas.drawLines(pts, paint);

    }

    private void initPaint(){
        //创建画笔
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4);
    }

    /**
     * Both axes must differ by at most 1.0, inclusive; for example, (10,10) and (11,9) are near,
     * but (10,10) and (11.5,10) are not.
     */
    private boolean isNear(ScreenPos s0, ScreenPos s1) {

        if ( Math.abs(s0.getX() - s1.getX()) <= 1.0 && Math.abs(s0.getY() - s1.getY()) <= 1.0 ) {
            return true;
        }

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawCoverLines(canvas, lines);

    }

    /**
     * Keeps the given list reference as it is, so later changes to that list show on the next
     * draw.
     */
    public void setListLine (List<CoverLine> lines) {
        this.lines = lines;
    }

    /**
     * start and end default to null, and drawCoverLines reads both, so each must be set before the
     * view draws.
     */
    public static class CoverLine {
        public ScreenPos start = null;
        public ScreenPos end = null;
    }

}
