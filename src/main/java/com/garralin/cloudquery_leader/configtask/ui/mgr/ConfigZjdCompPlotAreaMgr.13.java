package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.AreaUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.cloud.CoordOffsetUtil;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.cloudquery_leader.view.InputCoorFragment;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map editing manager for plot areas. Finished plots are kept in polygonMap under currentKey, and
 * each one owns its polygon, area text, delete marker, vertex points and edge lines across the
 * three data sources.
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

    private final Handler uiHandler2;
    private final Projection projection2;
    private boolean changed;
    private NewPolygonOverlay polygonOverlay2 = null;
    public LocalVectorDataSource pointDataSource2 = null;
    public LocalVectorDataSource lineSource2 = null;
    private LocalVectorDataSource polygonSource = null;
    ArrayList<MapPos> vertexPositions = null;
    private ArrayList<Line> lines = null;
    private ArrayList<Text> areaLabels = null;
    private Marker centerMarker2 = null;
    private boolean editing;
    private View panel;
    private boolean isEditing2 = false;
    /**
     * -1 means no vertex is selected; nudgeSelected refuses to move anything while it is -1.
     */
    private int selectedIndex2 = -1;


    private int hoverIndex = -1;
    private int lastEditType;
    private int clickState = 113;
    private int areaUnit = 1;



    private boolean dirty = false;
    private int currentStep2 = 1;
    private LineStyle lineStyle2;
    private PolygonStyle polygonStyle2;
    private PointStyle selectedPointStyle2;
    private Point selectedPoint2;
    private Polygon currentPolygon;
    private TextStyleBuilder textStyleBuilder;
    private TextStyle textStyle2;
    private Button cancelButton;
    // UI components
    private TextView tipText3;
    private View hintView;
    private LinearLayout bottomLayout;

    private ImageView finishIcon;
    private ImageView areaButton;
    private ImageView locationIcon;
    private ImageView addIcon2;
    private ImageView drawIcon;
    private ImageView cancelDrawIcon;
    private ImageView confirmIcon;
    private ImageView hintIcon;
    private Button backStepButton2;
    private View clearView;
    final Map<String, String> fieldMap = new HashMap<>();
    final StringBuffer nameBuffer = new StringBuffer();
    final StringBuffer codeBuffer = new StringBuffer();
    final StringBuffer remarkBuffer = new StringBuffer();
    // Adjustment buttons
    private ImageView btnScale;
    private ImageView lineButton;
    private ImageView addPointModeIcon;
    private ImageView angleButton;
    private ImageView btnRotate;
    private View increaseButton;
    private View decreaseButton;
    private View editPanel;
    private View editPanel2;
    private View helpPanel;
    private View drawerPanel;
    private MapPos selectedPos;
    private boolean adjustLengthFlag;

    private String currentKey;
    private Map<String, GWMultiPolygon> polygonMap;
    private boolean isNewPlot;
    private boolean useAltShape2;
    private void setupClickListeners() {
        finishIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishIcon.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resetEditState(true);
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                }
            }
        });

        areaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Toggles the flag, and the button's selected state mirrors it.
                dirty = !dirty;
                areaButton.setSelected(dirty);
                LogUtil2.log("haha", "canPan: " + dirty);
            }
        });

        btnScale.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each mode button first toggles its mode; the panels then follow isAdjusting.
                enterPointEditMode();
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.GONE);
                    }
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        lineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startLengthAdjust();
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.GONE);
                    }
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        addPointModeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startAngleAdjust();
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.GONE);
                    }
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        angleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                enterPolygonEditMode();
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.GONE);
                    }
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        btnRotate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startRotate();
                if (isAdjusting()) {
                    drawerPanel.setVisibility(View.GONE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.GONE);
                    }
                } else {
                    drawerPanel.setVisibility(View.VISIBLE);
                    if (isEditing2) {
                        editPanel2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The two buttons rotate by the same amount in opposite directions.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rotateVertices(5.1f);
            }
        });
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rotateVertices(-5.1f);
            }
        });

    }

    /**
     * Moves the selected vertex one step: 1 raises y, 2 lowers y, 3 raises x and 4 lowers x. Any
     * other value keeps the position but still writes it back.
     */
    private void nudgeSelected(int i) {
        // The toast is posted to the UI thread, so this may be called from another thread.
        if (selectedIndex2 == -1 || selectedPos == null || selectedPoint2 == null) {
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(mContext, "选中勾绘点进行调整");
                }
            });

            return;
        }
        double x = selectedPos.getX();
        double y = selectedPos.getY();
        double z = selectedPos.getZ();
        switch (i) {
            case 1:
                y = selectedPos.getY() + CoordOffsetUtil.yOffset(1.0d);
                break;
            case 2:
                y = selectedPos.getY() - CoordOffsetUtil.yOffset(1.0d);
                break;
            case 3:
                // The x step is computed from the current x while the y step is not, so equal
                // nudges can give different coordinate deltas at different x.
                x = selectedPos.getX() + CoordOffsetUtil.xOffset(selectedPos.getX(), 1.0d);
                break;
            case 4:
                x = selectedPos.getX() - CoordOffsetUtil.xOffset(selectedPos.getX(), 1.0d);
                break;
            default:
                break;
        }
        // In this state the move goes through setVertexPos, and selectedPos follows only
        // afterwards.
        if (clickState == 112) {
            MapPos position = new MapPos(x, y, z);
            setVertexPos(selectedIndex2, position);
            selectedPos = position;
            return;
        }
        if (clickState == 111) {
            MapPos position = new MapPos(x, y, z);
            GWMultiPolygon multiPolygon = polygonMap.get(currentKey);
            if (multiPolygon != null) {
                List<MapPos> newPos = multiPolygon.getPosList();
                // The vertex at selectedIndex2 is swapped for the moved one before validation.
                // selectedPos still holds the old position here, which the rollback below depends
                // on.
                newPos.remove(selectedIndex2);
                newPos.add(selectedIndex2, position);
                if (!GeometryUtil2.isValidPolygon(newPos)) {
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMessage(mContext, "绘制的多边形不合法");
                        }
                    });
                    // Put the previous position back at the same index so the vertex list is as it
                    // was before the nudge.
                    newPos.remove(selectedIndex2);
                    newPos.add(selectedIndex2, selectedPos);
                    return;
                }
                // Remove the old polygon, text, marker and lines before rebuilding them from the
                // moved vertex list. Otherwise stale copies would stay in the sources.
                polygonSource.remove(multiPolygon.getDelelteMarker());
                polygonSource.remove(multiPolygon.getPolygon());
                polygonSource.remove(multiPolygon.getAreaTx());
                for (Line line : multiPolygon.getLines()) {
                    lineSource2.remove(line);
                }
                selectedPos = position;
                pointDataSource2.remove(selectedPoint2);
                // The point is replaced at the same index, so points and positions stay aligned
                // index for index.
                multiPolygon.getPoints().remove(selectedIndex2);
                selectedPoint2 = new Point(projection2.fromWgs84(selectedPos), selectedPointStyle2);
                pointDataSource2.add(selectedPoint2);
                multiPolygon.getPoints().add(selectedIndex2, selectedPoint2);
                multiPolygon.setPolygon(AreaUtil.createPolygon(projection2, multiPolygon.getPosList(), polygonStyle2));
                multiPolygon.setAreaTx(createAreaText2(multiPolygon.getPosList()));
                polygonSource.add(multiPolygon.getPolygon());
                polygonSource.add(multiPolygon.getAreaTx());
                polygonSource.add(multiPolygon.getDelelteMarker());
                List<Line> ls = new ArrayList<>();
                // Lines join consecutive vertices only: 4 vertices give 3 lines (0-1, 1-2, 2-3),
                // and none is drawn from the last vertex back to the first. Fewer than 2 vertices
                // give no lines.
                if (multiPolygon.getPosList().size() >= 2) {
                    for (int i2 = 0; i2 < multiPolygon.getPosList().size() - 1; i2++) {
                        ls.add(AreaUtil.createLine(projection2, multiPolygon.getPosList().get(i2), multiPolygon.getPosList().get(i2 + 1), lineStyle2));
                    }
                }
                multiPolygon.setLines(ls);
                for (Line line2 : multiPolygon.getLines()) {
                    lineSource2.add(line2);
                }
            }
        }
    }

    private void showInputCoorDialog() {
        // Requires mContext to be a FragmentActivity.
        FragmentManager supportFragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        final InputCoorFragment inputCoorFragment = new InputCoorFragment();
        inputCoorFragment.setContext(mContext);
        inputCoorFragment.show(supportFragmentManager, "");
        inputCoorFragment.setOnDrawClickListener(new InputCoorFragment.OnDrawClickListener() {
            @Override
            public void onDrawClicked(String coordinatesStr) {
                // Each polygon is separated by an ASCII or a full-width semicolon. A single part
                // is treated as one polygon with no save step.
                String[] parts = coordinatesStr.split(";|；");
                if (parts.length > 1) {
                    outer:
                    for (int i = 0; i < parts.length; i++) {
                        ArrayList points = new ArrayList();
                        // The first part that fails to parse aborts the whole input. Earlier parts
                        // stay saved and the dialog stays open.
                        if (!parseCoordinates(parts[i], points)) {
                            return;
                        }
                        for (int i2 = 0; i2 < points.size(); i2++) {
                            // Vertices are fed through the normal click path. Feeding stops at the
                            // first vertex that sets changed or editing, and the delayed toasts
                            // below report those flags.
                            handleMapClick((MapPos) points.get(i2), false);
                            if (changed || editing) {
                                break outer;
                            }
                        }
                        if (vertexPositions.size() > 0) {
                            fitViewToPoints(vertexPositions);
                        }
                        // A valid polygon is saved before the next part starts. An invalid part
                        // stops the loop with the dialog left open, unless it is the last part,
                        // which falls through to dismiss.
                        if (validatePolygon()) {
                            saveCurrentPlot();
                        } else if (i != parts.length - 1) {
                            return;
                        }
                    }
                } else {
                    ArrayList points = new ArrayList();
                    if (!parseCoordinates(coordinatesStr, points)) {
                        return;
                    }
                    for (int i = 0; i < points.size(); i++) {
                        handleMapClick((MapPos) points.get(i), false);
                        // Unlike the multi-part path, only editing stops the feed here.
                        if (editing) {
                            break;
                        }
                    }
                    if (vertexPositions.size() > 0) {
                        fitViewToPoints(vertexPositions);
                    }
                }
                inputCoorFragment.dismiss();
                // The flag toasts are delayed so they appear after the dialog has closed.
                uiHandler2.postDelayed(new Runnable() {
                    public void run() {
                        if (changed) {
                            ToastUtil.showToast(mContext, "绘制的多边形相交");
                        }
                        if (editing) {
                            ToastUtil.showToast(mContext, "绘制的多边形不合法");
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * True while any of the five adjustment toggles is selected. The button handlers use it to
     * hide the drawer and, while isEditing2 is set, the second edit panel.
     */
    private boolean isAdjusting() {
        return btnScale.isSelected() || lineButton.isSelected() || addPointModeIcon.isSelected() || angleButton.isSelected() || btnRotate.isSelected();

    }

    /**
     * Returns true (legal) when there is nothing to check against. A point inside the existing
     * polygon is always rejected. Otherwise the point is appended to a copy of posList, so the
     * caller's list is left unchanged.
     */
    private boolean isPointLegal(MapPos mapPos, GWMultiPolygon multiPolygon, List<MapPos> posList) {
        if (mapPos == null || multiPolygon == null || multiPolygon.getPolygon() == null) {
            return true;
        }
        if (multiPolygon.getPolygon().pointInsidePolygon(projection2.fromWgs84(mapPos))) {
            return false;
        }
        if (posList == null || posList.size() <= 0) {
            return true;
        }
        List<MapPos> list = new ArrayList<>();
        list.addAll(posList);
        list.add(mapPos);
        return GeoCheckUtil.isLegal(multiPolygon, list);
    }

    /**
     * Same checks as isPointLegal, but the candidate replaces index i instead of being appended.
     * An i outside the list leaves the copy unchanged.
     */
    private boolean isEditLegal(int i, MapPos mapPos, GWMultiPolygon multiPolygon, List<MapPos> posList) {
        if (mapPos == null || multiPolygon == null || multiPolygon.getPolygon() == null) {
            return true;
        }
        if (multiPolygon.getPolygon().pointInsidePolygon(projection2.fromWgs84(mapPos))) {
            return false;
        }
        if (posList == null || posList.size() <= 0) {
            return true;
        }
        List<MapPos> newList = new ArrayList<>();
        for (int i2 = 0; i2 < posList.size(); i2++) {
            if (i2 == i) {
                newList.add(mapPos);
            } else {
                newList.add(posList.get(i2));
            }
        }
        return GeoCheckUtil.isLegal(multiPolygon, newList);
    }

    /**
     * Inverted sense: true means illegal. A null position or an empty list counts as illegal here,
     * whereas the two checks above treat missing input as legal.
     */
    private boolean isIllegalEdit(int i, MapPos mapPos, List<MapPos> posList, List<MapPos> posList2) {
        if (mapPos == null || CollectionUtils2.isEmpty(posList2)) {
            return true;
        }
        List<MapPos> newList = new ArrayList<>();
        for (int i2 = 0; i2 < posList2.size(); i2++) {
            if (i2 == i) {
                newList.add(mapPos);
            } else {
                newList.add(posList2.get(i2));
            }
        }
        return !GeoCheckUtil.isLegal(posList, newList);
    }

    private void submitPlot() {
        String shape;
        // useAltShape2 picks which stored shape field is submitted.
        if (useAltShape2) {
            shape = fieldMap.get("f_shape1");
        } else
            shape = fieldMap.get("f_shape");
        // 0.0 is passed as the fallback for lon and lat.
        mUiMgr.getDetailMgr().setPlotResult(
                NumberUtils.parseDouble(fieldMap.get("f_lon"), 0.0), NumberUtils.parseDouble(fieldMap.get("f_lat"), 0.0), shape,
                nameBuffer.toString(), codeBuffer.toString(), remarkBuffer.toString());
        // The list is refreshed before it is shown, so it opens with the new result.
        mUiMgr.getListMgr(isNewPlot).refresh();
        mUiMgr.getListMgr(isNewPlot).show();
    }

    /**
     * Shifts every position by f, f2 screen pixels. Each one goes WGS84 to screen and back, so the
     * coordinate change depends on the current zoom. The list is modified in place, and mContext
     * must be a MainActivity.
     */
    private void shiftPositions(List<MapPos> list, float f, float f2) {
        for (int i = 0; i < list.size(); i++) {
            MapPos mapPos = list.get(i);
            ScreenPos oldScreenPos = ((MainActivity) mContext).getMapView().mapToScreen(projection2.fromWgs84(mapPos));
            ScreenPos screenPos = new ScreenPos(oldScreenPos.getX() + f, oldScreenPos.getY() + f2);
            list.set(i, projection2.toWgs84(((MainActivity) mContext).getMapView().screenToMap(screenPos)));
        }
    }

    /**
     * Only steps 1 to 3 change the views; any other value leaves them as they are.
     */
    private void updateStepUi() {
        switch (currentStep2) {
            case 1:
                tipText3.setText(mContext.getString(R.string.tips_zjd_area_step1));

                tipText3.setVisibility(View.VISIBLE);
                panel.setVisibility(View.GONE);
                backStepButton2.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText("下一步");
                locationIcon.setVisibility(View.VISIBLE);
                hintIcon.setVisibility(View.VISIBLE);
                finishIcon.setVisibility(View.GONE);
                areaButton.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                editPanel.setVisibility(View.GONE);
                helpPanel.setVisibility(View.GONE);
                editPanel2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case 2:
                tipText3.setVisibility(View.GONE);
                panel.setVisibility(View.VISIBLE);
                backStepButton2.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                // The button reads 完成 only when this step is the last edit step.
                cancelButton.setText(currentStep2 == lastEditType ? "完成" : "下一步");
                hintIcon.setVisibility(View.INVISIBLE);
                locationIcon.setVisibility(View.GONE);
                finishIcon.setVisibility(View.VISIBLE);
                areaButton.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.GONE);
                editPanel.setVisibility(View.GONE);
                helpPanel.setVisibility(View.GONE);
                editPanel2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);


                // Entering step 2 always ends vertex editing and re-enables clicks on the overlay.
                isEditing2 = false;
                polygonOverlay2.setClickEnabled(true);



                drawIcon.setVisibility(View.GONE);
                cancelDrawIcon.setVisibility(View.GONE);
                addIcon2.setVisibility(View.VISIBLE);
                confirmIcon.setVisibility(View.VISIBLE);
                break;
            case 3:

                // The step 3 tip depends on which adjustment is active.
                if (adjustLengthFlag) {
                    tipText3.setText(mContext.getString(R.string.tips_zjd_area_step3_zs));
                } else {
                    tipText3.setText(mContext.getString(R.string.tips_zjd_area_step3_kz));
                }

                tipText3.setVisibility(View.VISIBLE);
                panel.setVisibility(View.GONE);
                backStepButton2.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText("下一步");
                locationIcon.setVisibility(View.GONE);
                finishIcon.setVisibility(View.GONE);
                areaButton.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                editPanel.setVisibility(View.GONE);
                helpPanel.setVisibility(View.GONE);
                editPanel2.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                hintIcon.setVisibility(View.INVISIBLE);
                // Called after the step 3 views are set.
                showMeasurePop();
                break;
        }
    }

}
