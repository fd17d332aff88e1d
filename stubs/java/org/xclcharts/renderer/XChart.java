// Stand-in for XCL-Charts (org.xclcharts, not served by any registry): what the app's pie and scatter
// charts share: the range, padding, plot area, legend and tap listening.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public abstract class XChart {
    private float width;
    private float height;
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private boolean listenItemClick;
    private final PlotLegend plotLegend = new PlotLegend();
    private final PlotArea plotArea = new PlotArea();

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void ActiveListenItemClick() {
        listenItemClick = true;
    }

    public boolean getListenItemClickStatus() {
        return listenItemClick;
    }

    public PlotLegend getPlotLegend() {
        return plotLegend;
    }

    public PlotArea getPlotArea() {
        return plotArea;
    }

    /** The area inside the padding, where the data is drawn. */
    protected RectF plotRect() {
        return new RectF(paddingLeft, paddingTop, Math.max(paddingLeft, width - paddingRight),
                Math.max(paddingTop, height - paddingBottom));
    }

    public abstract void render(Canvas canvas) throws Exception;

    public static class PlotLegend {
        private boolean visible = true;

        public void hide() {
            visible = false;
        }

        public void show() {
            visible = true;
        }

        public boolean isShow() {
            return visible;
        }
    }

    public static class PlotArea {
        private boolean background;
        private int backgroundColor = Color.WHITE;
        private boolean gradient;
        private XEnum.Direction direction = XEnum.Direction.VERTICAL;
        private int beginColor = Color.WHITE;

        public void setBackgroundColor(boolean visible, int color) {
            background = visible;
            backgroundColor = color;
        }

        public void setApplayGradient(boolean apply) {
            gradient = apply;
        }

        public void setGradientDirection(XEnum.Direction direction) {
            this.direction = direction;
        }

        public void setBeginColor(int color) {
            beginColor = color;
        }

        public void draw(Canvas canvas, RectF rect) {
            if (!background) return;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(backgroundColor);
            if (gradient) {
                float x1 = direction == XEnum.Direction.HORIZONTAL ? rect.right : rect.left;
                float y1 = direction == XEnum.Direction.HORIZONTAL ? rect.top : rect.bottom;
                paint.setShader(new LinearGradient(rect.left, rect.top, x1, y1, beginColor, backgroundColor,
                        Shader.TileMode.CLAMP));
            }
            canvas.drawRect(rect, paint);
        }
    }

    /** A line that follows the last tap across the plot area. */
    public static class DyLine {
        private XEnum.DyLineStyle style = XEnum.DyLineStyle.Cross;
        private float x;
        private float y;
        private boolean set;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public DyLine() {
            paint.setColor(Color.RED);
        }

        public void setDyLineStyle(XEnum.DyLineStyle style) {
            this.style = style;
        }

        public void setCurrentXY(float x, float y) {
            this.x = x;
            this.y = y;
            set = true;
        }

        public boolean isInvalidate() {
            return set;
        }

        public void draw(Canvas canvas, RectF rect) {
            if (!set || !rect.contains(x, y)) return;
            switch (style) {
                case Horizontal:
                    canvas.drawLine(rect.left, y, rect.right, y, paint);
                    break;
                case Vertical:
                    canvas.drawLine(x, rect.top, x, rect.bottom, paint);
                    break;
                case BackwardDiagonal:
                    canvas.drawLine(rect.left, y, x, y, paint);
                    canvas.drawLine(x, y, x, rect.bottom, paint);
                    break;
                default:
                    canvas.drawLine(rect.left, y, rect.right, y, paint);
                    canvas.drawLine(x, rect.top, x, rect.bottom, paint);
            }
        }
    }

    /** Lines of text shown once at the tapped place, then dropped. */
    public static class ToolTip {
        private float x;
        private float y;
        private final List<String> texts = new ArrayList<>();
        private final List<Paint> paints = new ArrayList<>();

        public void setCurrentXY(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void addToolTip(String text, Paint paint) {
            texts.add(text);
            paints.add(new Paint(paint));
        }

        public void draw(Canvas canvas) {
            float line = y;
            for (int i = 0; i < texts.size(); i++) {
                Paint p = paints.get(i);
                canvas.drawText(texts.get(i), x, line, p);
                line += p.getTextSize() * 1.2f;
            }
            texts.clear();
            paints.clear();
        }
    }
}
