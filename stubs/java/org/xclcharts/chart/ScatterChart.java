// Stand-in for XCL-Charts (org.xclcharts, not served by any registry): scatter points drawn plainly on a
// category axis (x) and a data axis (y); a tap is found back by the nearest point.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PositionRecord;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class ScatterChart extends XChart {
    private List<String> categories = new ArrayList<>();
    private List<ScatterData> dataSource = new ArrayList<>();
    private final Axis dataAxis = new Axis();
    private final Axis categoryAxis = new Axis();
    private double categoryMax = 1;
    private double categoryMin = 0;
    private IFormatterTextCallBack dotLabelFormatter;
    private float clickRange;
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dyLineVisible;
    private final DyLine dyLine = new DyLine();
    private final ToolTip toolTip = new ToolTip();

    public ScatterChart() {
        pointPaint.setStrokeWidth(4);
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setDataSource(List<ScatterData> dataSource) {
        this.dataSource = dataSource;
    }

    public Axis getDataAxis() {
        return dataAxis;
    }

    public Axis getCategoryAxis() {
        return categoryAxis;
    }

    public void setCategoryAxisMax(double max) {
        categoryMax = max;
    }

    public void setCategoryAxisMin(double min) {
        categoryMin = min;
    }

    public void setDotLabelFormatter(IFormatterTextCallBack formatter) {
        dotLabelFormatter = formatter;
    }

    public void extPointClickRange(int range) {
        clickRange = range;
    }

    public Paint getPointPaint() {
        return pointPaint;
    }

    public void showDyLine() {
        dyLineVisible = true;
    }

    public boolean getDyLineVisible() {
        return dyLineVisible;
    }

    public DyLine getDyLine() {
        return dyLine;
    }

    public ToolTip getToolTip() {
        return toolTip;
    }

    /** Scaling and the high-precision mode are not drawn by this stand-in. */
    public void disableScale() {
    }

    public void disableHighPrecision() {
    }

    private float toX(RectF plot, double value) {
        double span = categoryMax - categoryMin;
        return (float) (plot.left + (span == 0 ? 0 : (value - categoryMin) / span) * plot.width());
    }

    private float toY(RectF plot, double value) {
        double max = dataAxis.axisMax;
        return (float) (plot.bottom - (max == 0 ? 0 : value / max) * plot.height());
    }

    @Override
    public void render(Canvas canvas) {
        RectF plot = plotRect();
        getPlotArea().draw(canvas, plot);
        // axes
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, categoryAxis.axisPaint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, dataAxis.axisPaint);
        // data axis ticks
        if (dataAxis.axisSteps > 0) {
            for (double v = 0; v <= dataAxis.axisMax; v += dataAxis.axisSteps) {
                float y = toY(plot, v);
                canvas.drawLine(plot.left - 5, y, plot.left, y, dataAxis.tickMarksPaint);
                canvas.drawText(formatNumber(v), plot.left - 8 - dataAxis.tickLabelPaint.measureText(formatNumber(v)), y,
                        dataAxis.tickLabelPaint);
            }
        }
        // category labels, one a step from the axis minimum
        for (int i = 0; i < categories.size(); i++) {
            float x = toX(plot, categoryMin + i);
            canvas.drawLine(x, plot.bottom, x, plot.bottom + 5, categoryAxis.tickMarksPaint);
            String label = categories.get(i);
            if (label == null || label.isEmpty()) continue;
            canvas.save();
            canvas.rotate(categoryAxis.tickLabelRotateAngle, x, plot.bottom + 20);
            canvas.drawText(label, x, plot.bottom + 20, categoryAxis.tickLabelPaint);
            canvas.restore();
        }
        // points
        Paint paint = new Paint(pointPaint);
        for (ScatterData data : dataSource) {
            paint.setColor(data.getDotColor());
            for (PointD p : data.getDataSet()) {
                float x = toX(plot, p.x);
                float y = toY(plot, p.y);
                float r = paint.getStrokeWidth() * 2;
                if (data.getDotStyle() == XEnum.DotStyle.RECT) {
                    canvas.drawRect(x - r, y - r, x + r, y + r, paint);
                } else {
                    canvas.drawCircle(x, y, r, paint);
                }
                if (dotLabelFormatter != null) {
                    canvas.drawText(dotLabelFormatter.textFormatter(formatNumber(p.y)), x, y - r * 2, dataAxis.tickLabelPaint);
                }
            }
        }
        if (dyLineVisible) dyLine.draw(canvas, plot);
        toolTip.draw(canvas);
    }

    private static String formatNumber(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** The point nearest to (x, y) within its dot plus the click range, or null. */
    public PositionRecord getPositionRecord(float x, float y) {
        RectF plot = plotRect();
        float reach = pointPaint.getStrokeWidth() * 2 + clickRange;
        for (int i = 0; i < dataSource.size(); i++) {
            List<PointD> points = dataSource.get(i).getDataSet();
            for (int j = 0; j < points.size(); j++) {
                float dx = toX(plot, points.get(j).x) - x;
                float dy = toY(plot, points.get(j).y) - y;
                if (dx * dx + dy * dy <= reach * reach) return new PositionRecord(i, j);
            }
        }
        return null;
    }

    public static class Axis {
        private double axisMax = 100;
        private double axisSteps = 10;
        private float tickLabelRotateAngle;
        private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Axis() {
            axisPaint.setColor(Color.BLACK);
            tickMarksPaint.setColor(Color.BLACK);
            tickLabelPaint.setColor(Color.DKGRAY);
            tickLabelPaint.setTextSize(18f);
        }

        public void setAxisMax(double max) {
            axisMax = max;
        }

        public void setAxisSteps(double steps) {
            axisSteps = steps;
        }

        public void setHorizontalTickAlign(Paint.Align align) {
            tickLabelPaint.setTextAlign(align);
        }

        public void setTickLabelRotateAngle(float angle) {
            tickLabelRotateAngle = angle;
        }

        public Paint getAxisPaint() {
            return axisPaint;
        }

        public Paint getTickMarksPaint() {
            return tickMarksPaint;
        }

        public Paint getTickLabelPaint() {
            return tickLabelPaint;
        }
    }
}
