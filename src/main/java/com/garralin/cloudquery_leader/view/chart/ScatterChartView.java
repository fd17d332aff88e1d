/*
 * Plots each ValueEntity as a single-point scatter series over a padded category axis, with a
 * dynamic guide line and tap tooltips. setData stores the list and then rebuilds the categories,
 * rebuilds the series and configures the shared chart, in that order, because configureChart reads
 * both collections and the value count. Each value i becomes its own series with one point at x =
 * i + 1, so its point lines up with category i + 1. Released taps go to handleClick, which moves
 * the dynamic line, looks up the touched point and adds its key and coordinates to the chart
 * tooltip before redrawing. A single ScatterChart instance is kept and reconfigured on every
 * setData.
 */
package com.garralin.cloudquery_leader.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garralin.base.cloud.bean.ValueEntity;
import com.garralin.cloudquery_leader.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.PointD;
import org.xclcharts.chart.ScatterChart;
import org.xclcharts.chart.ScatterData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PositionRecord;
import org.xclcharts.renderer.XEnum;

public class ScatterChartView extends DemoView {
    private String logTag = ScatterChartView.class.getSimpleName();

    /**
     * Created once and reused; setData reconfigures it rather than replacing it.
     */
    private ScatterChart chart = new ScatterChart();
    //X轴的类型
    private LinkedList<String> categories = new LinkedList<>();
    private List<ScatterData> scatterDataList = new LinkedList<>();
    /**
     * Text colour for tooltip lines added in handleClick.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Replaced by reference in setData.
     */
    private List<ValueEntity> values = new ArrayList<>();//数据

    public ScatterChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScatterChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScatterChartView(Context context) {
        super(context);
    }

    /**
     * 图表数据
     */
    private void buildScatterData() {
        // Clearing first keeps series from an earlier setData from piling up.
        scatterDataList.clear();
        for (int i = 0; i < values.size(); i++) {
            //构建数据,如果是多组，相应的lable,和颜色也要相应的构建
            List<PointD> dataSeries1 = new ArrayList<>();
            // One series per value: the x position is the 1-based index and the y position is the
            // raw value.
            dataSeries1.add(new PointD(i + 1, values.get(i).value));
            ScatterData scatterData = new ScatterData(values.get(i).name, dataSeries1
                    , values.get(i).colorResId, XEnum.DotStyle.RECT);
            scatterDataList.add(scatterData);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleClick(event.getX(), event.getY());
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //设定图所占范围(不含内外边距)
        //周围留出一定的范围
        chart.setChartRange(w, h);
    }

    @Override
    public void render(Canvas canvas) {
        try {
            chart.render(canvas);
        } catch (Exception e) {
            LogUtils.e(logTag, e.toString());
        }
    }

    /**
     * 处理点击事件
     */
    private void handleClick(float x, float y) {
        // The guide line follows every released tap, whether or not a data point was hit.
        if (chart.getDyLineVisible())//动态线方式
        {
            chart.getDyLine().setCurrentXY(x, y);
        }

        if (chart.getListenItemClickStatus()) { //监听方式实现
            //交点|数据点坐标信息
            PositionRecord record = chart.getPositionRecord(x, y);
            // Taps that hit no point return here without redrawing.
            if (null == record) return;

            //获取所有点击到的数据集的名称
            ScatterData cData = scatterDataList.get(record.getDataID());
            /*
            * 得到数据集,该数据单位是 数据点即 PointD 的 x与 y值
            * */
            List<PointD> lstPD = cData.getDataSet();

            //获取所有点击到的PointD数值信息
            int i = 0;
            for (PointD entry : lstPD) {
                // Walks the series until it reaches the touched child index, then adds two tooltip
                // lines at the tap position.
                if (record.getDataChildID() == i) {
                    Double xValue = entry.x;
                    Double yValue = entry.y;
                    paint.setColor(Color.RED);
                    chart.getToolTip().setCurrentXY(x, y);
                    chart.getToolTip().addToolTip(" Key:" + cData.getKey(), paint);
                    chart.getToolTip().addToolTip(" Current Value:" + Double.toString(xValue)
                            + "," + Double.toString(yValue), paint);
                    break;
                }
                i++;
            }
            //未找到点击的数据点
            if (i == lstPD.size()) return;
        } else if (!chart.getDyLineVisible() || !chart.getDyLine().isInvalidate()) {
            return;
        }
        //刷新视图
        invalidate();
    }

    /**
     * x轴数据
     */
    private void buildCategories() {
        categories.clear();
        // Example: values a, b, c give categories "", a, b, c, "" and points at x 1, 2, 3,
        // matching an axis from 0 to 4.
        categories.add("");
        for (ValueEntity value : values) {
            categories.add(value.name);
        }
        categories.add("");
    }

    /**
     * 配置样式
     */
    private void configureChart() {
        try {
            // Left, top, right and bottom padding in dp converted to pixels: 30, 15, 30, 40.
            int[] ltrb = new int[]{DensityUtil.dip2px(getContext(), 30),
                    DensityUtil.dip2px(getContext(),15),
                    DensityUtil.dip2px(getContext(),30),
                    DensityUtil.dip2px(getContext(),40)};
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
            chart.setCategories(categories);
            chart.setDataSource(scatterDataList);
            // The value axis is fixed at 0..100 in steps of 10, so larger values fall outside the
            // plot.
            chart.getDataAxis().setAxisMax(100);
            chart.getDataAxis().setAxisSteps(10);

            //设置X轴
            chart.setCategoryAxisMax(values.size() + 1);
            chart.setCategoryAxisMin(0);

            chart.getDataAxis().setHorizontalTickAlign(Paint.Align.CENTER);
            chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.CENTER);
            chart.getDataAxis().getAxisPaint().setColor(Color.rgb(0x7f, 0xcc, 0xcc));
            chart.getCategoryAxis().getAxisPaint().setColor(Color.rgb(0x7f, 0xcc, 0xcc));

            chart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(0x7f, 0xcc, 0xcc));
            chart.getCategoryAxis().getTickMarksPaint().setColor(Color.rgb(0x7f, 0xcc, 0xcc));

            chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.LEFT);

            chart.getCategoryAxis().setTickLabelRotateAngle(45f);

            // Wraps each dot label in parentheses.
            chart.setDotLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    return "(" + value + ")";
                }
            });

            //激活点击监听
            chart.ActiveListenItemClick();
            //扩大点击监听范围，让触发更灵敏
            chart.extPointClickRange(10);
            chart.getPointPaint().setStrokeWidth(6);

            //显示动态线
            chart.showDyLine();
            chart.getDyLine().setDyLineStyle(XEnum.DyLineStyle.BackwardDiagonal);

            chart.getPlotArea().setBackgroundColor(true, Color.rgb(0x53, 0xb6, 0xcb));
            chart.getPlotArea().setApplayGradient(true);
            chart.getPlotArea().setGradientDirection(XEnum.Direction.HORIZONTAL);
            chart.getPlotArea().setBeginColor(Color.WHITE);
            chart.getPlotLegend().hide();

            //禁止缩放
            chart.disableScale();
            //禁用高精度模式
            chart.disableHighPrecision();
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(logTag, e.toString());
        }
    }

    /**
     * 设置图表值
     */
    public void setData(List<ValueEntity> values) {
        // The order below matters: configureChart reads the categories, the series list and
        // values.size().
        this.values = values;
        //构建x轴数据
        buildCategories();
        //构建图标数据
        buildScatterData();
        //配置样式
        configureChart();
    }
}
