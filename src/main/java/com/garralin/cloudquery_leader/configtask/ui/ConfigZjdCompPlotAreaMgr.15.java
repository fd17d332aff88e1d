package com.garralin.cloudquery_leader.configtask.ui;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.MediaPicViewActivity;
import com.garralin.cloudquery_leader.tools.InfoPopWindow;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.EditDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.projections.Projection;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;

import java.util.ArrayList;
import java.util.List;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    /**
     * Starts at 2, so setData has not yet been called with type 1.
     */
    private int mType = 2;
    private boolean hasZs;
    private int step = 1;
    private ConfigTaskTuban configTaskTuban;
    private int who;
    private InfoPopWindow infoPop;

    private ImageView iv_adjust_point;// 调点
    private ImageView iv_adjust_len;// 调长度
    private ImageView iv_adjust_angle;// 调角度
    private ImageView iv_adjust_whole;// 调整体
    private ImageView iv_rotate_whole;// 旋转整体
    private ImageView iv_map_pan;// 地图平移

    private View ToolView;
    ArrayList<MapPos> m_pointList = null;
    private LinearLayout plotAreaOperate;
    private ViewGroup mPlotAreaLayout;
    private ImageView new_plot_point_center_iv;

    private MyLocationOverlay myLocationOverlay;

    /**
     * Mirrored into the selected state of the map pan button when setData(1) runs.
     */
    private boolean canPanMap = false;//当前是否允许平移地图

    ConfigTaskDataManager dataManager;
    private Projection m_proj;

    /**
     * Rescales one edge of the eight-vertex outline to the given length in meters, keeping the
     * edge's direction and dragging the vertices that depend on it by the same offset. The list
     * must hold at least eight points, and the measured edge must have nonzero length, since that
     * length is the divisor.
     */
    private void setSpillLine(List<MapPos> point, float length, int index) {
        MapPos p = null;
        double meters, detax, detay;
        MapPos next = new MapPos(0,0);
        switch (index) {
            case 0:
                // The ratio is the wanted length over the current length. For example, a 10 m edge
                // with length 15 gives 1.5, so the moved vertex lands at 1.5 times the edge vector
                // from its anchor.
                meters = length / Spatialcalculate.toMetersMapPos(point.get(0), point.get(1));
                detax = point.get(1).getX() - point.get(0).getX();
                detay = point.get(1).getY() - point.get(0).getY();
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                // Vertex 2 keeps its old offset from vertex 1, so the side from 1 to 2 is shifted
                // rather than resized.
                next = new MapPos(p.getX() + (point.get(2).getX() - point.get(1).getX()), p.getY() + (point.get(2).getY() - point.get(1).getY()));

                // In every case, all new positions are computed from the old list before the first
                // updatePos. The result therefore does not depend on whether updatePos alters the
                // list or on the order of the calls.
                updatePos(1, p);
                updatePos(2, next);
                break;
            case 1:
                break;
            case 2:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(2), point.get(3));
                detax = point.get(2).getX() - point.get(3).getX();
                detay = point.get(2).getY() - point.get(3).getY();
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(2).getX() - point.get(1).getX()), p.getY() + (point.get(2).getY() - point.get(1).getY()));
                // 外边长须大于内边长
                double minPointMeters = Spatialcalculate.toMetersMapPos(point.get(4), point.get(5));
                // Rejects a result whose outer side would not exceed the inner edge between
                // vertices 4 and 5. It only shows a toast and returns before any updatePos, so the
                // shape is unchanged.
                if (Spatialcalculate.toMetersMapPos(p, point.get(0)) <= minPointMeters) {
                    ToastUtil.showMsg(mContext, "外边长不能小于内边长");
                    return;
                }
                updatePos(1, p);
                updatePos(2, next);
                break;
            case 3:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(4), point.get(3));
                detax = point.get(3).getX() - point.get(4).getX();
                detay = point.get(3).getY() - point.get(4).getY();
                p = new MapPos(point.get(4).getX() + (detax * meters), point.get(4).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(2).getX() - point.get(3).getX()), p.getY() + (point.get(2).getY() - point.get(3).getY()));
                updatePos(2, next);
                updatePos(3, p);
                break;
            case 4:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(5), point.get(4));
                detax = point.get(5).getX() - point.get(4).getX();
                detay = point.get(5).getY() - point.get(4).getY();
                p = new MapPos(point.get(4).getX() + (detax * meters), point.get(4).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(6).getX() - point.get(5).getX()), p.getY() + (point.get(6).getY() - point.get(5).getY()));
                // Vertices 1 and 2 move by the same displacement as vertex 5, so the part of the
                // outline beyond the edge shifts rigidly with it.
                MapPos next2 = new MapPos(point.get(1).getX() + (p.getX() - point.get(5).getX()), point.get(1).getY() + (p.getY() - point.get(5).getY()));
                MapPos next3 = new MapPos(point.get(2).getX() + (p.getX() - point.get(5).getX()), point.get(2).getY() + (p.getY() - point.get(5).getY()));
                updatePos(1, next2);
                updatePos(2, next3);
                updatePos(5, p);
                updatePos(6, next);
                break;
            case 5:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(6), point.get(5));
                detax = point.get(5).getX() - point.get(6).getX();
                detay = point.get(5).getY() - point.get(6).getY();
                // Anchored at vertex 6. Vertices 2, 3 and 4 keep their old offsets from vertex 5
                // and follow it.
                p = new MapPos(point.get(6).getX() + (detax * meters), point.get(6).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(4).getX() - point.get(5).getX()), p.getY() + (point.get(4).getY() - point.get(5).getY()));
                next2 = new MapPos(p.getX() + (point.get(3).getX() - point.get(5).getX()), p.getY() + (point.get(3).getY() - point.get(5).getY()));
                next3 = new MapPos(p.getX() + (point.get(2).getX() - point.get(5).getX()), p.getY() + (point.get(2).getY() - point.get(5).getY()));
                updatePos(2, next3);
                updatePos(3, next2);
                updatePos(4, next);
                updatePos(5, p);
                break;
            case 6:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(7), point.get(6));
                detax = point.get(6).getX() - point.get(7).getX();
                detay = point.get(6).getY() - point.get(7).getY();
                p = new MapPos(point.get(7).getX() + (detax * meters), point.get(7).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(5).getX() - point.get(6).getX()), p.getY() + (point.get(5).getY() - point.get(6).getY()));
                // Vertex 5 moves first by keeping its offset from the new vertex 6. Vertices 1 and
                // 2 then shift by vertex 5's displacement.
                next2 = new MapPos(point.get(1).getX() + (next.getX() - point.get(5).getX()), point.get(1).getY() + (next.getY() - point.get(5).getY()));
                next3 = new MapPos(point.get(2).getX() + (next.getX() - point.get(5).getX()), point.get(2).getY() + (next.getY() - point.get(5).getY()));
                updatePos(1, next2);
                updatePos(2, next3);
                updatePos(5, next);
                updatePos(6, p);
                break;
            case 7:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(7), point.get(0));
                detax = point.get(7).getX() - point.get(0).getX();
                detay = point.get(7).getY() - point.get(0).getY();
                // Anchored at vertex 0. Vertices 2 to 6 all keep their old offsets from vertex 7,
                // so everything past the closing edge translates as a block.
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                next = new MapPos(p.getX() + (point.get(6).getX() - point.get(7).getX()), p.getY() + (point.get(6).getY() - point.get(7).getY()));
                next2 = new MapPos(p.getX() + (point.get(5).getX() - point.get(7).getX()), p.getY() + (point.get(5).getY() - point.get(7).getY()));
                next3 = new MapPos(p.getX() + (point.get(4).getX() - point.get(7).getX()), p.getY() + (point.get(4).getY() - point.get(7).getY()));
                MapPos next4 = new MapPos(p.getX() + (point.get(3).getX() - point.get(7).getX()), p.getY() + (point.get(3).getY() - point.get(7).getY()));
                MapPos next5 = new MapPos(p.getX() + (point.get(2).getX() - point.get(7).getX()), p.getY() + (point.get(2).getY() - point.get(7).getY()));
                updatePos(2, next5);
                updatePos(3, next4);
                updatePos(4, next3);
                updatePos(5, next2);
                updatePos(6, next);
                updatePos(7, p);
                break;
            default:
                break;
        }
    }

    /**
     * Resizes one side of a four-vertex rectangle to the given length in meters. The vertex after
     * the fixed anchor slides along the side, and its neighbour moves by the same offset, so the
     * opposite side stays parallel. The list needs at least four points.
     */
    private void setRectAngleLine(List<MapPos> point, float length, int index) {
        MapPos p = null, p1 = null;
        double meters, detax, detay;
        switch (index) {
            case 0:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(0), point.get(1));
                detax = point.get(1).getX() - point.get(0).getX();
                detay = point.get(1).getY() - point.get(0).getY();
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                p1 = new MapPos(p.getX() + (point.get(2).getX() - point.get(1).getX()), p.getY() + (point.get(2).getY() - point.get(1).getY()));

                updatePos(1, p);
                updatePos(2, p1);
                break;
            case 1:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(1), point.get(2));
                detax = point.get(2).getX() - point.get(1).getX();
                detay = point.get(2).getY() - point.get(1).getY();
                p = new MapPos(point.get(1).getX() + (detax * meters), point.get(1).getY() + (detay * meters));
                p1 = new MapPos(p.getX() + (point.get(3).getX() - point.get(2).getX()), p.getY() + (point.get(3).getY() - point.get(2).getY()));

                updatePos(2, p);
                updatePos(3, p1);
                break;
            case 2:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(2), point.get(3));
                detax = point.get(2).getX() - point.get(3).getX();
                detay = point.get(2).getY() - point.get(3).getY();
                // Anchored at vertex 3, so vertex 2 moves and vertex 1 keeps its offset from it.
                p = new MapPos(point.get(3).getX() + (detax * meters), point.get(3).getY() + (detay * meters));
                p1 = new MapPos(p.getX() + (point.get(1).getX() - point.get(2).getX()), p.getY() + (point.get(1).getY() - point.get(2).getY()));

                updatePos(1, p1);
                updatePos(2, p);
                break;
            case 3:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(3), point.get(0));
                detax = point.get(3).getX() - point.get(0).getX();
                detay = point.get(3).getY() - point.get(0).getY();
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                p1 = new MapPos(p.getX() + (point.get(2).getX() - point.get(3).getX()), p.getY() + (point.get(2).getY() - point.get(3).getY()));

                updatePos(2, p1);
                updatePos(3, p);
                break;
            default:
                break;
        }
    }

    /**
     * Same rescaling for the six-vertex outline, handled only for indices 2 to 5. Any other index
     * leaves the points untouched.
     */
    private void setCornerxLine(List<MapPos> point, float length, int index) {
        MapPos p = null, p2 = null;
        double meters, detax, detay;
        switch (index) {
            case 2:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(2), point.get(3));
                detax = point.get(2).getX() - point.get(3).getX();
                detay = point.get(2).getY() - point.get(3).getY();
                p = new MapPos(point.get(3).getX() + (detax * meters), point.get(3).getY() + (detay * meters));

                p2 = new MapPos(p.getX() + (point.get(1).getX() - point.get(2).getX()), p.getY() + (point.get(1).getY() - point.get(2).getY()));
                updatePos(1, p2);
                updatePos(2, p);
                break;
            case 3:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(3), point.get(4));
                detax = point.get(3).getX() - point.get(4).getX();
                detay = point.get(3).getY() - point.get(4).getY();
                p = new MapPos(point.get(4).getX() + (detax * meters), point.get(4).getY() + (detay * meters));

                p2 = new MapPos(p.getX() + (point.get(2).getX() - point.get(3).getX()), p.getY() + (point.get(2).getY() - point.get(3).getY()));
                updatePos(2, p2);
                updatePos(3, p);
                break;
            case 4:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(4), point.get(5));
                detax = point.get(4).getX() - point.get(5).getX();
                detay = point.get(4).getY() - point.get(5).getY();
                p = new MapPos(point.get(5).getX() + (detax * meters), point.get(5).getY() + (detay * meters));

                p2 = new MapPos(p.getX() + (point.get(3).getX() - point.get(4).getX()), p.getY() + (point.get(3).getY() - point.get(4).getY()));
                // Each earlier vertex is rebuilt from the newly placed one by adding back the old
                // edge vectors. This keeps every edge's direction and length except the resized
                // one.
                MapPos p3 = new MapPos(p2.getX() + (point.get(2).getX() - point.get(3).getX()), p2.getY() + (point.get(2).getY() - point.get(3).getY()));
                MapPos p4 = new MapPos(p3.getX() + (point.get(1).getX() - point.get(2).getX()), p3.getY() + (point.get(1).getY() - point.get(2).getY()));
                updatePos(1, p4);
                updatePos(2, p3);
                updatePos(3, p2);
                updatePos(4, p);
                break;
            case 5:
                meters = length / Spatialcalculate.toMetersMapPos(point.get(5), point.get(0));
                detax = point.get(5).getX() - point.get(0).getX();
                detay = point.get(5).getY() - point.get(0).getY();
                p = new MapPos(point.get(0).getX() + (detax * meters), point.get(0).getY() + (detay * meters));
                p2 = new MapPos(p.getX() + (point.get(4).getX() - point.get(5).getX()), p.getY() + (point.get(4).getY() - point.get(5).getY()));
                p3 = new MapPos(p2.getX() + (point.get(3).getX() - point.get(4).getX()), p2.getY() + (point.get(3).getY() - point.get(4).getY()));
                p4 = new MapPos(p3.getX() + (point.get(2).getX() - point.get(3).getX()), p3.getY() + (point.get(2).getY() - point.get(3).getY()));

                updatePos(2, p4);
                updatePos(3, p3);
                updatePos(4, p2);
                updatePos(5, p);
                break;
            default:
                break;
        }
    }

    /**
     * Only type 1 does anything beyond storing the type. It hides the operation and tool bars,
     * clears the tool selections and shows the centre crosshair. It then centres the map on the
     * current position.
     */
    private void setData(int type) {
        mType = type;
        if (mType == 1) {
            plotAreaOperate.setVisibility(View.GONE);
            ToolView.setVisibility(View.GONE);
            iv_adjust_point.setSelected(false);
            iv_adjust_len.setSelected(false);
            iv_adjust_angle.setSelected(false);
            iv_adjust_whole.setSelected(false);
            iv_rotate_whole.setSelected(false);
            iv_map_pan.setSelected(canPanMap);
            new_plot_point_center_iv.setVisibility(View.VISIBLE);

            if (null == myLocationOverlay)
                myLocationOverlay = mApp.getMyLocationOverlay();
            GeoPoint geoPoint = myLocationOverlay.getPoint();
            // A missing fix, or a zero latitude or longitude, counts as no position. In that case
            // the account centre is used, but only when both of its coordinates are positive.
            // Otherwise the map is not moved at all.
            if (null == geoPoint || geoPoint.getLatitudeE6() == 0 || geoPoint.getLongitudeE6() == 0) {
                if (null != mApp.getMyAccount() && mApp.getMyAccount().dCenterLon > 0 && mApp.getMyAccount().dCenterLat > 0) {
                    if (mApp.is_gcj02) {
                        GCJ02Util.gps84ToGcj02Geo(geoPoint);
                    }
                    // Degrees are stored as integer millionths, so 30.5 becomes 30500000.
                    geoPoint = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1e6), (int) (mApp.getMyAccount().dCenterLon * 1e6));
                } else {
                    return;
                }
            } else {
                long lastFixTime = myLocationOverlay.getLastFixTime();
                // A fix older than 60000 ms, that is one minute, is still used, but the user is
                // told to relocate.
                if (System.currentTimeMillis() - lastFixTime > 60000)
                    ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
                if (mApp.is_gcj02) {
                    geoPoint = GCJ02Util.gps84ToGcj02Geo(geoPoint);
                }
            }

            ((MainActivity) mContext).getMapView().setFocusPos(m_proj.fromWgs84(PubDef.GeoPointToMapPos84(geoPoint)), 0.5f);
        }
    }

    /**
     * 询问是否调整长度，并显示长度输入对话框
     */
    private void showChangeDistDlg() {
        final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "是否需要调整长度？", 2);
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog dia) {
                dia.dismiss();
                final EditDialog inputDialog = new EditDialog(mContext, "请输入长度（米）", 2);
                inputDialog.setCanceledOnTouchOutside(false);
                inputDialog.setButtonTexts("取消", "确定");
                inputDialog.setListener(new EditDialog.EditDialogListener() {
                    @Override
                    public void onCancel(EditDialog dialog) {
                        inputDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(EditDialog dialog, String text) {
                        inputDialog.dismiss();
                        // Text that does not parse falls back to 0. Zero or negative lengths are
                        // ignored.
                        float f = (float) StringUtil.getDouble(text, 0);
                        if (f > 0) {
                            // Needs at least two points in m_pointList. The new point is computed
                            // from the last two points before revoke() runs and is then placed
                            // again through clickMap.
                            MapPos p = getDistPos(m_pointList.get(m_pointList.size() - 2), m_pointList.get(m_pointList.size() - 1), f);
                            revoke();
                            clickMap(p, false);
                        }
                    }
                });
                Window window = inputDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                window.setAttributes(lp);
                // Numeric keyboard with the decimal flag, so fractional meters can be typed.
                inputDialog.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                inputDialog.show();
                inputDialog.setSize(0.85, 0.25);
            }

            @Override
            public void onNegativeClick(TitleMessageDialog dia) {
                dia.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        dialog.show();
        dialog.setSize(0.85, 0.22);
    }

    private void showInfoPop() {
        // The current values are saved before the popup reads configTaskTuban.
        saveZdkzxx();
        // The popup is created once and reused. Its data and listeners are set again on each show.
        if (null == infoPop) {
            infoPop = new InfoPopWindow(mContext, mPlotAreaLayout, 1);
        }
        infoPop.setData(configTaskTuban, hasZs, true, this.dataManager);
        infoPop.showAtLocation(mPlotAreaLayout, Gravity.BOTTOM, 0, 0);

        infoPop.setOnInfoPopListener(new InfoPopWindow.OnInfoPopListener() {
            @Override
            public void onSave() {
                if (null != infoPop) {
                    infoPop.dismiss();
                    Toast.makeText(mContext, "保存成功!", Toast.LENGTH_SHORT).show();
                }
                stepFinish();
            }

            @Override
            public void onSelectScan(int type) {
                // who records which kind of media was requested, so later results can be routed.
                // Type 0 uses request 202, and any other type uses 203.
                who = type;
                if (who == 0) {
                    takeMedias(202);
                } else {
                    takeMedias(203);
                }
            }

            @Override
            public void onShowImgs(List<Media> medias, int pos, int type, boolean newFarmCard) {
                who = type;
                MediaPicViewActivity.start((MainActivity) mContext, pos, false, medias, true, who, 1113);
            }
        });
        infoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, including the one triggered in onSave, so step is
                // decremented whenever the popup closes.
                step--;
                refreshStepView();
            }
        });
    }

}
