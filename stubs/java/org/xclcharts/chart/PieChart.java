// Stand-in for XCL-Charts (org.xclcharts, not served by any registry): a pie drawn plainly from its
// slices; a tap is found back by its angle.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.event.click.PositionRecord;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends XChart {
    private List<PieData> dataSource = new ArrayList<>();
    private float totalAngle = 360f;
    private XEnum.SliceLabelStyle labelStyle = XEnum.SliceLabelStyle.INSIDE;
    private final LabelBrokenLine labelBrokenLine = new LabelBrokenLine();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean gradient = true;

    public PieChart() {
        labelPaint.setColor(Color.BLACK);
    }

    public void setDataSource(List<PieData> dataSource) {
        this.dataSource = dataSource;
    }

    public void setTotalAngle(float totalAngle) {
        this.totalAngle = totalAngle;
    }

    public void setLabelStyle(XEnum.SliceLabelStyle style) {
        labelStyle = style;
    }

    public LabelBrokenLine getLabelBrokenLine() {
        return labelBrokenLine;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public void hideGradient() {
        gradient = false;
    }

    private float sweep(PieData data) {
        return (float) (data.getPercentage() / 100d * totalAngle);
    }

    @Override
    public void render(Canvas canvas) {
        RectF plot = plotRect();
        float cx = plot.centerX();
        float cy = plot.centerY();
        float radius = Math.min(plot.width(), plot.height()) / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float start = 0f;
        for (PieData data : dataSource) {
            float sweep = sweep(data);
            float mid = (float) Math.toRadians(start + sweep / 2f);
            // a selected slice stands out from the centre
            float shift = data.getSelected() ? radius / 10f : 0f;
            float sx = cx + (float) Math.cos(mid) * shift;
            float sy = cy + (float) Math.sin(mid) * shift;
            paint.setColor(data.getSliceColor());
            paint.setAlpha(gradient ? 220 : 255);
            canvas.drawArc(new RectF(sx - radius, sy - radius, sx + radius, sy + radius), start, sweep, true, paint);
            drawLabel(canvas, data, sx, sy, radius, mid);
            start += sweep;
        }
    }

    private void drawLabel(Canvas canvas, PieData data, float cx, float cy, float radius, float mid) {
        if (labelStyle == XEnum.SliceLabelStyle.HIDE || data.getLabel() == null) return;
        float cos = (float) Math.cos(mid);
        float sin = (float) Math.sin(mid);
        if (labelStyle == XEnum.SliceLabelStyle.INSIDE) {
            canvas.drawText(data.getLabel(), cx + cos * radius / 2f, cy + sin * radius / 2f, labelPaint);
            return;
        }
        float endX = cx + cos * (radius + labelBrokenLine.brokenLine * 3f);
        float endY = cy + sin * (radius + labelBrokenLine.brokenLine * 3f);
        if (labelStyle == XEnum.SliceLabelStyle.BROKENLINE) {
            float startX = cx + cos * (radius - labelBrokenLine.brokenStartPoint);
            float startY = cy + sin * (radius - labelBrokenLine.brokenStartPoint);
            canvas.drawLine(startX, startY, endX, endY, labelBrokenLine.linePaint);
            if (labelBrokenLine.pointStyle == XEnum.LabelLinePoint.BEGIN || labelBrokenLine.pointStyle == XEnum.LabelLinePoint.ALL) {
                canvas.drawCircle(startX, startY, 3f, labelBrokenLine.linePaint);
            }
            if (labelBrokenLine.pointStyle == XEnum.LabelLinePoint.END || labelBrokenLine.pointStyle == XEnum.LabelLinePoint.ALL) {
                canvas.drawCircle(endX, endY, 3f, labelBrokenLine.linePaint);
            }
        }
        float textX = cos >= 0 ? endX : endX - labelPaint.measureText(data.getLabel());
        canvas.drawText(data.getLabel(), textX, endY, labelPaint);
    }

    /** The slice under (x, y), or null outside the pie. */
    public PositionRecord getPositionRecord(float x, float y) {
        RectF plot = plotRect();
        float dx = x - plot.centerX();
        float dy = y - plot.centerY();
        float radius = Math.min(plot.width(), plot.height()) / 2f;
        if (dx * dx + dy * dy > radius * radius) return null;
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360d) % 360d;
        float start = 0f;
        for (int i = 0; i < dataSource.size(); i++) {
            float sweep = sweep(dataSource.get(i));
            if (angle >= start && angle < start + sweep) return new PositionRecord(i, 0);
            start += sweep;
        }
        return null;
    }

    public static class LabelBrokenLine {
        private float brokenLine = 10f;
        private float brokenStartPoint = 0f;
        private XEnum.LabelLinePoint pointStyle = XEnum.LabelLinePoint.ALL;
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public void setLinePointStyle(XEnum.LabelLinePoint style) {
            pointStyle = style;
        }

        public void setBrokenLine(float length) {
            brokenLine = length;
        }

        public void setBrokenStartPoint(float start) {
            brokenStartPoint = start;
        }

        public Paint getLabelLinePaint() {
            return linePaint;
        }
    }
}
