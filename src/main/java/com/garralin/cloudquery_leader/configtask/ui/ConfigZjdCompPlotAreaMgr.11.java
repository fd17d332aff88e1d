package com.garralin.cloudquery_leader.configtask.ui;

import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyLogic;
import com.garralin.cloudquery_leader.cloud.NewCloudMgr;
import com.garralin.cloudquery_leader.cloud.bean.AnalyzeTypeTemporal;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.export.geometry.PolygonValidator;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.CoordinateInputFragment;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Point;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Draws several polygons and keeps them in a map keyed by string. Points, lines and polygon shapes
 * go to separate vector data sources. Positions are stored as WGS84 and converted through m_proj
 * before drawing.
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    private static int POINT_IN_POLYGONS;
    private static int POINT_IN_POINTLIST;
    private boolean isCover;
    private boolean isIllegal;
    private ImageView iv_adjust_angle;
    private ImageView iv_adjust_len;
    private ImageView iv_adjust_point;
    private ImageView iv_adjust_whole;
    private ImageView iv_rotate_whole;
    private LineStyle lineStyle;
    private MyLocationOverlay myLocationOverlay;
    private String polygonKey;
    private PolygonStyle polygonStyle;
    private Map<String, GWMultiPolygon> polygons;
    private Projection m_proj = null;
    private MapPos selectMapPos;
    private Point selectPoint;
    private PointStyle selectPointStyle;
    public LocalVectorDataSource m_vdsPoint = null;
    public LocalVectorDataSource m_vdsLine = null;
    private LocalVectorDataSource m_vdsPolygon = null;
    ArrayList<MapPos> m_pointList = null;
    private boolean m_bResult = false;
    StringBuffer strErr = new StringBuffer();
    private int selectPosIndex = -1;
    private int POINTIN = DEFAULT;
    private int mNeedQueryTime;
    private Handler mHandler;

    private void inputCoor() {
        final CoordinateInputFragment coordinateInputFragment = new CoordinateInputFragment();
        coordinateInputFragment.setContext(this.mContext);
        coordinateInputFragment.show(((FragmentActivity) this.mContext).getSupportFragmentManager(), "");
        coordinateInputFragment.setListener(new CoordinateInputFragment.DrawListener() {
            @Override
            public void onDrawClicked(String strInput) {
                // Both the ASCII and the full-width semicolon separate polygons.
                String[] ss = strInput.split(";|；");
                if (ss.length > 1) {
                    // Several polygons separated by semicolons; stop all input on the first overlap or illegal shape
                    outer:
                    for (int k = 0; k < ss.length; k++) {
                        List<MapPos> listPoint = new ArrayList<>();
                        // A segment that fails to parse returns without dismissing the dialog, so
                        // the user can correct the input. Polygons saved from earlier segments
                        // remain.
                        if (!ConfigZjdCompPlotAreaMgr.this.formatCoor(ss[k], listPoint)) {
                            return;
                        }
                        for (int i = 0; i < listPoint.size(); i++) {
                            ConfigZjdCompPlotAreaMgr.this.clickMap(listPoint.get(i), false);
                            // An overlap or illegal shape skips the zoom and the save for this
                            // segment, but control still reaches the dismiss and the delayed toast
                            // below.
                            if (ConfigZjdCompPlotAreaMgr.this.isCover || ConfigZjdCompPlotAreaMgr.this.isIllegal) {
                                break outer;
                            }
                        }
                        if (ConfigZjdCompPlotAreaMgr.this.m_pointList.size() > 0) {
                            ConfigZjdCompPlotAreaMgr.this.zoomToBound(ConfigZjdCompPlotAreaMgr.this.m_pointList);
                        }
                        if (ConfigZjdCompPlotAreaMgr.this.checkIsPolygon()) {
                            ConfigZjdCompPlotAreaMgr.this.savePolygon();
                        } else if (k != ss.length - 1) {
                            return;
                        }
                    }
                } else {
                    List<MapPos> listPoint = new ArrayList<>();
                    if (!ConfigZjdCompPlotAreaMgr.this.formatCoor(strInput, listPoint)) {
                        return;
                    }
                    for (int i2 = 0; i2 < listPoint.size(); i2++) {
                        ConfigZjdCompPlotAreaMgr.this.clickMap(listPoint.get(i2), false);
                        // Single polygon input stops only on an illegal shape. An overlap does not
                        // break the loop, though the toast below still reports it.
                        if (ConfigZjdCompPlotAreaMgr.this.isIllegal) {
                            break;
                        }
                    }
                    if (ConfigZjdCompPlotAreaMgr.this.m_pointList.size() > 0) {
                        ConfigZjdCompPlotAreaMgr.this.zoomToBound(ConfigZjdCompPlotAreaMgr.this.m_pointList);
                    }
                }
                coordinateInputFragment.dismiss();
                // The toasts run 500 ms after the dismiss rather than at once.
                ConfigZjdCompPlotAreaMgr.this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ConfigZjdCompPlotAreaMgr.this.isCover) {
                            ToastUtil.showMsgInCenterLong(ConfigZjdCompPlotAreaMgr.this.mContext, "绘制的多边形相交");
                        }
                        if (ConfigZjdCompPlotAreaMgr.this.isIllegal) {
                            ToastUtil.showMsgInCenterLong(ConfigZjdCompPlotAreaMgr.this.mContext, "绘制的多边形不合法");
                        }
                    }
                }, 500);
            }
        });
    }

    private boolean isAdusting() {
        // Any one of the five adjust toggles being selected counts as adjusting.
        if (this.iv_adjust_point.isSelected() || this.iv_adjust_len.isSelected() || this.iv_adjust_angle.isSelected() || this.iv_adjust_whole.isSelected() || this.iv_rotate_whole.isSelected()) {
            return true;
        }
        return false;
    }

    private boolean isNewPosLegal(MapPos pos, GWMultiPolygon sPolygon, List<MapPos> posList) {
        if (!(pos == null || sPolygon == null || sPolygon.getPolygon() == null)) {
            // A vertex that falls inside the other polygon is rejected before any edge test. A
            // null point or polygon counts as legal.
            if (sPolygon.getPolygon().pointInsidePolygon(this.m_proj.fromWgs84(pos))) {
                return false;
            }
            // With no earlier vertices there are no edges to test, so the inside check alone
            // decides.
            if (posList == null || posList.size() <= 0) {
                return true;
            }
            List<MapPos> nPosList = new ArrayList<>();
            nPosList.addAll(posList);
            nPosList.add(pos);
            if (!GeoCheckUtil.isLegal(sPolygon, nPosList)) {
                return false;
            }
        }
        return true;
    }

    private boolean isUpdatePosLegal(int posIndex, MapPos newPos, GWMultiPolygon sPolygon, List<MapPos> posList) {
        if (!(newPos == null || sPolygon == null || sPolygon.getPolygon() == null)) {
            if (sPolygon.getPolygon().pointInsidePolygon(this.m_proj.fromWgs84(newPos))) {
                return false;
            }
            if (posList == null || posList.size() <= 0) {
                return true;
            }
            List<MapPos> nPosList = new ArrayList<>();
            // An index outside the list replaces nothing, so the copy equals the original list.
            for (int i = 0; i < posList.size(); i++) {
                if (i == posIndex) {
                    nPosList.add(newPos);
                } else {
                    nPosList.add(posList.get(i));
                }
            }
            if (!GeoCheckUtil.isLegal(sPolygon, nPosList)) {
                return false;
            }
        }
        return true;
    }

    private boolean isUpdatePosLegal(int posIndex, MapPos newPos, List<MapPos> otherpolygon, List<MapPos> posList) {
        if (newPos != null && !CollectionUtil.isEmpty(posList)) {
            List<MapPos> nPosList = new ArrayList<>();
            for (int i = 0; i < posList.size(); i++) {
                if (i == posIndex) {
                    nPosList.add(newPos);
                } else {
                    nPosList.add(posList.get(i));
                }
            }
            // The list that is checked, and the negated result, are returned exactly as written;
            // nPosList is built but not passed on.
            return !GeoCheckUtil.isLegal(otherpolygon, posList);
        }
        return true;
    }

    private void locate() {
        GeoPoint gcjPoint;
        if (this.myLocationOverlay == null) {
            this.myLocationOverlay = this.mApp.getMyLocationOverlay();
        }
        GeoPoint gcjPoint2 = this.myLocationOverlay.getPoint();
        // Zero on either axis counts as no fix, so a real position on the equator or the prime
        // meridian also falls back.
        if (gcjPoint2 == null || gcjPoint2.getLatitudeE6() == 0 || gcjPoint2.getLongitudeE6() == 0) {
            // No usable fix: fall back to the account's configured center
            if (this.mApp.getMyAccount() == null || !(this.mApp.getMyAccount().dCenterLon > 0.0f) || !(this.mApp.getMyAccount().dCenterLat > 0.0f)) {
                return;
            }
            if (this.mApp.is_gcj02) {
                GCJ02Util.gps84ToGcj02Geo(gcjPoint2);
            }
            // Degrees are scaled to integer micro-degrees and truncated. For example, 30.1234567
            // becomes 30123456.
            gcjPoint = new GeoPoint((int) (this.mApp.getMyAccount().dCenterLat * 1E06), (int) (this.mApp.getMyAccount().dCenterLon * 1E06));
        } else {
            // A fix older than 60000 ms (one minute) is still used; the user only gets a warning.
            if (System.currentTimeMillis() - this.myLocationOverlay.getLastFixTime() > 60000) {
                ToastUtil.showMsg(this.mContext, "未获取到最新位置，请在开阔处重新定位！");
            }
            if (this.mApp.is_gcj02) {
                gcjPoint2 = GCJ02Util.gps84ToGcj02Geo(gcjPoint2);
            }
            gcjPoint = gcjPoint2;
        }
        ((MainActivity) this.mContext).getMapView().setFocusPos(this.m_proj.fromWgs84(PubDef.GeoPointToMapPos84(gcjPoint)), 0.5f);
    }

    private void movePoint(int keytype) {
        // A move needs a selected index, position and marker all at once; if any is missing, a
        // prompt is shown on the UI thread.
        if (this.selectPosIndex == -1 || this.selectMapPos == null || this.selectPoint == null) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsgInCenterLong(ConfigZjdCompPlotAreaMgr.this.mContext, "选中勾绘点进行调整");
                }
            });
            return;
        }
        double lat = this.selectMapPos.getY();
        double lon = this.selectMapPos.getX();
        double alt = this.selectMapPos.getZ();
        // 1: up, 2: down, 3: right, 4: left
        switch (keytype) {
            case 1:
                lat = this.selectMapPos.getY() + NewCloudMgr.getMoveLat(0.1d);
                break;
            case 2:
                lat = this.selectMapPos.getY() - NewCloudMgr.getMoveLat(0.1d);
                break;
            case 3:
                // The longitude step takes the current x as an argument; the latitude step does
                // not.
                lon = this.selectMapPos.getX() + NewCloudMgr.getMoveLng(this.selectMapPos.getX(), 0.1d);
                break;
            case 4:
                lon = this.selectMapPos.getX() - NewCloudMgr.getMoveLng(this.selectMapPos.getX(), 0.1d);
                break;
        }
        // Keytypes outside 1–4 leave lat and lon unchanged, but the update still runs.
        if (this.POINTIN == POINT_IN_POINTLIST) {
            MapPos _ntempPos = new MapPos(lon, lat, alt);
            updatePos(this.selectPosIndex, _ntempPos);
            this.selectMapPos = _ntempPos;
        } else if (this.POINTIN == POINT_IN_POLYGONS) {
            MapPos _ntempPos2 = new MapPos(lon, lat, alt);
            // When no polygon is stored under polygonKey, nothing moves and no message is shown.
            GWMultiPolygon outerMultiSPolygon = this.polygons.get(this.polygonKey);
            if (outerMultiSPolygon != null) {
                List<MapPos> _nposList = outerMultiSPolygon.getPosList();
                // The shared vertex list is edited in place before validation, so a rejected move
                // must put the old position back at the same index.
                _nposList.remove(this.selectPosIndex);
                _nposList.add(this.selectPosIndex, _ntempPos2);
                if (PolygonValidator.isLegal(_nposList)) {
                    // The polygon, the area label and the delete marker are rebuilt from the new
                    // vertex list, so the old ones are taken off the layer first to avoid
                    // duplicates.
                    this.m_vdsPolygon.remove(outerMultiSPolygon.getDelelteMarker());
                    this.m_vdsPolygon.remove(outerMultiSPolygon.getPolygon());
                    this.m_vdsPolygon.remove(outerMultiSPolygon.getAreaTx());
                    for (Line l : outerMultiSPolygon.getLines()) {
                        this.m_vdsLine.remove(l);
                    }
                    this.selectMapPos = _ntempPos2;
                    this.m_vdsPoint.remove(this.selectPoint);
                    // The vertex marker is replaced at the same index, so the points list and the
                    // position list stay aligned.
                    outerMultiSPolygon.getPoints().remove(this.selectPosIndex);
                    this.selectPoint = new Point(this.m_proj.fromWgs84(this.selectMapPos), this.selectPointStyle);
                    this.m_vdsPoint.add(this.selectPoint);
                    outerMultiSPolygon.getPoints().add(this.selectPosIndex, this.selectPoint);
                    outerMultiSPolygon.setPolygon(MapUtil.getPolygon(this.m_proj, outerMultiSPolygon.getPosList(), this.polygonStyle));
                    outerMultiSPolygon.setAreaTx(getAreaTextOverlay(outerMultiSPolygon.getPosList()));
                    this.m_vdsPolygon.add(outerMultiSPolygon.getPolygon());
                    this.m_vdsPolygon.add(outerMultiSPolygon.getAreaTx());
                    this.m_vdsPolygon.add(outerMultiSPolygon.getDelelteMarker());
                    // Edges join consecutive vertices only; no edge is added from the last vertex
                    // back to the first. With fewer than two vertices the list stays empty.
                    List<Line> list = new ArrayList<>();
                    if (outerMultiSPolygon.getPosList().size() >= 2) {
                        for (int index = 0; index < outerMultiSPolygon.getPosList().size() - 1; index++) {
                            list.add(MapUtil.getLine(this.m_proj, outerMultiSPolygon.getPosList().get(index), outerMultiSPolygon.getPosList().get(index + 1), this.lineStyle));
                        }
                    }
                    outerMultiSPolygon.setLines(list);
                    for (Line line : outerMultiSPolygon.getLines()) {
                        this.m_vdsLine.add(line);
                    }
                    return;
                }
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(ConfigZjdCompPlotAreaMgr.this.mContext, "绘制的多边形不合法");
                    }
                });
                // Restore the previous position
                _nposList.remove(this.selectPosIndex);
                // The old position is still in selectMapPos, because that field is only reassigned
                // once the moved polygon passes validation.
                _nposList.add(this.selectPosIndex, this.selectMapPos);
            }
        }
    }

    private void movePoses(List<MapPos> posList, float movex, float movey) {
        for (int i = 0; i < posList.size(); i++) {
            MapPos pos = posList.get(i);
            ScreenPos screenPos = ((MainActivity) this.mContext).getMapView().mapToScreen(this.m_proj.fromWgs84(pos));
            // The shift is applied in screen pixels through the current map view, so the same
            // movex and movey give a different ground distance at each zoom level.
            posList.set(i, this.m_proj.toWgs84(((MainActivity) this.mContext).getMapView().screenToMap(new ScreenPos(screenPos.getX() + movex, screenPos.getY() + movey))));
        }
    }

    private void newAddAdvCloudInfo(CloudService cl) {
        final CloudService newService = new CloudService();
        // Only pads set the picture size; on other devices the CloudService defaults apply.
        if (PhoneUtil.isPad(this.mContext)) {
            newService.picWidth = 530;
            newService.picHeight = 426;
        }
        newService.isCoorTrans = 1;
        newService.id = UUID.randomUUID().toString();
        newService.missionId = cl.missionId;
        newService.parentId = cl.id;
        newService.type = cl.type;
        newService.mj = cl.mj;
        newService.radius = cl.radius;
        newService.shape = cl.shape;
        newService.wkt = cl.wkt;
        newService.centerLat = cl.centerLat;
        newService.centerLon = cl.centerLon;
        newService.regionCode = cl.regionCode;
        newService.regionName = cl.regionName;
        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                List<AnalyzeTypeTemporal> listAnalyzeTypeTemporal1 = new ArrayList<>();
                List<AnalyzeTypeTemporal> listAnalyzeTypeTemporal2 = new ArrayList<>();
                List<AnalyzeTypeTemporal> listAnalyzeTypeTemporal3 = new ArrayList<>();
                List<AnalyzeTypeTemporal> listAnalyzeTypeTemporal4 = new ArrayList<>();
                // Each lookup runs only if the one before succeeded, and m_bResult keeps the last
                // outcome. strErr is a shared field that every step appends to.
                ConfigZjdCompPlotAreaMgr.this.m_bResult = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic().getCloudAnalyzeTemporal("遥感影像分析", listAnalyzeTypeTemporal1, ConfigZjdCompPlotAreaMgr.this.strErr);
                if (ConfigZjdCompPlotAreaMgr.this.m_bResult) {
                    ConfigZjdCompPlotAreaMgr.this.m_bResult = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic().getCloudAnalyzeTemporal("地类分析", listAnalyzeTypeTemporal2, ConfigZjdCompPlotAreaMgr.this.strErr);
                    if (ConfigZjdCompPlotAreaMgr.this.m_bResult) {
                        ConfigZjdCompPlotAreaMgr.this.m_bResult = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic().getCloudAnalyzeTemporal("基本农田分析", listAnalyzeTypeTemporal3, ConfigZjdCompPlotAreaMgr.this.strErr);
                        if (ConfigZjdCompPlotAreaMgr.this.m_bResult) {
                            ConfigZjdCompPlotAreaMgr.this.m_bResult = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic().getCloudAnalyzeTemporal("规划分析", listAnalyzeTypeTemporal4, ConfigZjdCompPlotAreaMgr.this.strErr);
                            if (ConfigZjdCompPlotAreaMgr.this.m_bResult) {
                                StringBuilder strType = new StringBuilder();
                                StringBuilder strTypeDisplay = new StringBuilder();
                                StringBuilder strTypeInfo = new StringBuilder();
                                strType.append("审批备案分析").append("、").append("耕地等别分析").append("、").append("自然保护区分析").append("、").append("遥感影像分析");
                                // mNeedQueryTime is only ever added to here, never reset, so
                                // repeated calls keep raising the estimate. This term covers the
                                // four fixed types in strType.
                                ConfigZjdCompPlotAreaMgr.this.mNeedQueryTime += CloudUtil.getQueryTime(2) * 4;
                                String ys = CloudUtil.getAnalyzeTypeTemporalStr("遥感影像分析", listAnalyzeTypeTemporal1);
                                String sp = CloudUtil.getAnalyzeTypeTemporalStr("地类分析", listAnalyzeTypeTemporal2);
                                String sjnt = CloudUtil.getAnalyzeTypeTemporalStr("基本农田分析", listAnalyzeTypeTemporal3);
                                String gh = CloudUtil.getAnalyzeTypeTemporalStr("规划分析", listAnalyzeTypeTemporal4);
                                if (!TextUtils.isEmpty(sp)) {
                                    strTypeDisplay.append(sp).append("、");
                                }
                                if (!TextUtils.isEmpty(ys)) {
                                    strTypeDisplay.append(ys).append("、");
                                }
                                if (!TextUtils.isEmpty(sjnt)) {
                                    strTypeDisplay.append(sjnt).append("、");
                                }
                                if (!TextUtils.isEmpty(gh)) {
                                    strTypeDisplay.append(gh).append("、");
                                }
                                // Every part is followed by a "、", so dropping the final character
                                // removes the trailing separator. When all four parts are empty,
                                // nothing is removed.
                                if (strTypeDisplay.length() > 0) {
                                    strTypeDisplay.deleteCharAt(strTypeDisplay.length() - 1);
                                }
                                // Only the first two temporal lists scale the estimate. For
                                // example, 3 and 2 entries add 5 × getQueryTime(3).
                                ConfigZjdCompPlotAreaMgr.this.mNeedQueryTime += (listAnalyzeTypeTemporal1.size() + listAnalyzeTypeTemporal2.size()) * CloudUtil.getQueryTime(3);
                                strTypeInfo.append(String.format(Locale.getDefault(), "%s|%s|%s", new Object[]{"基本农田保护", "基本农田分析", "地类分析"}));
                                ConfigZjdCompPlotAreaMgr.this.mNeedQueryTime += CloudUtil.getQueryTime(4);
                                newService.analyzeType_choose = CloudUtil.getDisplayAnalyzeTypeJson(ConfigZjdCompPlotAreaMgr.this.mContext, null, strType.toString(), strTypeDisplay.toString(), strTypeInfo.toString());
                                StringBuilder strDiff = new StringBuilder();
                                newService.analyzeType_exchange = CloudUtil.getExchangeAnalyzeType(null, strType.toString(), strTypeDisplay.toString(), strTypeInfo.toString(), strDiff);
                                newService.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                                newService.mod = CloudMod.Gallery.getValue();
                                String cq_id = CloudUtil.changeNotArrayDateToJson(newService);
                                ConfigZjdCompPlotAreaMgr configplotareamgr = ConfigZjdCompPlotAreaMgr.this;
                                SurveyLogic surveyLogic = ConfigZjdCompPlotAreaMgr.this.mApp.getSurveyLogic();
                                configplotareamgr.m_bResult = surveyLogic.addNewCloudQuery(newService.id, newService.bh, cq_id, newService.centerLon, newService.centerLat, newService.parentId, CloudMod.valueOf(newService.mod), true, new StringBuffer(), new StringBuffer(), ConfigZjdCompPlotAreaMgr.this.strErr);
                            }
                        }
                    }
                }
                // The message goes out whether or not any lookup or the final insert succeeded, so
                // the receiver has to check m_bResult and strErr. If an early lookup fails,
                // newService carries no analysis type fields.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = newService;
                ConfigZjdCompPlotAreaMgr.this.mHandler.sendMessage(msg);
            }
        });
    }
}
