/*
 * Draws a pie chart from a list of ValueEntity items, with an opening sweep animation and
 * tap-to-select slices. setData sums the values, turns each into a rounded percentage, builds a
 * fresh PieChart and slice list, styles it, then starts a background thread that runs animateChart
 * through run(). That thread widens the drawn angle step by step and enables click listening only
 * once the full circle is reached, so taps are ignored until then. A released tap goes to
 * handleClick, which selects one slice and passes its key to the PieClickListener; setItemClick
 * selects a slice by key from outside. The chart and slice-list fields are shared by the UI thread
 * and the animation thread.
 */
package com.garralin.cloudquery_leader.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.base.cloud.bean.ValueEntity;
import com.garralin.cloudquery_leader.cloud.bean.ZrbhqEntity;
import com.garralin.cloudquery_leader.util.LogUtils;

import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.PieChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.event.click.PositionRecord;
import org.xclcharts.renderer.XEnum;

public class PieChartView extends DemoView implements Runnable {
    private String logTag = PieChartView.class.getSimpleName();
    private PieChart chart = null;
    private LinkedList<PieData> pieDataList;
    /**
     * Sum of all values from the last setData; each slice's percentage is its value divided by
     * this.
     */
    private double total;//总量
    private double[] percents;//各种类百分比
    private String[] labels;//各扇形的标签
    private String[] percentTexts;//各种类百分比(带%)
    private int[] colors;//颜色值

    /**
     * Receives the key of a newly tapped slice.
     */
    private PieClickListener clickListener;//点击接口回调(扇形点击后请求值)
    /**
     * Thread running the sweep animation; setData stops and joins it before replacing the chart.
     */
    private Thread animThread;

    public PieChartView(Context context) {
        super(context);
        new Paint(Paint.ANTI_ALIAS_FLAG);
        total = 0d;
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Paint(Paint.ANTI_ALIAS_FLAG);
        total = 0d;
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new Paint(Paint.ANTI_ALIAS_FLAG);
        total = 0d;
    }

    /*
     * 数据动画渲染
     * */
    private void animateChart() {
        try {
            chart.setDataSource(pieDataList);

            int offset = 10;
            int sleepTime = 40;
            // With offset 10 this runs for i = 1..35, ending at 350 degrees, so the last step is
            // forced to 360 below.
            for (int i = 1; i * offset < 360; i++) {
                // The sleep throws when setData interrupts the thread, which ends the animation
                // early.
                Thread.sleep(sleepTime);
                chart.setTotalAngle(i * offset);
                if (35 == i) {
                    chart.setTotalAngle(360f); //补齐最后渲染不到的点
                    // Taps are only handled after this call, so the user cannot select a slice
                    // mid-sweep.
                    chart.ActiveListenItemClick();//激活点击监听
                }
                //刷新界面。
                postInvalidate();
            }
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 处理点击事件
     */
    private void handleClick(float x, float y) {
        // Stays false until the animation finishes.
        if (!chart.getListenItemClickStatus()) {
            return;
        }

        PositionRecord record = chart.getPositionRecord(x, y);
        if (record == null) {
            return;
        }

        // Captured before the loop so the callback still gets the tapped slice's key even when the
        // loop breaks early.
        PieData pData = pieDataList.get(record.getDataID());

        for (int i = 0; i < pieDataList.size(); i++) {
            PieData cData = pieDataList.get(i);
            if (i == record.getDataID()) {
                // Tapping a slice that is already selected stops the loop; slices after it keep
                // their current state, and the listener is still called.
                if (cData.getSelected()) {
                    break;
                }
                //当前选中
                cData.setSelected(true);
            } else {
                //其他不选中
                cData.setSelected(false);
            }
        }
        //查询数据回调
        if (null != clickListener) {
            clickListener.onPieClicked(pData.getKey());
        }

        postInvalidate();
    }

    /**
     * 填充饼形数据
     */
    private void fillData(String[] labels, String[] percentTexts, double[] percents, int[] colors) {
        // All four arrays must have at least labels.length entries; setData sizes them all to the
        // value count.
        for (int i = 0; i < labels.length; i++) {
            // setItemClick later matches its label against the key of each slice created here.
            PieData pData = new PieData(labels[i], percentTexts[i], percents[i], colors[i]);
            pieDataList.add(pData);
        }
    }

    /**
     * @Description: 配置饼图
     */
    private void configureChart() {
        try {
            chart.setLabelStyle(XEnum.SliceLabelStyle.BROKENLINE);
            chart.getLabelBrokenLine().setLinePointStyle(XEnum.LabelLinePoint.NONE);
            chart.getLabelBrokenLine().setBrokenLine(10f);
            chart.getLabelBrokenLine().setBrokenStartPoint(3f);

            chart.getLabelBrokenLine().getLabelLinePaint().setColor(getResources().getColor(R.color.pie_label));
            chart.getLabelPaint().setColor(getResources().getColor(R.color.query_result_head_item_font_p));
            chart.getLabelPaint().setTextSize(25f);
            // Left, top, right and bottom padding in dp converted to pixels: 10, 40, 10, 40.
            int padding[] = new int[]{DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 40),
                    DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 40)};
            chart.setPadding(padding[0], padding[1], padding[2], padding[3]);
            chart.hideGradient();
            chart.getPlotLegend().hide();
        } catch (Exception e) {
            LogUtils.e(logTag, e.toString());
        }
    }

    /**
     * 设置交集查询饼图数据
     *
     * @param values
     */
    public void setData(List<ValueEntity> values) {
        //重新计算总量
        total = 0d;
        for (int i = 0; i < values.size(); i++) {
            total += values.get(i).value;
        }

        // The animation thread reads the chart and pieDataList fields, so it is stopped and joined
        // before those fields are replaced; otherwise it would work on the new chart mid-build.
        if (animThread != null) {
            animThread.interrupt();
            try {
                animThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A new chart is made on each call, so styling and click activation start over.
        chart = new PieChart();
        chart.setChartRange(getWidth(), getHeight());
        pieDataList = new LinkedList<>();
        labels = new String[values.size()];
        percents = new double[values.size()];
        percentTexts = new String[values.size()];
        colors = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            ValueEntity ve = values.get(i);
            // ZrbhqEntity items are labelled by their id; all other items by their name.
            if (ve instanceof ZrbhqEntity) {
                ZrbhqEntity ze = (ZrbhqEntity) ve;
                labels[i] = ze.id;
            } else {
                labels[i] = values.get(i).name;
            }
            colors[i] = values.get(i).colorResId;
            // Example: values 30 and 10 give total 40, so the first slice is 30 / 40 * 100 = 75
            // before being formatted by the display pattern and parsed back to a double.
            percents[i] = Double.parseDouble(Constant.DF_CLOUD_RESULT_DISPLAY.format(values.get(i).value / total * 100));
            // The percentage text is the parsed number with a percent sign appended.
            percentTexts[i] = percents[i] + "%";
        }
        //填充饼状图内数据
        fillData(labels, percentTexts, percents, colors);
        //样式配置
        configureChart();

        // The view itself is the Runnable, so run() drives animateChart on this new thread.
        animThread = new Thread(this);
        animThread.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //设定图所占范围
        chart.setChartRange(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Only a released touch counts as a click, and the method returns true so the view keeps
        // receiving the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleClick(event.getX(), event.getY());
        }

        return true;
    }

    @Override
    public void render(Canvas canvas) {
        try {
            chart.render(canvas);
        } catch (Exception e) {
            LogUtils.e(logTag, e.toString());
        }
    }

    @Override
    public void run() {
        try {
            animateChart();
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 设置默认选中项
     *
     * @param label 选中项
     */
    public void setItemClick(String label) {
        // Marks every slice whose key equals the given label as selected and clears all others; no
        // listener call is made.
        for (PieData pieData : pieDataList) {
            if (pieData.getKey().equals(label)) {
                pieData.setSelected(true);
            } else {
                pieData.setSelected(false);
            }
        }
        //刷新界面
        postInvalidate();
    }

    /**
     * 设置回调点击监听
     */
    public void setOnClikePieCallBack(PieClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 饼形点击事件接口
     */
    public interface PieClickListener {
        void onPieClicked(String pieValue);
    }
}
