/*
 * Shows a list of cloud query services on the map and opens a service's details when it is tapped.
 * setData stores the list and redraws it: each service becomes a polygon, and a type 1 service
 * also gets a marker. Each element carries the service id as "cloud" metadata, so a tap can be
 * mapped back to its service. ElementClickListener collects the services hit by one tap. One hit
 * opens the detail panel directly and several open a chooser. hiddenLayout removes the layers and
 * saves the camera, showLayoutFromStack restores both, and destroyLayout drops everything, so the
 * next addLayout rebuilds it.
 */
package com.garralin.cloudquery_leader.cloud;

import com.garralin.base.bean.GwPoint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.Spatialcalculate;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.view.CloudClickSelectDialog;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.base.util.AreaUtil;
import com.garralin.cloudquery_leader.util.CloudMapUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 该 为云查询管理的地图 展示
 */

public class CloudServicesOnMapMgr extends BaseLayout {
    /**
     * The services currently drawn, replaced by setData and searched by id on a tap. destroyLayout
     * clears it only when the layout view existed.
     */
    private List<CloudService> mCloudServices;
    private ViewGroup cloudServicesOnMapLayout;
    private View backView;
    /**
     * Marker size passed to the style builder, which scales it with screen density.
     */
    private final float mPointSize = 18;
    private Projection mProj = null;
    /**
     * The two data sources are created together in initLayer and nulled with their layers in
     * destroyLayout. addCloudOverlays therefore needs a completed addLayout before it runs.
     */
    private LocalVectorDataSource m_vdsPolygon = null;
    private LocalVectorDataSource m_vdsPoint = null;
    public VectorLayer m_layerPolygon = null;
    public VectorLayer m_layerPoint = null;

    /**
     * Camera focus and zoom saved by hiddenLayout and restored by showLayoutFromStack. While
     * mCenterPos is still null, a return from the stack leaves the camera as it is.
     */
    private MapPos mCenterPos = null;
    private float mZoomLevel;

    /**
     * Collects every service hit by one tap across the per-element click callbacks. On the last
     * callback of a tap its entries are copied out and it is cleared.
     */
    private ArrayList<CloudService> clickInfoList;
    public CloudServicesOnMapMgr(Context context, ViewGroup uiContainer, PanelManager uiMgr) {
        super(context, uiContainer, uiMgr);
        clickInfoList = new ArrayList<>();
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    protected void addLayout() {
        // The view is inflated once. After destroyLayout it is null again, and initUI rebuilds it
        // together with new layers and data sources.
        if(!ViewUtil.checkViewAdded(mUiContainer, cloudServicesOnMapLayout)){
            if(cloudServicesOnMapLayout == null) {
                initUI();
            }
            // initUI inflates with no parent, so the full-size layout params are supplied here.
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(cloudServicesOnMapLayout, layoutParams);
        }else {
            cloudServicesOnMapLayout.setVisibility(View.VISIBLE);
        }
        //显示地图
        ((MainActivity) mContext).showMap(false, false, false,
                false, false, false, true, false, false, false);
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();

        // Puts back the layers that hiddenLayout removed. The null checks cover the state after
        // destroyLayout.
        if (m_layerPolygon!= null)
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerPolygon);
        if (m_layerPoint!= null)
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerPoint);
        // Duration 0 jumps straight to the saved view without animating.
        if (mCenterPos != null){
            ((MainActivity) mContext).getMapView().setFocusPos(mCenterPos,0);
            ((MainActivity) mContext).getMapView().setZoom(mZoomLevel,0);
        }
    }

    @Override
    protected boolean isVisible() {
        if(cloudServicesOnMapLayout!=null &&cloudServicesOnMapLayout.getVisibility()==View.VISIBLE){
            return true;
        }
        return false;
    }

    @Override
    public void hiddenLayout(){
        if(cloudServicesOnMapLayout!=null){
            cloudServicesOnMapLayout.setVisibility(View.GONE);
        }


        // Layers are removed but kept with their elements, so showLayoutFromStack can re-add them
        // without rebuilding the overlays.
        if (m_layerPoint != null)
            ((MainActivity) mContext).getMapView().getLayers().remove(m_layerPoint);
        if (m_layerPolygon != null)
            ((MainActivity) mContext).getMapView().getLayers().remove(m_layerPolygon);


        // Saved here so that coming back to this panel restores the same map view.
        mCenterPos =((MainActivity) mContext).getMapView().getFocusPos();
        mZoomLevel = ((MainActivity) mContext).getMapView().getZoom();
    }

    @Override
    public void destroyLayout(){
        if(cloudServicesOnMapLayout!=null){
            mUiContainer.removeView(cloudServicesOnMapLayout);
            cloudServicesOnMapLayout=null;
            mCloudServices = null;
        }

        // Nulling the data sources as well means the next addLayout goes through initLayer and
        // adds new, empty layers.
        if (m_layerPolygon!= null){
            ((MainActivity) mContext).getMapView().getLayers().remove(m_layerPolygon);
            m_layerPolygon = null;
            m_vdsPolygon = null;
        }
        if (m_layerPoint!= null){
            ((MainActivity) mContext).getMapView().getLayers().remove(m_layerPoint);
            m_layerPoint = null;
            m_vdsPoint = null;
        }
    }

    private void initUI(){
        cloudServicesOnMapLayout  = (ViewGroup) mInflater.inflate(R.layout.uimgr_cloud_query_map_layout, null);
        backView = cloudServicesOnMapLayout.findViewById(R.id.cloudQueryMap_backBtn);
        initClick();
        // Because initLayer runs inside initUI, the data sources exist from the first addLayout
        // onward, which setData relies on.
        initLayer();
    }

    private void initClick() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });
    }

    private void initLayer(){
        // Both sources use this base projection, and the same mProj converts coordinates in the
        // overlay and zoom code.
        mProj = ((MainActivity)mContext).getBaseProjection2();
        m_vdsPolygon = new LocalVectorDataSource(mProj,LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsPoint = new LocalVectorDataSource(mProj,LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_layerPolygon = new VectorLayer(m_vdsPolygon);
        m_layerPoint = new VectorLayer(m_vdsPoint);
        ((MainActivity)mContext).getMapView().getLayers().add(m_layerPolygon);
        ((MainActivity)mContext).getMapView().getLayers().add(m_layerPoint);
    }

    @Override
    public void backBtnClick() {
        // Destroying first removes this panel's layers before the main activity shows its own
        // layers again.
        this.destroyLayout();
        ((MainActivity)mContext).showAllLayers();
        ((MainActivity)mContext).hideLoading();
        super.backBtnClick();
    }

    private void addCloudOverlays(){

        // Both sources are cleared so that repeated setData calls replace the overlays rather than
        // add to them.
        m_vdsPoint.clear();
        m_vdsPolygon.clear();


        ArrayList<GeoPoint> pntArr = new ArrayList<GeoPoint>();
        // mCloudServices must be non-null here. An empty list draws nothing and skips the zoom.
        for( CloudService svc : mCloudServices ){
            addCloudOverlay(svc);
            GeoPoint geoPt;
            GwPoint pnt = new GwPoint();
            if (svc.centerLat == 0 && svc.centerLon == 0){//没有中心点时取图斑的第一个点
                List<GeoPoint> list = CloudMapUtil.getGeoPointList(svc);
                // A service with neither a center nor shape points is still drawn where possible,
                // but it is left out of the zoom extent.
                if (list == null || list.size() <= 0){
                    continue;
                }
                geoPt = list.get(0);
            }else {
                pnt.dLat = svc.centerLat;
                pnt.dLon = svc.centerLon;
                geoPt = PubDef.GwPointToGeoPoint(pnt);
            }

            pntArr.add(geoPt);
        }
        //点击事件
        m_layerPolygon.setVectorElementEventListener(new ElementClickListener());
        //移图到最大范围
        if(pntArr.size()>0){
            this.zoomToBound(pntArr);
        }
    }
    private void zoomToBound(ArrayList<GeoPoint> geoArr){
        // The extent of all collected points, in map coordinates of mProj.
        MapBounds rect = AreaUtil.getMapBounds(mProj, geoArr);

        // The target screen rectangle starts below the status bar and ends at the container's
        // right and bottom edges. For example, a 72 px status bar and a 1080x1920 container at
        // (0,0) give (0,72)-(1080,1920).
        ScreenPos pos0 = new ScreenPos(0, com.garralin.base.util.DensityUtil.getStatusBarHeight(mContext));
        ScreenPos pos1 = new ScreenPos(mUiContainer.getX()+mUiContainer.getWidth(),mUiContainer.getY()+mUiContainer.getHeight());
        ScreenBounds screenBounds = new ScreenBounds(pos0,pos1);
        ((MainActivity) mContext).getMapView().moveToFitBounds(rect,screenBounds,false,0 );
    }

    /**
     * Gets one callback for each element under a tap. haveMoreSelected tells whether more
     * callbacks for the same tap follow.
     */
    private class ElementClickListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {


                    // The "cloud" metadata holds the service id that was set when the polygon or
                    // marker was added.
                    Variant var = clickInfo.getVectorElement().getMetaDataElement("cloud");
                    if (var != null && mCloudServices != null && mCloudServices.size() != 0)
                    {
                        for (int i = 0; i < mCloudServices.size(); i++) {
                            // The first service with a matching id is used, because of the break
                            // below. An id with no match adds nothing.
                            if(var.getString().equals(mCloudServices.get(i).id)){
                                CloudService bcs = mCloudServices.get(i);
                                // One service can be hit several times, for example through
                                // several polygons built from one multi-part shape, so duplicates
                                // are dropped.
                                if (!clickInfoList.contains(bcs)) {
                                    clickInfoList.add(bcs);
                                }
                                //是否后面还有  后面还有就不往下执行
                                if (!clickInfo.haveMoreSelected()) {
                                    // The list is copied and then cleared, so the next tap starts
                                    // empty while the detail or dialog code still holds this tap's
                                    // hits.
                                    final ArrayList<CloudService> hitList = new ArrayList<>(clickInfoList);
                                    clickInfoList.clear();
                                    //支持多选
                                    if (hitList.size() == 1) {

                                        Observable.just(bcs)
                                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                .subscribe(new Consumer<CloudService>() {
                                                    @Override
                                                    public void accept(CloudService cloudService) {
                                                        // State 1 marks a finished analysis. Any other state
                                                        // only shows a wait message.
                                                        if (cloudService.state == 1) {
                                                            // The map panel is hidden first, which saves the
                                                            // layers and camera, so returning from the detail
                                                            // panel restores them.
                                                            hiddenLayout();
                                                            mUiMgr.getCloudServiceDetailMgr().showLayout();
                                                            mUiMgr.getCloudServiceDetailMgr().setData(rootOf(cloudService), cloudService, CloudMod.Normal, null, false, false, null, null);
                                                        }else {
                                                            ToastUtil.showMsg(mContext, "正在分析中，请等待……");
                                                        }
                                                        // The copy of this tap's hits is no longer needed.
                                                        hitList.clear();
                                                    }
                                                });

                                    }else if (hitList.size() > 1){
                                        // Two or more hits open a chooser that lists them. A
                                        // choice goes through the same state check as a single
                                        // hit.
                                        Observable.just(1)
                                                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                .subscribe(new Consumer<Integer>() {
                                                    @Override
                                                    public void accept(Integer integer) {
                                                        final CloudClickSelectDialog choiceDialog = new CloudClickSelectDialog(mContext, hitList);
                                                        choiceDialog.setOnChoiceDialogListener(new CloudClickSelectDialog.OnChoiceDialogListener() {
                                                            @Override
                                                            public void choice(CloudService cloudService) {

                                                                if (cloudService.state == 1) {
                                                                    hiddenLayout();
                                                                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                                                                    mUiMgr.getCloudServiceDetailMgr().setData(rootOf(cloudService), cloudService, CloudMod.Normal, null, false, false, null, null);
                                                                }else {
                                                                    ToastUtil.showMsg(mContext, "正在分析中，请等待……");
                                                                }

                                                            }
                                                        });
                                                        choiceDialog.show();
                                                        // The ratio passed to setWH for height is 220/1000 =
                                                        // 0.22 for two entries and 0.27 for three or more.
                                                        // Width is 0.85 in every case.
                                                        int ih = 270;
                                                        if (hitList.size() == 2) {
                                                            ih = 220;
                                                        }
                                                        //适配高度
                                                        choiceDialog.setWH(0.85, ih / 1000.0);
                                                        choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialogInterface) {
                                                                // The copy of this tap's hits is released when the
                                                                // dialog closes.
                                                                hitList.clear();
                                                            }
                                                        });

                                                    }

                                                });

                                    }
                                }
                                break;
                            }
                        }
                    }

                    // Returns false while more elements of the same tap follow, and true on the
                    // last one.
                    return !clickInfo.haveMoreSelected();
        }
    }
    /**
     * Type 1 gets a center marker plus a polygon, and type 2 gets only a polygon. Any other type
     * draws nothing. Both types share the line color and differ in fill.
     */
    public void addCloudOverlay(CloudService svc)
    {
        int lineColor = 0xff0000;
        int fillColor = -65536;//android.graphics.Color.RED;
        if(svc.type == 1){
            addPointOverlay(svc);
            fillColor = -23296;//橙色
        }
        else if (svc.type == 2)
            fillColor = android.graphics.Color.RED;
        else
            return;

        this.addPolygonOverlay( svc,lineColor, fillColor);
    }

    private void addPointOverlay( CloudService svc)
    {
        // Degrees are scaled to integer millionths and truncated by the cast, so a latitude of
        // 30.1234567 becomes 30123456.
        GeoPoint pnt = new GeoPoint((int) (svc.centerLat * 1000000),
                (int) (svc.centerLon * 1000000));
        MarkerStyleBuilder styleBuilder = new MarkerStyleBuilder();
        ///图标资源
        styleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.ic_carlocation));
        styleBuilder.setScaleWithDPI(true);
        styleBuilder.setSize(mPointSize);

        MapPos mapPos = PubDef.getPosOnMapFromGeoPoint(mProj,pnt);
        Marker pMarker = new Marker(mapPos, styleBuilder.buildStyle());
        m_vdsPoint.add(pMarker);
        // The tap listener looks up the service by this id under the key "cloud".
        pMarker.setMetaDataElement("cloud",new Variant(svc.id));
    }

    private void addPolygonOverlay( CloudService svc,
                                   int lineColor, int fillColor)
    {
        Geometry geom = null;
        // This check applies to every type, including the buffered-point case, which never reads
        // shape.
        if (svc.shape == null)
        {
            ToastUtil.showMsg(mContext, "图斑数据为空");
            return;
        }

        List<Polygon> polyArray = new ArrayList<Polygon>();
        // Type 2, or type 1 with isCoorTrans 0, is drawn from the stored WKB shape. Type 1 with
        // isCoorTrans 1 is drawn as a circle around its center.
        if (svc.type == 2
                || (svc.type == 1 && svc.isCoorTrans == 0) )   //面
        {
            WKBReader reader = new WKBReader();
            try
            {
                geom = reader.read(svc.shape);
            }
            catch (Exception e)
            {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());
                return;
            }
            // A multi-part geometry can yield several polygons. Each one gets the service id, so
            // every part is tappable.
            polyArray = AreaUtil.createPolygons(mProj, geom, fillColor, lineColor);
            if(polyArray!=null && polyArray.size()>0){
                for(Polygon poly:polyArray){
                    m_vdsPolygon.add(poly);
                    poly.setMetaDataElement("cloud",new Variant(svc.id));
                }
            }else {
                // When no polygon is produced, svc.overlay is left unchanged.
                return;
            }

        }
        else if (svc.type == 1 && svc.isCoorTrans == 1)  //点缓冲面
        {
            // The radius 200 is turned into a map distance at this location by
            // Spatialcalculate.getDistOnMap.
            float dist = 200;

            GeoPoint geo_cur= new GeoPoint((int) (svc.centerLat * 1000000), (int) (svc.centerLon * 1000000));
            MapPos mapPos = PubDef.GeoPointToMapPosMec( geo_cur);
            float  fDist = Spatialcalculate.getDistOnMap(geo_cur, dist);

            ArrayList<MapPos> pntArr = new ArrayList<MapPos>();
            // Steps of π/20 walk the angles from π/20 up to 2π, giving about 40 vertices. x uses
            // sin and y uses cos, so the first vertex lies just clockwise of the point straight
            // above the center. Each vertex is then converted back with MapPosMecToPos84.
            double fStep = Math.PI/20;
            for (double xx = fStep; xx <= (Math.PI*2); xx+=fStep)
            {
                MapPos pos = PubDef.MapPosMecToPos84(new MapPos(mapPos.getX() + fDist * Math.sin(xx),
                        mapPos.getY() + fDist * Math.cos(xx)));
                pntArr.add(pos);
            }

            Coordinate[] arr = new Coordinate[pntArr.size()+1];
            for (int xx=0; xx<pntArr.size(); xx++)
            {
                arr[xx] = new Coordinate(pntArr.get(xx).getX(), pntArr.get(xx).getY());
            }
            // JTS needs a closed ring, so the first coordinate is repeated at the end.
            arr[pntArr.size()] = arr[0];

            GeometryFactory gf = new GeometryFactory();
            com.vividsolutions.jts.geom.Polygon geom2 = gf.createPolygon(gf.createLinearRing(arr), null);
            String wkt = geom2.toText();

            WKTReader reader = new WKTReader();
            try
            {
                geom = reader.read(wkt);
            }
            catch (Exception e)
            {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());
                return;
            }

            polyArray = AreaUtil.createPolygons(mProj, geom, fillColor, lineColor);
            if(polyArray!=null && polyArray.size()>0){
                for(Polygon poly:polyArray){
                    m_vdsPolygon.add(poly);
                    poly.setMetaDataElement("cloud",new Variant(svc.id));
                }
            }else {
                return;
            }
            // The buffered case sets overlay here and returns, skipping the assignment at the end
            // of the method.
            if (polyArray != null && polyArray.size() > 0)
                svc.overlay = polyArray.get(0);
            return;
        }
        else
        {
            return;    //不认识的TYPE
        }

        // Reached only from the shape branch with at least one polygon. The first polygon is kept
        // as the service's overlay.
        svc.overlay = polyArray.get(0);
    }
    /**
     * Replaces the list and redraws at once. Call it only after showLayout, because the data
     * sources are created on the first addLayout.
     */
    public void setData(List<CloudService> serviceList){
        mCloudServices = serviceList;
        addCloudOverlays();
    }

    /** The request (from the cloud database) that the service belongs to. */
    private CloudServiceRoot rootOf(CloudService service) {
        // Only the request id is set before the lookup, which fills the rest of root from the
        // cloud database.
        CloudServiceRoot root = new CloudServiceRoot();
        root.setRequestId(service.requestId);
        CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(root, new StringBuffer());
        return root;
    }
}
