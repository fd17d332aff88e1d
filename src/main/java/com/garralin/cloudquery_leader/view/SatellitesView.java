/*
 * Draws a satellite sky plot with four concentric rings, twelve spokes 30 degrees apart, one
 * colored dot and label per satellite placed by azimuth and elevation, and a one-row color legend
 * under the square plot. onMeasure fixes the square side, center and ring radius that every
 * drawing helper uses, and it adds a strip below the square for the legend. onDraw stores its
 * canvas in a field and then draws rings, spokes, satellites and legend in that order, so the
 * helpers only work during onDraw. Legend and satellite colors come from one mapping of system
 * letters, and the legend dots and satellite dots share a single paint whose color is reset before
 * each use.
 */
package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlanix.device.bean.SatelliteInfo;

import java.util.List;

public class SatellitesView extends View {
    private static final String TAG = "SatellitesView";
    private Paint ringPaint;           //圆环画笔
    private Paint satelliteLabelPaint; // 卫星上方标签画笔
    private Paint legendTextPaint;     // 底部图例文本画笔
    private Paint legendCirclePaint;   // 底部图例图形画笔
    /**
     * Holds the canvas only for the current onDraw pass; every draw helper reads it from here.
     */
    private Canvas canvas;             // 画布
    /**
     * Side of the square plot in pixels, set in onMeasure; the legend row is placed below this
     * offset.
     */
    private float viewWidth;           //视图宽度
    private float viewCenter;           //视图中心
    /**
     * 80% of half the side, which leaves a margin around the outer ring for labels near the
     * horizon.
     */
    private float viewRadius;          //中央圆环半径
    private List<SatelliteInfo> satelliteList;
    /**
     * Raw pixels, not dp, so dots look smaller on denser screens.
     */
    private float satelliteRadius = 6; // 卫星小圆点半径

    private static final float SATELLITE_TEXT_SIZE = 34f; // 卫星上方标签字体大小
    private static final float LEGEND_TEXT_SIZE = 40f;     // 底部图例文本字体大小

    public SatellitesView(Context context) {
        this(context, null);
    }

    public SatellitesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SatellitesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Rounds to the nearest pixel; e.g. density 2.75 and 5 dp give 13.75 + 0.5 = 14.25, truncated
     * to 14.
     */
    private int dpToPx(int dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Lays out five entries (C, G, R, E, J) left to right, each a colored dot followed by its
     * system name in the same color. The x position moves by half a dot radius plus a margin
     * before each name, then by the measured name width plus the gap and another half radius
     * before the next dot. For example, at density 2 with a 6 px dot the first dot is centered at
     * x = 20 + 3 = 23 and its text starts at 23 + 3 + 10 = 36.
     */
    private void drawLegend() {
        int txtMarginR = dpToPx(5);
        int interval = dpToPx(10);
        String systemName = getSystemName("C");
        Rect rect = new Rect();
        legendTextPaint.getTextBounds(systemName, 0, systemName.length(), rect);
        int txtWidth = rect.width();
        int txtHeight = rect.height();
        float lineStartX = interval + satelliteRadius / 2;
        // The row's vertical center sits one gap below the plot, and the height of the first name
        // is used for every entry.
        float lineStartY = interval + viewWidth + txtHeight / 2f;
        // drawText takes a baseline, so adding half the text height puts the text roughly centered
        // on the dot.
        float txtStartY = lineStartY + txtHeight / 2f;
        canvas.drawCircle(lineStartX, lineStartY, satelliteRadius, getLegendCirclePaint("C"));
        lineStartX += satelliteRadius / 2 + txtMarginR;
        canvas.drawText(systemName, lineStartX, txtStartY, getLegendTextPaint("C"));
        lineStartX += txtWidth + interval + satelliteRadius / 2;
        canvas.drawCircle(lineStartX, lineStartY, satelliteRadius, getLegendCirclePaint("G"));
        systemName = getSystemName("G");
        // Only the width is re-measured for each name; the row height stays as measured for the
        // first entry.
        legendTextPaint.getTextBounds(systemName, 0, systemName.length(), rect);
        txtWidth = rect.width();
        lineStartX += satelliteRadius / 2 + txtMarginR;
        canvas.drawText(systemName, lineStartX, txtStartY, getLegendTextPaint("G"));
        lineStartX += txtWidth + interval + satelliteRadius / 2;
        canvas.drawCircle(lineStartX, lineStartY, satelliteRadius, getLegendCirclePaint("R"));
        systemName = getSystemName("R");
        legendTextPaint.getTextBounds(systemName, 0, systemName.length(), rect);
        txtWidth = rect.width();
        lineStartX += satelliteRadius / 2 + txtMarginR;
        canvas.drawText(systemName, lineStartX, txtStartY, getLegendTextPaint("R"));
        lineStartX += txtWidth + interval + satelliteRadius / 2;
        canvas.drawCircle(lineStartX, lineStartY, satelliteRadius, getLegendCirclePaint("E"));
        systemName = getSystemName("E");
        legendTextPaint.getTextBounds(systemName, 0, systemName.length(), rect);
        txtWidth = rect.width();
        lineStartX += satelliteRadius / 2 + txtMarginR;
        canvas.drawText(systemName,  lineStartX , txtStartY, getLegendTextPaint("E"));
        lineStartX += txtWidth + interval + satelliteRadius / 2;
        canvas.drawCircle(lineStartX, lineStartY, satelliteRadius, getLegendCirclePaint("J"));
        systemName = getSystemName("J");
        legendTextPaint.getTextBounds(systemName, 0, systemName.length(), rect);
        txtWidth = rect.width();
        lineStartX += satelliteRadius / 2 + txtMarginR;
        canvas.drawText(systemName, lineStartX, txtStartY, getLegendTextPaint("J"));
    }


    /**
     * Under drawSatellite's mapping the rings fall at elevations 0, 22.5, 45 and 67.5 degrees
     * (radius R, 3R/4, R/2, R/4).
     */
    private void drawRings() {
        canvas.drawCircle(viewCenter, viewCenter, viewRadius, ringPaint);
        canvas.drawCircle(viewCenter, viewCenter, viewRadius * 3 / 4, ringPaint);
        canvas.drawCircle(viewCenter, viewCenter, viewRadius / 2, ringPaint);
        canvas.drawCircle(viewCenter, viewCenter, viewRadius / 4, ringPaint);
    }

    /**
     * Angles run clockwise from the top. x uses sin and y subtracts cos because screen y grows
     * downward; e.g. i = 3 gives 90 degrees and an end point at (center + R, center).
     */
    private void drawAxisLines() {
        for (int i = 0; i < 12; i++) {
            float endPointX = (float) (viewCenter + viewRadius * Math.sin(Math.toRadians(i * 30)));
            float endPointY = viewCenter - (float) (viewRadius * Math.cos(Math.toRadians(i * 30)));
            canvas.drawLine(viewCenter, viewCenter, endPointX, endPointY, ringPaint);
        }
    }

    /**
     * A null or empty list draws nothing; the list is read at draw time, not when it is set.
     */
    private void drawSatellites(List<SatelliteInfo> satelliteList) {
        if (null == satelliteList || satelliteList.isEmpty()) {
            return;
        }

        for (SatelliteInfo satellite : satelliteList) {
            drawSatellite(satellite);
        }
    }

    private void drawSatellite(SatelliteInfo satellite) {
        if (null == satellite) {
            return;
        }

        int azi = satellite.getAzi();
        int elev = satellite.getElev();
        // Elevation 90 maps to the center and 0 to the outer ring; e.g. 45 gives R/2, and a
        // negative elevation lands outside the outer ring.
        float r = viewRadius * (90 - elev) / 90f;
        // Azimuth is measured clockwise from the top; e.g. azi 90 with r = 100 puts the dot 100 px
        // right of center at the center's height.
        float x = (float) (viewCenter + r * Math.sin(Math.toRadians(azi)));
        float y = viewCenter - (float) (r * Math.cos(Math.toRadians(azi)));
        canvas.drawCircle(x, y, satelliteRadius, getSatellitePaint(satellite));
        // Label is the type letter followed by the PRN, e.g. type "G" with PRN 12 gives "G12".
        String text = satellite.getType() + satellite.getPrn();
        Rect rect = new Rect();
        satelliteLabelPaint.getTextBounds(text, 0, text.length(), rect);
        int textWidth = rect.width();
        // Centers the label over the dot and puts its baseline 2 px above the dot's top edge.
        canvas.drawText(text, x - textWidth / 2f, y - satelliteRadius - 2, satelliteLabelPaint);
    }

    /**
     * Unknown letters fall back to the letter itself, so the legend still shows something for
     * them.
     */
    private String getSystemName(String satType) {
        switch (satType) {
            case "C":
                return "CHINA";
            case "G":
                return "GPS";
            case "E":
                return "GALILEO";
            case "R":
                return "GLONASS";
            case "J":
                return "QZSS";
            default:
                break;
        }
        return satType;
    }

    /**
     * Mutates and returns the shared paint, so each call overwrites the color set by the previous
     * one; draw with it before calling again.
     */
    private Paint getLegendTextPaint(String satType) {
        legendTextPaint.setColor(getSystemColor(satType));
        return legendTextPaint;
    }

    private Paint getLegendCirclePaint(String satType) {
        legendCirclePaint.setColor(getSystemColor(satType));
        return legendCirclePaint;
    }

    /**
     * Any type outside the five letters is drawn in black.
     */
    private int getSystemColor(String satType) {
        switch (satType) {
            case "C":
                return Color.parseColor("#ff0000");
            case "G":
                return Color.parseColor("#3C386B");
            case "E":
                return Color.parseColor("#EC289A");
            case "R":
                return Color.parseColor("#1E07E9");
            case "J":
                return Color.parseColor("#7DB51A");
            default:
                break;
        }
        return Color.BLACK;
    }

    /**
     * Reuses the legend dot paint; its color is set again for every satellite.
     */
    private Paint getSatellitePaint(@NonNull SatelliteInfo satellite) {
        legendCirclePaint.setColor(getSatelliteColor(satellite));
        return legendCirclePaint;
    }

    private int getSatelliteColor(@NonNull SatelliteInfo satellite) {
        return getSystemColor(satellite.getType());
    }

    /**
     * Text sizes and stroke widths are raw pixels, not scaled by density.
     */
    private void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        ringPaint.setColor(Color.parseColor("#999999"));
        satelliteLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        satelliteLabelPaint.setStyle(Paint.Style.FILL);
        satelliteLabelPaint.setStrokeWidth(2);
        satelliteLabelPaint.setTextSize(SATELLITE_TEXT_SIZE);
        satelliteLabelPaint.setColor(Color.parseColor("#666666"));
        legendTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendTextPaint.setStyle(Paint.Style.FILL);
        legendTextPaint.setStrokeWidth(2);
        legendTextPaint.setTextSize(LEGEND_TEXT_SIZE);
        legendCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        legendCirclePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must be assigned before any helper runs, because they draw on this field rather than on
        // a parameter.
        this.canvas = canvas;
        drawRings();
        drawAxisLines();
        drawSatellites(satelliteList);
        // The legend is drawn last, below the square, in the strip that onMeasure adds.
        drawLegend();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Side is the smaller measured dimension unless one mode is UNSPECIFIED, in which case the
        // other size wins. The width check comes first, so when both are unspecified the height
        // size is used; e.g. width EXACTLY 1080 with height UNSPECIFIED gives 1080.
        viewWidth = Math.min(widthSize, heightSize);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            viewWidth = heightSize;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            viewWidth = widthSize;
        }

        viewCenter = viewWidth / 2;
        // E.g. a 1000 px side gives a center at 500 and a ring radius of 400.
        viewRadius = viewWidth / 2 * 0.8f;

        Rect rect = new Rect();
        // Measured height = side + label-paint height of "CHINA" + 20 dp, which reserves the strip
        // the legend is drawn into.
        satelliteLabelPaint.getTextBounds("CHINA", 0, 5, rect);
        setMeasuredDimension((int) viewWidth, (int)(viewWidth + rect.height() + dpToPx(20)));
    }

    /**
     * Keeps the caller's list reference and invalidates, so the next onDraw plots it.
     */
    public void setSatelliteList(List<SatelliteInfo> satelliteList) {
        this.satelliteList = satelliteList;
        invalidate();
    }
}
