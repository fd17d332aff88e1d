/*
 * Shows one saved interest point, with its name, icon and a map marker, and lets the user delete
 * it. showPoint is the entry point: it calls showLayout, which adds the view and prepares the
 * layer through initLayer. It then converts the stored WGS84 coordinates to GCJ-02 when the map
 * uses that system and places the marker and camera. Deleting asks for confirmation, calls the
 * server, removes the point from the local store, broadcasts a change and leaves the page. Pending
 * requests sit in a CompositeDisposable that destroyLayout clears.
 */
package com.garralin.cloudquery_leader.interestpoint.rename;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Marker;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class InterestPointDetailPage extends BaseLayout {
    private ViewGroup rootView;

    private LinearLayout backButton;
    private TextView titleText;

    private TextView nameText;

    private ImageView deleteButton;
    private ImageView pointImage;

    /**
     * The point on display; showPoint sets it and the delete button uses it.
     */
    private InterestBean.InterestPointBean point;

    private Marker marker;
private SurveyApp app;
    // 地图
    private MapView mapView;
    private Projection projection;

    public LocalVectorDataSource dataSource = null;
    public VectorLayer layer = null;
    /**
     * The local delete writes its failure reason here, and it is shown in a toast.
     */
    private StringBuffer errorMessage = new StringBuffer();


    /**
     * Created on the first delete and reused afterwards.
     */
    private ProgressDialog progressDialog;

    public InterestPointDetailPage(Context context, ViewGroup container, ManagerHub mgr) {
        super(context, container, mgr);

        MainActivity act = (MainActivity) context;

        mapView = act.getMapView();
        projection = act.getBaseProjection2();
        // The application object supplies the server URL prefix used by delete.
        app=(SurveyApp) act.getApplication();
    }


    /**
     * The server request runs first, and the local record is removed only after it succeeds; a
     * network error leaves local data unchanged and shows the error message.
     */
    private void deletePoint(InterestBean.InterestPointBean point) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        // The point id goes in the ids query parameter of the server path.
        String sql= "/interestPoint/deleteInterestPoint.action?ids=" + point.getPointId();

        Disposable disposable = NetworkApiClient.getInstance().getJson(app.getSurveyLogic().getUrlPrefix(), sql)

                .compose(RxJavaUtil.transformerToMain())
                .subscribe(
                        (String s) -> {
                            // Both callbacks close the dialog first, so it does not stay up once
                            // the request ends.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (InterestDao.getInstance(mContext).deletePoint(point, errorMessage)){
                                Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
                                // Receivers of this action can reload their data; backBtnClick
                                // then tears this page down.
                                mContext.sendBroadcast(new Intent("com.interest.data_change"));
                                backBtnClick();


                            }else {
                                Toast.makeText(mContext, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                            }
                        },
                        (Throwable throwable) -> {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // String.valueOf turns a null message into the text "null" instead of
                            // throwing.
                            Toast.makeText(mContext, String.valueOf(throwable.getMessage()), Toast.LENGTH_SHORT).show();

                        }
                );
        // destroyLayout clears this set, disposing a request still in flight so its callbacks do
        // not run on a removed page.
        disposables.add(disposable);

    }

    /**
     * Field initializers run before the constructor body, so this exists before any delete.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    // ui绑定事件
    private void bindClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 返回
                ((Activity) mContext).onBackPressed();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除

                showConfirmDlg("是否确定删除？", new TitleMessageDialog.TitleMessageDialogListener() {

                    @Override
                    public void onPositiveClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                        // The dialog closes before the request starts.
                        deletePoint(point);
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                    }
                });

            }
        });
    }

    //获取普通marker的样式
    private MarkerStyleBuilder getNomalMSB() {
        MarkerStyleBuilder mb = new MarkerStyleBuilder();

        mb.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.point_image));
        // 图片是否随屏幕DPI缩放
        mb.setScaleWithDPI(true);
        // 图片大小
        mb.setSize(32);
        return mb;
    }

    /**
     * An existing data source is reused: it is cleared and the marker dropped, so showPoint builds
     * a new marker. The layer is created once and put back on the map on every call. destroyLayout
     * nulls both, so the next call starts fresh.
     */
    private void initLayer() {
        if (dataSource == null) {
            dataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        } else {
            dataSource.clear();
            marker = null;
        }
        if (layer == null) {
            layer = new VectorLayer(dataSource);
        } else {
            ((MainActivity) mContext).getMapView().getLayers().remove(layer);
        }
        ((MainActivity) mContext).getMapView().getLayers().add(layer);
    }

    private void initUI() {
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.interest_point_detail_page, null);
        }
        backButton = (LinearLayout) rootView.findViewById(R.id.back_btn);
        titleText = (TextView) rootView.findViewById(R.id.titleTV);
             nameText = (TextView) rootView.findViewById(R.id.tv_point_content);

             deleteButton = (ImageView) rootView.findViewById(R.id.delete_btn);
             pointImage = (ImageView) rootView.findViewById(R.id.image_view);

        titleText.setText("收藏点详情");
    }

    private void showConfirmDlg(String message, TitleMessageDialog.TitleMessageDialogListener listener) {
        TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, message, 2);
        dialog.setCallback(listener);
        // The negative button reads 否 (no) and the positive 是 (yes); the size is applied after
        // show().
        dialog.setButtonTexts("否", "是");
        dialog.show();
        dialog.setSize(0.85D, 0.22D);
    }

    public void showPoint(InterestBean.InterestPointBean point) {
        showLayout();
        // The converted values are written back into the passed bean, so the caller's object holds
        // GCJ-02 rather than WGS84 after this call.
        if (mApp.is_gcj02) {//预事先转成gcj02
            // The helper takes lon then lat and returns them in that order, which is why index 0
            // goes to lon.
            double[] tmp = GCJ02Util.gps84ToGcj02Array(point.getLon(), point.getLat());

            point.setLon(tmp[0]);
            point.setLat(tmp[1]);

        }
        this.point = point;
        // The views and data source used below exist because showLayout ran above.
        if (this.point != null) {

            Glide.with(mContext).load(Common.getNormalDrawFromDrawIndex(point.getDrawbleIndex())).into(pointImage);
            // A null name shows as empty text.
            nameText.setText(point.getName() != null ? "" + point.getName() : "");
            if (marker == null) {

                // MapPos is built as lat then lon, so X is latitude, matching how the add page
                // stores a picked point.
                marker = new Marker(projection.fromWgs84(new MapPos( this.point.getLat(), this.point.getLon())), getNomalMSB().buildStyle());
                dataSource.add(marker);
            } else {
                marker.setPos(projection.fromWgs84(new MapPos( this.point.getLat(), this.point.getLon())));
            }
            // The camera centres on the marker with a duration of 0.1.
            mapView.setFocusPos(projection.fromWgs84(new MapPos( this.point.getLat(), this.point.getLon())), 0.1f);

        }


    }

    /**
     * Public access to the protected visibility check.
     */
    public boolean isShown() {
        return isVisible();
    }

    @Override
    protected void addLayout() {
        if (ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            if (rootView == null) {
                initUI();

                // Clicks are bound only right after a fresh inflation, so the same views are never
                // bound twice.
                bindClick();
            }

            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            mUiContainer.addView(rootView, param);
        }
    }

    @Override
    public void backBtnClick() {
        // Tear-down first, then the map's other layers are restored, then the base class handles
        // navigation.
        destroyLayout();

        // 通知界面切换
        ((MainActivity) mContext).showAllLayers();

        super.backBtnClick();

    }

    @Override
    public void destroyLayout() {
        // Disposes any delete still running before the views its callbacks touch are removed.
        disposables.clear();
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }
        if (layer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(layer);
            layer = null;
            dataSource = null;
        }
        if (marker != null) {
            marker = null;
        }
    }

    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            // The layer is taken off the map but kept, so showLayoutFromStack can add it back.
            rootView.setVisibility(View.GONE);
        }
        if (layer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(layer);
        }


    }

    @Override
    protected boolean isVisible() {

        boolean isVisible = !(rootView == null || rootView.getVisibility() != View.VISIBLE);
        return isVisible;
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();

        // 设置地图可见性
        ((MainActivity) mContext).showMap(false, false, true, true, false, false, true, false, false, false);
        initLayer();

    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
        // hiddenLayout took the layer off the map; here it is removed once more and added back.
        if (layer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(layer);
            ((MainActivity) mContext).getMapView().getLayers().add(layer);
        }

    }
}
