package com.garralin.cloudquery_leader.configtask.ui;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
import com.garralin.cloudquery_leader.gis.polygon.PolygonValidator;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PointStyleBuilder;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.vectorelements.Marker;

import java.util.ArrayList;
import java.util.Map;

/**
 * Plot-area manager driven by a step counter. Step 1 is for choosing a center point, step 2 for
 * drawing, and step 3 opens the info popup. Most map actions are refused while adjust mode is
 * active.
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    private Button plotAreaFinishBtn;
    private View mouldView;
    private LineStyle lineStyle;
    private PointStyle pointStyle;
    private PointStyle selectPointStyle;
    private PointStyle lastPointStyle;
    private LineStyle selLineStyle;
    private PolygonStyle polygonStyle;
    private PolygonStyle selPolygonStyle;
    private TextStyle textStyle;
    private TextStyleBuilder angleTextStyleBuilder;
    private Map<String, GWMultiPolygon> polygons;
    private int mType = 2;
    private ImageView plotAreaBack;
    private TapDispatcher mNewPolygonOverlay = null;

    private CardView plotAreaTip;
    private View plotAreaTip2;
    private ImageView plotAreaTipCloseIv;
    private ImageView plotAreaTipCloseIv2;
    private boolean isGoneTipView;
    private boolean isGoneTipView2;

    private ImageView deleteShapeIv;
    private ImageView drawMouldIv;
    private ImageView drawSelfIv;

    private ImageView plotAreaIvRevoke;
    ImageView plotAreaIvClear;
    private ImageView map_iv_locate_work_area;
    private ImageView iv_multipolygon;
    private ImageView plotAreaIvLayer;

    private Button plot_area_back_step;
    private Button plot_area_next_step;

    private ImageView iv_input_coord_group;
    private ImageView iv_switch_point;

    private ImageView plotAreaIvOk;

    private LocalVectorDataSource m_vdsCenter = null;

    ArrayList<MapPos> m_pointList = null;
    private boolean mIsDrawMould = false;
    private int mShapeType = 0;

    private Marker centerMarker = null;
    private MapPos centerPos = null;

    private int step = 1;
    private int needStep;

    /**
     * Wires every button. Nearly every editing action first checks isAdusting(), so geometry never
     * changes while a vertex adjustment is in progress.
     */
    private void initClick() {
        plotAreaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        plotAreaIvLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Layers can only be switched in step 1. Later steps show a toast and keep the
                // current layer.
                if (step != 1) {
                    ToastUtil.showMsgInCenterLong(mContext , "请在第一步切换图层");
                    return;
                }

                showPopLayer(v);
            }
        });

        // Tapping the second tip acts like the coordinate-input button, including its adjust-mode
        // check and its clear() of the current drawing.
        plotAreaTip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_input_coord_group.callOnClick();
            }
        });
        plotAreaTipCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plotAreaTip.setVisibility(View.GONE);
                // Remembers that the user closed this tip.
                isGoneTipView = true;
            }
        });
        plotAreaTipCloseIv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plotAreaTip2.setVisibility(View.GONE);
                isGoneTipView2 = true;
            }
        });
        plotAreaIvRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                } else {
                    revoke();
                }
            }
        });

        plotAreaIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });

        plotAreaIvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                } else {
                    addPlotAreaWKT();
                }
            }
        });

        plotAreaFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                } else {
                    finishAndSendCloud();
                }
            }
        });

        iv_input_coord_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                } else {
                    // Any points already drawn are discarded before coordinates are entered.
                    clear();
                    inputCoor();
                }
            }
        });

        iv_switch_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                } else {
                    // The current drawing is dropped before switching to point entry.
                    clear();
                    setData(1);
                }
            }
        });

        drawMouldIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                    return;
                }

                // These drawing-mode buttons only act when mType is 2, its initial value.
                if (mType != 2) return;
                // Before switching modes, an unfinished outline is stored as a polygon. If it
                // fails checkIsPolygon(), the switch is abandoned and the user stays in the
                // current mode with the points kept.
                if (CollectionUtil.isNotEmpty(m_pointList)) {
                    //存wkt
                    if (checkIsPolygon()) {
                        savePolygon();
                    } else {
                        return;
                    }
                }
                //切wkt
                drawMouldIv.setVisibility(View.GONE);
                plotAreaIvRevoke.setVisibility(View.GONE);
                drawSelfIv.setVisibility(View.VISIBLE);
                deleteShapeIv.setVisibility(View.VISIBLE);
                mouldView.setVisibility(View.VISIBLE);
                mIsDrawMould = true;
                // The free-drawing tap overlay is turned off while mould mode is active, and
                // turned back on when returning to free drawing.
                mNewPolygonOverlay.setEnabled(false);
            }
        });

        drawSelfIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                    return;
                }

                if (mType != 2) return;
                // Same save-or-abort rule as the mould button: an invalid outline blocks the mode
                // switch.
                if (CollectionUtil.isNotEmpty(m_pointList)) {
                    //存wkt
                    if (checkIsPolygon()) {
                        savePolygon();
                    } else {
                        return;
                    }
                }
                //切wkt
                drawMouldIv.setVisibility(View.VISIBLE);
                plotAreaIvRevoke.setVisibility(View.VISIBLE);
                drawSelfIv.setVisibility(View.GONE);
                deleteShapeIv.setVisibility(View.GONE);
                mouldView.setVisibility(View.GONE);
                mIsDrawMould = false;
                mNewPolygonOverlay.setEnabled(true);
                // Returning to free drawing resets the shape type to 0.
                mShapeType = 0;
            }
        });
        iv_multipolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                    return;
                }

                if (mType != 2) return;
                // With no saved polygons and no points in progress there is nothing to add, so
                // only a toast is shown.
                if ((polygons == null || polygons.size() == 0) && CollectionUtil.isEmpty(m_pointList)) {
                    //提示
                    ToastUtil.showMsgInCenterShort(mContext, "请先勾绘地块");
                }else {
                    //存wkt
                    if (checkIsPolygon()) {
                        savePolygon();
                    } else {
                        return;
                    }

                }

            }
        });

        map_iv_locate_work_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // locateToMyWorkArea() returns false when no work area is available, and the user
                // is told so.
                if (!mUiMgr.getWorkAreaLocator().locateToMyWorkArea()) {
                    ToastUtil.showMsgInCenterLong(mContext , "抱歉，未获取到您的作业区！");
                }
            }
        });

        plot_area_back_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                    return;
                }

                //进入到上一步 需要清除本步骤数据
                if (step == 2) {
                    //第二步回退到第一步，需要清除
                    clear();
                    if (centerMarker != null) {
                        // The marker is removed from the data source before the fields are nulled.
                        // Otherwise it would stay on the map with no reference left to remove it.
                        m_vdsCenter.remove(centerMarker);
                        centerMarker = null;
                        centerPos = null;
                    }
                }
                // In step 1 this button has nowhere to go back to, so it acts as the back button
                // and leaves the screen.
                if (step > 1) {
                    step--;
                    refreshStepView();
                } else {
                    backBtnClick();
                }
            }
        });

        plot_area_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdusting()) {
                    ToastUtil.showMsgInCenterShort(mContext, "请先退出调整模式");
                    return;
                }
                // Step 1 only runs the work-area check on the chosen center. This branch itself
                // does not advance the step.
                if (step == 1) {
                    //选择中心点 选择完成后才能进入第二步
                    checkCenterPointInWorkArea();
                } else if (step == 2) {
                    int size = m_pointList.size();
                    // && binds tighter than ||. Drawing ends immediately if the current outline
                    // has at least 3 points and passes PolygonValidator, or if at least one
                    // polygon is already saved. For example, 2 points with one saved polygon still
                    // finishes.
                    if (size >= 3 && PolygonValidator.isValid(m_pointList) || polygons != null && polygons.size() > 0) {
                        //绘制线或者面 直接结束布设
                        finishAndSendCloud();
                    } else {
                        // Nothing was drawn, so the flow ends at needStep or otherwise moves on
                        // one step.
                        if (step == needStep) {
                            stepFinish();
                        } else {
                            step++;
                            refreshStepView();
                        }
                    }
                } else if (step == 3) {
                    showInfoPop();
                }
            }
        });

        initToolClick();
        initMoveClick();
        initMouldClick();
    }

    /**
     * Colors are ARGB. An alpha of 0x66 (102 of 255) makes the polygon fills about 40% opaque, so
     * the map stays visible underneath.
     */
    private void initGeometryStyle() {
        PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();
        pointStyleBuilder.setColor(new Color(0xFFBD2828));
        pointStyleBuilder.setSize(10);
        pointStyle = pointStyleBuilder.buildStyle();

        PointStyleBuilder selectPointStyleBuilder = new PointStyleBuilder();
        // The selected vertex uses a 30-size bitmap border, so it stands out against the plain
        // 10-size points.
        selectPointStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext , R.mipmap.point_border));
        selectPointStyleBuilder.setSize(30);
        selectPointStyle = selectPointStyleBuilder.buildStyle();

        PointStyleBuilder lastPointStyleBuilder = new PointStyleBuilder();
        lastPointStyleBuilder.setColor(new Color(0xFF1AFA29));
        lastPointStyleBuilder.setSize(10);
        lastPointStyle = lastPointStyleBuilder.buildStyle();

        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(2);
        lineStyleBuilder.setColor(new Color(0xFF0000FF));
        lineStyle = lineStyleBuilder.buildStyle();

        LineStyleBuilder selLineStyleBuilder = new LineStyleBuilder();
        selLineStyleBuilder.setWidth(2);
        selLineStyleBuilder.setColor(new Color(0xFF00FF00));
        selLineStyle = selLineStyleBuilder.buildStyle();

        PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
        polygonStyleBuilder.setColor(new Color(0x660066CC));
        polygonStyle = polygonStyleBuilder.buildStyle();

        PolygonStyleBuilder selPolygonStyleBuilder = new PolygonStyleBuilder();
        selPolygonStyleBuilder.setColor(new Color(0x66B1D85C));
        selPolygonStyle = selPolygonStyleBuilder.buildStyle();

        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        // Font and stroke sizes are given in dp and converted to pixels, so labels keep the same
        // physical size across screen densities.
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext , 6));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext , 0.1f));
        textStyleBuilder.setStrokeColor(new Color(0xFFFF0000));
        textStyleBuilder.setColor(new Color(0xFFFF0000));
        // Labels stay visible even when they overlap other elements.
        textStyleBuilder.setHideIfOverlapped(false);
        textStyle = textStyleBuilder.buildStyle();

        // The angle label style is kept as a builder and is not built here.
        angleTextStyleBuilder = new TextStyleBuilder();
        angleTextStyleBuilder.setFontSize(DensityUtil.dip2px(mContext , 4));
        angleTextStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext , 0.1f));
        angleTextStyleBuilder.setStrokeColor(new Color(0xFFFFFFFF));
        angleTextStyleBuilder.setColor(new Color(0xFFFFFFFF));
        angleTextStyleBuilder.setHideIfOverlapped(false);
    }
}
