package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.app.utils.PhotoRangeCalculate;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.ExternalSituationFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.GalleryJbxxFragment;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

// Quick-snap detail screen: gallery shape and media layers on the map, the navigation and
// cloud icons, the bottom action buttons, and the receivers that are unregistered on removal.
public class SnapDetailMgr extends BaseLayout implements View.OnClickListener,
        BaseFragment.OnKeyBoardLister {
    Gallery gallery;
    private List<Media> medias = new ArrayList<>();

    private ScrollLayout scrollLayout;
    private int maxOffset;
    private int exitOffset;

    private ViewGroup snapDetailLayout;

    private FrameLayout bdsActionLayout;
    private LinearLayout bottomActionLayout;
    private LinearLayout delPhotoReal;
    private LinearLayout savePhotoReal;
    private ImageView snapDetailIvCloud;
    private ImageView snapDetailIvNav;
    private AudioRecordButton audioRecordBt;

    private LocalVectorDataSource m_vdsPolygon = null;
    private Hashtable<String, Marker> arrowMarkers = new Hashtable<>();
    StringBuffer error = new StringBuffer();

    private Polygon playingPolygon;
    private Marker playingVideoMaker;

    private boolean plotAreaChange;
    private boolean isDrawShap = false;
    private boolean mIsOnlinePreview;
    private ProgressDialog mProgress;
    private GpsUtils.OnSatelliteListener mOnSatelliteListener;

    private GalleryJbxxFragment jbxxFragment;
    private ExternalSituationFragment situationFragment;
    private GpsUtils mGpsUtils;
    private Projection m_proj;
    private boolean mIsDeleted = false;
    private CloudResultReceiver cloudResultReciver;
    private GalleryDelReceiver mGalleryDelReceiver;

    @Override
    public void onContentLayoutHeightChange(int h) {
        super.onContentLayoutHeightChange(h);
        // After a height change the panel offsets are applied again, and the panel and floating
        // widgets are redrawn at the panel's current status.
        if (scrollLayout != null) {
            scrollLayout.setMaxOffset(maxOffset);
            scrollLayout.setExitOffset(exitOffset);
            invalidateScrollLayout(scrollLayout.getCurrentStatus());
            refreshWidgetLoc(scrollLayout.getCurrentStatus());
        }
    }

    @PermissionCancel(rquestCode = 12)
    public void permissionCancel() {
        // When the record permission request with code 12 is cancelled, the button's cached
        // permission flag is cleared so it asks again.
        if (audioRecordBt.hasRecordPromission()) {
            audioRecordBt.setHasRecordPromission(false);
        }
        ToastUtil.showMsg(mContext, "权限拒绝后,可能导致功能无法正常使用!");
    }

    @PermissionDenied
    public void permissionDenied() {

    }

    public void refreshLayerDatas(String shape) {
        // These flags and the new shape are set before the WKT is parsed, so a shape that fails to
        // parse still counts as changed.
        isDrawShap = true;
        // Both layers are cleared up front, so the old outline and media markers disappear even
        // when the early return below is taken.
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        plotAreaChange = true;
        gallery.setShape(shape);
        // The fill color has zero alpha, so only the red outline of the shape is visible on the
        // map.
        int fillColor = 0x00ff0000;
        int lineColor = 0xffff0000;
        // With a null shape the stored lat/lon are left as they were, and the place-name lookup
        // below still runs with them.
        if (shape != null) {
            byte[] buf = GeometryUtil.getWkbFromWkt(shape);
            Geometry pgon = null;
            WKBReader wkbr = new WKBReader();
            try {
                pgon = wkbr.read(buf);
            } catch (Exception e1) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e1.toString());
                // Returning here skips the media markers, the zoom and the place-name lookup. The
                // data source stays empty.
                return;
            }
            DecimalFormat df1 = new DecimalFormat("##0.0");//格式化小数
            // One decimal place is kept. For example, an area of 1000 gives 1000 / 666.66 =
            // 1.50..., which is stored as "1.5".
            gallery.setMj(String.valueOf(df1.format((MapUtil.getArea(pgon) / 666.66))));

            List<Polygon> polygons = null;
            if (mApp.is_gcj02) {
                //矫正纠偏
                polygons = MapUtil.getGcj02PolygonListFromGeom(m_proj, pgon, null, fillColor, lineColor);
            } else {
                polygons = MapUtil.getPolygonListFromGeom(m_proj, pgon, null, fillColor, lineColor);
            }
            if (polygons != null && polygons.size() > 0) {
                for (Polygon p : polygons) {
                    m_vdsPolygon.add(p);
                }
            }
            // The center is the plain average of the vertices, not an area centroid. totalX sums
            // latitudes and totalY sums longitudes, which matches the setters below.
            ArrayList<GeoPoint> gpList = MapUtil.getGeoPointList(pgon);
            if (gpList != null && gpList.size() != 0) {
                long totalX = 0;
                long totalY = 0;
                for (GeoPoint pt : gpList) {
                    totalX += pt.mLat;
                    totalY += pt.mLon;
                }
                // GeoPoint values are scaled by 1e6. The long division truncates before scaling,
                // e.g. 60000001 / 2 = 30000000, which gives 30.0.
                gallery.setLat((double) ((totalX / gpList.size()) / 1000000.0));
                gallery.setLon((double) ((totalY / gpList.size()) / 1000000.0));
            }
        }

        // Only type 1 media are redrawn after a shape edit. The boolean overload also draws types
        // 2, 5 and 7.
        for (Media media : medias) {
            if (media.getType() == 1) {
                showMediaLayer(media);
            }
        }

        focusAndZoomToGalleryShape(gallery);
        // The dialog is reused across calls. It cannot be cancelled, so the screen stays blocked
        // until one of the two consumers below dismisses it.
        if (mProgress == null) {
            mProgress = new ProgressDialog(mContext);
        }
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("请稍后...");
        mProgress.show();
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                StringBuffer sbPlaceName = new StringBuffer();
                boolean res = GalleryDbManager.getInstance(mContext).getPlaceName(
                        mApp,
                        (double) gallery.getLon(),
                        (double) gallery.getLat(),
                        sbPlaceName,
                        error);
                if (res) {
                    emitter.onNext(sbPlaceName.toString());
                    emitter.onComplete();
                } else {
                    // The error is only delivered while someone is still subscribed. On success,
                    // onNext and onComplete are sent unconditionally.
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable("获取默认名称失败！" + error.toString()));
                    }
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String name) throws Exception {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // A null name is stored as an empty string so the fragments never receive null.
                gallery.setName(name == null ? "" : name);
                if (situationFragment != null) {
                    situationFragment.setPlaceName(gallery.getName());
                }

                // The fragment gets the gallery only after the name is set, so it sees the new
                // shape, area, center and name together.
                if (jbxxFragment != null) {
                    jbxxFragment.setOriginGallery(gallery);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // The message carries the text collected in error by getPlaceName.
                Toast.makeText(mContext, throwable.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void refreshLayerDatas(boolean needLocate) {
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        showGalleryShapeLayer();

        // In online preview the media list is kept as supplied and is not drawn here. Otherwise it
        // is reloaded from the database.
        if (!mIsOnlinePreview) {
            // The list is cleared first because getMediasByGalleryId fills the list it is given.
            medias.clear();
            if (GalleryDbManager.getInstance(mContext)
                    .getMediasByGalleryId(gallery.getId(), medias, error)) {
                // 描绘数据层
                for (Media media : medias) {
                    if (media.getType() == 1
                            || media.getType() == 2
                            || media.getType() == 5
                            || media.getType() == 7) {
                        showMediaLayer(media);
                    }

                }
                // The map is only located when the database read succeeded.
                if (needLocate) {
                    locate(false);
                }
            }
        }
    }

    public void refreshNavIcon() {
        //检查是否包含可定位的数据
        boolean isContain = MapUtil.getGeoPointList(gallery) != null;
        if (!isContain) {
            if (mIsOnlinePreview) {
                for (Media media : medias) {
                    if (media.getType() == 1
                            && (media.getLat() != 0 && media.getLon() != 0)) {
                        isContain = true;
                        break;
                    }
                }
            } else {
                // A separate list is used so the medias field keeps its current contents.
                List<Media> subMedias = new ArrayList<>();
                if (GalleryDbManager.getInstance(mContext)
                        .getMediasByGalleryId(gallery.getId(), subMedias, error)) {
                    for (Media media : subMedias) {
                        if (media.getType() == 1
                                && (media.getLat() != 0 && media.getLon() != 0)) {
                            isContain = true;
                            break;
                        }

                    }
                }
            }
        } else {
            isContain = true;
        }

        // The selected state marks the case where there is nothing to navigate to.
        if (isContain) {
            snapDetailIvNav.setSelected(false);
        } else {
            snapDetailIvNav.setSelected(true);
        }
    }


    @Override
    public void removeLayout() {
        super.removeLayout();
        // The deletion flag is reset so a later showing of this layout does not inherit it.
        mIsDeleted = false;
        if (snapDetailLayout != null) {
            mUiContainer.removeView(snapDetailLayout);
            snapDetailLayout = null;
            m_vdsPolygon.clear();
            arrowMarkers.clear();
            playingVideoMaker = null;
            medias.clear();
        }
        if (mGpsUtils != null && mOnSatelliteListener != null) {
            mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);

        }

        if (mGpsUtils != null) {
            mGpsUtils.removeSatelliteListener();
        }


        // The receivers are nulled after unregistering, so a second removeLayout does not call
        // unregisterReceiver on them again, which would throw.
        if (cloudResultReciver != null) {
            mContext.unregisterReceiver(cloudResultReciver);
            cloudResultReciver = null;
        }
        if (mGalleryDelReceiver != null) {
            mContext.unregisterReceiver(mGalleryDelReceiver);
            mGalleryDelReceiver = null;
        }
        // A failure while releasing the audio player is ignored so teardown still completes.
        try {
            AudioPlayer.release();
        } catch (Exception ex) {
        }

    }

    /**
     * This receiver only sets a flag when a removal broadcast lists this gallery's id. A missing
     * isAdd extra counts as an add and is ignored.
     */
    class GalleryDelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAdd = intent.getBooleanExtra("isAdd", true);

            if (!isAdd) {
                List<String> ids = intent.getStringArrayListExtra("taskIds");
                if (ids != null && gallery != null && gallery.getId() != null && ids.contains(gallery.getId())) {
                    mIsDeleted = true;
                }
            }
        }
    }

    private StringBuffer strErr = new StringBuffer();

    public void resetCloudIcon() {
        // With no request id, or in online preview, the cloud icon is the same one shown when all
        // services are done.
        if (mIsOnlinePreview || TextUtils.isEmpty(gallery.getRequestId())) {
            snapDetailIvCloud.setImageResource(2131166417);
        } else {
            CloudServiceRoot root = new CloudServiceRoot();
            root.setRequestId(gallery.getRequestId());
            if (CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(root, strErr)) {
                //取状态
                List<String> failedTags = new ArrayList<>();
                List<String> OKTags = new ArrayList<>();
                // State 1 is counted as failed and state 3 as done. Any other state counts as
                // neither.
                for (CloudService service : root.getCloudServices()) {
                    if (service.state == 1) {
                        failedTags.add(service.tag);
                    } else if (service.state == 3) {
                        OKTags.add(service.tag);

                    }
                }
                // Any failure takes priority. An empty service list matches 0 == 0 and shows the
                // all-done icon. If the database read fails, the icon is left unchanged.
                if (failedTags.size() > 0) {
                    snapDetailIvCloud.setImageResource(2131166421);
                } else if (OKTags.size() == root.getCloudServices().size()) {
                    snapDetailIvCloud.setImageResource(2131166417);
                } else {
                    snapDetailIvCloud.setImageResource(2131166419);
                }
            }
        }

    }

    public void setArrowMSEL(String id) {
        //删除上一次的多边形和marker
        if (playingVideoMaker != null) {
            m_vdsPolygon.remove(playingVideoMaker);
            playingVideoMaker = null;
        }
        if (playingPolygon != null) {
            m_vdsPolygon.remove(playingPolygon);
            playingPolygon = null;
        }

        // Keys come from the marker table itself, so the get calls below never return null.
        Iterator<String> iterator = arrowMarkers.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.equals(id)) {
                for (Media media : medias) {
                    if (media.getId().equals(next)) {
                        MapPos position = null;
                        if (media.getType() == 1) {
                            arrowMarkers.get(next).setStyle(getSelMSB().buildStyle());
                            arrowMarkers.get(next).setVisible(true);
                            position = new MapPos(media.getLon(), media.getLat());
                        } else if (media.getType() == 2) {
                            arrowMarkers.get(next).setStyle(getSelMSB().buildStyle());
                            arrowMarkers.get(next).setVisible(true);
                            if (media.getVideoLocation().itemsList != null && media.getVideoLocation().itemsList.size() > 0) {
                                position = new MapPos(media.getVideoLocation().itemsList.get(0).x, media.getVideoLocation().itemsList.get(0).y);
                            }
                        } else if (media.getType() == 5) {
                            arrowMarkers.get(next).setStyle(getPlaneMSB(2131166093).buildStyle());
                            arrowMarkers.get(next).setVisible(true);
                            if (media.getLon() != 0 && media.getLat() != 0) {
                                position = new MapPos(media.getLon(), media.getLat());
                            }
                            double direction;
                            // The azimuth is normalized into 0..360, e.g. -30 becomes 330.
                            if (Double.valueOf(media.getAzimuth()) < 0) {
                                direction = Double.valueOf(media.getAzimuth()) + 360;
                            } else {
                                direction = Double.valueOf(media.getAzimuth());
                            }
                            MapPosVectorVector photoRangeGEOBounds = new MapPosVectorVector();
                            PolygonStyleBuilder psb = new PolygonStyleBuilder();
                            psb.setColor(new Color(0x33ff0000));
                            LineStyleBuilder lsb = new LineStyleBuilder();
                            lsb.setColor(new Color(0xFF0000FF));
                            lsb.setWidth(2);
                            psb.setLineStyle(lsb.buildStyle());
                            Polygon rangePolygon = PhotoRangeCalculate.getPhotoRangePolygon(mContext
                                    , m_proj, media.getAltitude(), direction, media.getYuntai(), 77d, media.getLon(), media.getLat(), psb.buildStyle());
                            // The polygon is kept even when it is null, so the next selection
                            // removes only what was actually added.
                            playingPolygon = rangePolygon;
                            if (rangePolygon != null) {
                                m_vdsPolygon.add(rangePolygon);
                            }
                        } else if (media.getType() == 7) {
                            arrowMarkers.get(next).setStyle(getPlaneMSB(2131166093).buildStyle());
                            arrowMarkers.get(next).setVisible(true);
                            if (media.getVideoLocation() != null && media.getVideoLocation().itemsList != null && media.getVideoLocation().itemsList.size() > 0) {
                                position = new MapPos(media.getVideoLocation().itemsList.get(0).x, media.getVideoLocation().itemsList.get(0).y);
                            }
                        }
                        // Positions are built as (lon, lat) in WGS84 and converted before
                        // recentering. A media with no usable position is highlighted without
                        // moving the map.
                        if (position != null) {
                            GeoPoint geoPoint = PubDef.MapPos84ToGeoPoint(position);
                            moveToCenter(geoPoint);

                        }

                        // Only the first media with this id is handled.
                        break;
                    }
                }


            } else {
                // An empty id clears the selection: every marker returns to its normal or plane
                // style and is shown. Any other id hides all non-matching markers, so an unknown
                // id hides them all.
                if (id.equals("")) {
                    for (Media media : medias) {
                        if (media.getId().equals(next)) {
                            if (media.getType() == 5 || media.getType() == 7) {
                                arrowMarkers.get(next).setStyle(getPlaneMSB(2131166092).buildStyle());
                            } else {
                                arrowMarkers.get(next).setStyle(getNomalMSB().buildStyle());
                            }

                        }
                    }
                    arrowMarkers.get(next).setVisible(true);
                } else {
                    arrowMarkers.get(next).setVisible(false);
                }
            }
        }
    }

    public void setBottomActionVisiable(boolean canDel, boolean canSave) {
        if (delPhotoReal != null) {
            delPhotoReal.setVisibility(canDel ? View.VISIBLE : View.GONE);
        }

        if (savePhotoReal != null) {
            savePhotoReal.setVisibility(canSave ? View.VISIBLE : View.GONE);
        }
    }

    public void setSnapSaveBtVisiable(boolean canSave) {
        if (canSave) {
            // The save bar and the bottom action bar are never shown together.
            bdsActionLayout.setVisibility(View.VISIBLE);
            bottomActionLayout.setVisibility(View.GONE);
        } else {
            bdsActionLayout.setVisibility(View.GONE);
            // Without save, the bottom bar stays hidden in online preview or when mCanCancel is
            // set.
            if (mIsOnlinePreview || mCanCancel) {
                bottomActionLayout.setVisibility(View.GONE);
            } else {
                bottomActionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean mCanCancel;
}
