package com.garralin.cloudquery_leader.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.interf.ExportInterface;
import com.garralin.cloudquery_leader.cloud.adapter.CloudDetailTagOperAdapter;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.CloudTag;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileShareUtil;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * The frame of the panels that show one cloud query result (CloudServiceDetailMgr,
 * CloudVipDetailNewMgr): the result and its request (currentService, currentRoot), the row of the
 * request's tags, the query's shape on the map, accepting or cancelling a shared result, and the
 * share popup that makes the result's archive PDF from a template and shares it.
 */
public abstract class BaseCloudMgr extends BaseLayoutMgr implements AcceptShareTask.Host {

    protected ViewGroup contentView;
    protected final StringBuffer errorBuffer = new StringBuffer();
    /** the share flow's error texts: of the last call, and of each item of an accepted share */
    final StringBuffer mStrErr = new StringBuffer();
    final StringBuffer cloudErr = new StringBuffer();
    protected ProgressDialog progressDialog;

    protected CloudServiceRoot currentRoot;
    protected CloudService currentService;
    protected CloudMod cloudMod = CloudMod.Normal;
    protected String galleryName;
    /** a shared result shown from a chat: to accept (receiving) or to cancel (shared) */
    protected boolean receiving;
    protected boolean shared;
    protected String sharerName;
    protected String ownerId;
    /** the chat message that carried the share */
    String mChatMsgId;

    /** the area the query was made over (a region query) and the picture placed at posJson */
    protected String regionName;
    protected String regionCode;
    protected String posJson;
    protected String imagePath;

    protected RecyclerView tagOperRecycler;
    protected CloudDetailTagOperAdapter tagAdapter;
    protected final List<CloudTag> tagList = new ArrayList<>();
    protected Button backButton;
    protected PopupWindow detailView;

    /** tileLayer: the query's shape; extraLayer: the query's centre */
    protected Projection projection;
    protected Layer tileLayer;
    protected Layer extraLayer;
    protected MapPos focusPos;
    protected float zoomLevel;

    /** the share popup and its archive templates */
    PopupWindow popupShareWindow;
    final List<ArchiveTemplateBean> beanList = new ArrayList<>();
    TemplateAdapter adapter;

    public BaseCloudMgr(Context context, ViewGroup parent, UiManager uiMgr) {
        super(context, parent, uiMgr);
    }

    /** Shows service (of the request root) on the panel. */
    public abstract void setData(CloudServiceRoot root, CloudService service, CloudMod cloudMod, String galleryName,
                                      boolean receiving, boolean share, String sharerName, String ownerId);

    /** Reads the request again from the cloud database and shows what changed. */
    protected abstract void refreshCloudRoot();

    /** Requests the tag's analysis of the request (again). */
    protected abstract void retryAnalyse(CloudServiceRoot root, String tagName);

    /** The wait before the camera moves, while the panel is still being laid out. */
    protected abstract long getAnimDelay();

    /** The corners of the map area that the panel leaves visible. */
    protected abstract ScreenPos getVisibleRightTop();

    protected abstract ScreenPos getVisibleRightBottom();

    protected abstract ScreenPos getVisibleLeftTop();

    protected abstract ScreenPos getTitleBottom();

    protected abstract String getPdfFileName(ArchiveTemplateBean bean);

    public void setRegionInfo(String regionName, String regionCode) {
        this.regionName = regionName;
        this.regionCode = regionCode;
    }

    public void setPosImage(String posJson, String imagePath) {
        this.posJson = posJson;
        this.imagePath = imagePath;
    }

    @Override
    protected boolean isVisible() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hiddenLayout() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        removeLayers();
    }

    @Override
    public void destroyLayout() {
        removeLayers();
        tileLayer = null;
        extraLayer = null;
        if (contentView != null) {
            mUiContainer.removeView(contentView);
            contentView = null;
        }
        tagAdapter = null;
    }

    private void removeLayers() {
        if (tileLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(tileLayer);
        }
        if (extraLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(extraLayer);
        }
    }

    // ---- the tags of the request --------------------------------------------------------------

    /** The row of the request's tags: a finished tag shows its result, a failed or missing one is requested. */
    protected void initCommonView() {
        tagOperRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new CloudDetailTagOperAdapter(tagList, new ArrayList<CloudService>());
        tagAdapter.setOnItemClickListener(new CloudDetailTagOperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CloudTag tag, CloudService service) {
                if (shared || receiving) {
                    ToastUtil.showMessage(mContext, "接收下载后，才能查看其他查询结果！");
                } else if (service == null || service.state == 3) {
                    retryAnalyse(currentRoot, tag.getTag());
                } else if (service.state == 0) {
                    ToastUtil.showMessage(mContext, "正在分析中，请等待……");
                } else if (service != currentService && !TextUtils.equals(service.id, currentService.id)) {
                    CloudService full = new CloudService();
                    full.id = service.id;
                    if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(full, errorBuffer)) {
                        ToastUtil.showMessage(mContext, "获取云查询失败！" + errorBuffer);
                        return;
                    }
                    setData(currentRoot, full, cloudMod, galleryName, receiving, shared, sharerName, ownerId);
                }
            }
        });
        tagOperRecycler.setAdapter(tagAdapter);
    }

    /** After a result is bound: the tags that the user may query, the shown one selected. */
    protected void onServiceBound() {
        tagList.clear();
        tagList.addAll(CloudUtil.getCloudTagsFromNodes(mApp.getCloudNodeList()));
        for (CloudTag tag : tagList) {
            tag.setSel(currentService != null && TextUtils.equals(tag.getTag(), currentService.tag));
        }
        if (tagAdapter != null && currentRoot != null) {
            tagAdapter.setData(tagList, currentRoot.getCloudServices());
        }
    }

    // ---- the map ----------------------------------------------------------------------------

    /** The layers that show the query on the map. */
    protected void initLayer() {
        projection = ((MainActivity) mContext).getMapView().getOptions().getBaseProjection();
        tileLayer = new VectorLayer(new LocalVectorDataSource(projection));
        extraLayer = new VectorLayer(new LocalVectorDataSource(projection));
    }

    /** Draws the shown result's shape and moves the map onto it. */
    protected void showServiceOnMap() {
        if (currentService == null || tileLayer == null) {
            return;
        }
        LocalVectorDataSource shapes = (LocalVectorDataSource) ((VectorLayer) tileLayer).getDataSource();
        shapes.clear();
        Geometry geometry = null;
        try {
            if (currentService.shape != null && currentService.shape.length > 0) {
                geometry = new WKBReader().read(currentService.shape);
            }
        } catch (Exception e) {
            geometry = null;
        }
        ((MainActivity) mContext).getMapView().getLayers().remove(tileLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(tileLayer);
        if (geometry == null) {
            return;
        }
        for (Polygon polygon : AreaUtil.createPolygons(projection, geometry, Color.argb(60, 255, 0, 0), Color.RED)) {
            shapes.add(polygon);
        }
        focusToShape();
    }

    /** Fits the shown result's shape into the part of the map the panel leaves visible. */
    protected void focusToShape() {
        if (currentService == null) {
            return;
        }
        zoomToGeoPoints(AreaUtil.getGeoPoints(currentService.wkt), false);
    }

    /** Moves the map onto the user's position (locate) or back onto the shape. */
    protected void showLayout2Locate(boolean locate) {
        if (locate) {
            ((MainActivity) mContext).setLocate(1);
        } else {
            focusToShape();
        }
    }

    /** Fits the points into the visible part of the map; keepZoom only centres them. */
    protected void zoomToGeoPoints(ArrayList<GeoPoint> points, boolean keepZoom) {
        if (points == null || points.isEmpty()) {
            return;
        }
        MapBounds bounds = AreaUtil.getMapBounds(projection, points);
        final com.garralin.mobile.ui.MapView mapView = ((MainActivity) mContext).getMapView();
        if (keepZoom) {
            mapView.setFocusPos(bounds.getCenter(), 0);
        } else {
            ScreenPos leftTop = getVisibleLeftTop();
            ScreenPos rightBottom = getVisibleRightBottom();
            mapView.moveToFitBounds(bounds, new ScreenBounds(leftTop, rightBottom), false, 0);
        }
        focusPos = mapView.getFocusPos();
        zoomLevel = mapView.getZoom();
    }

    /** The place of the layer in the map's layer list, or -1 when it is not there. */
    protected int indexOfLayer(Layer layer) {
        com.garralin.mobile.components.Layers layers = ((MainActivity) mContext).getMapView().getLayers();
        for (int i = 0; i < layers.count(); i++) {
            if (layers.get(i) == layer) {
                return i;
            }
        }
        return -1;
    }

    // ---- a shared result --------------------------------------------------------------------

    @Override
    public Context context() {
        return mContext;
    }

    @Override
    public SurveyApp app() {
        return mApp;
    }

    @Override
    public StringBuffer strErr() {
        return mStrErr;
    }

    @Override
    public StringBuffer cloudErr() {
        return cloudErr;
    }

    @Override
    public String chatMsgId() {
        return mChatMsgId;
    }

    @Override
    public ProgressDialog progressDialog() {
        return progressDialog;
    }

    /**
     * Accepts the shared result into the user's queries. A result opened from a chat message names
     * the share (sharerName) and the message (ownerId).
     */
    protected void acceptShare(String shareId, String msgId) {
        mChatMsgId = msgId;
        if (TextUtils.isEmpty(shareId)) {
            ToastUtil.showMessage(mContext, "云查询分享id为空");
            return;
        }
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMessage(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMessage(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(progressDialog, 0);
        }
        progressDialog.setMessage("数据获取中...");
        progressDialog.show();
        ThreadUtil2.runOnPool(new AcceptShareTask(this, shareId, new ArrayList<CloudService>(), mChatMsgId));
    }

    /** Cancels the user's own share of the result (named as for acceptShare). */
    protected void cancelShare(final String shareId, String msgId) {
        mChatMsgId = msgId;
        if (TextUtils.isEmpty(shareId)) {
            ToastUtil.showMessage(mContext, "云查询分享id为空");
            return;
        }
        ThreadUtil2.runOnPool(new Runnable() {
            @Override
            public void run() {
                final boolean cancelled = mApp.getSurveyLogic().cancelShareCloud(shareId, mStrErr);
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            afterCancelShare(mChatMsgId);
                        } else {
                            ToastUtil.showMessage(mContext, "取消分享失败：" + mStrErr);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void afterAcceptShare(String shareMsgId, String acceptedRequestId) {
        receiving = false;
        shared = false;
        backButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(shareMsgId)) {
            ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(1, acceptedRequestId, shareMsgId, mStrErr);
            Intent intent = new Intent("share.oper");
            intent.putExtra("msgId", shareMsgId);
            intent.putExtra("shareoper", 1);
            intent.putExtra("shareAcceptedId", acceptedRequestId);
            mContext.sendBroadcast(intent);
        }
        if (currentRoot != null) {
            currentRoot.setRequestId(acceptedRequestId);
            refreshCloudRoot();
        }
        ToastUtil.showMessage(mContext, "已接收分享");
    }

    @Override
    public void afterCancelShare(String shareMsgId) {
        receiving = false;
        shared = false;
        backButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(shareMsgId)) {
            ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(2, null, shareMsgId, mStrErr);
            Intent intent = new Intent("share.oper");
            intent.putExtra("msgId", shareMsgId);
            intent.putExtra("shareoper", 2);
            mContext.sendBroadcast(intent);
        }
        ToastUtil.showMessage(mContext, "已取消分享");
    }

    // ---- sharing the archive PDF --------------------------------------------------------------

    /** The share popup: pick an archive template, then the PDF of the result is made and shared. */
    protected void showShareDialog(View parent) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_layout_share, null);
        View archiveItem = popupView.findViewById(R.id.ly_share_archive);
        View loadingView = popupView.findViewById(R.id.ly_refresh);
        View templateContainer = popupView.findViewById(R.id.ly_template);
        RecyclerView templateList = popupView.findViewById(R.id.recycler_view_share);
        templateList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        Button confirmButton = popupView.findViewById(R.id.btn_confirm);
        archiveItem.setOnClickListener(new ShareClickListener(this, archiveItem, loadingView, templateContainer, templateList, confirmButton));
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupShareWindow.dismiss();
            }
        });
        popupShareWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupShareWindow.showAtLocation(parent, Gravity.START | Gravity.TOP, 0, 0);
    }

    /** Downloads the archive PDF of the request made from the template and shares it. */
    void downloadCloudPdf(final ArchiveTemplateBean bean) {
        if (currentRoot == null) {
            return;
        }
        final String requestId = currentRoot.getRequestId();
        final File dir = new File(SurveyApp.USER_PATH + File.separator + "cloud" + File.separator + "archive"
                + File.separator + requestId + File.separator + new Date().getTime());
        dir.mkdirs();
        final File pdf = new File(dir, getPdfFileName(bean));
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(progressDialog, 0);
        }
        progressDialog.setMessage("正在生成档案文件，请稍等...");
        progressDialog.show();
        ThreadUtil2.runOnPool(new Runnable() {
            @Override
            public void run() {
                final boolean done = ExportInterface.getInstance(mContext).downloadCloudArchiveByRequestId(pdf, requestId, bean.getId(), mStrErr);
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (!done) {
                            ToastUtil.showMessage(mContext, "下载失败！" + mStrErr);
                        } else if (pdf.length() == 0) {
                            ToastUtil.showMessage(mContext, "下载文件为空");
                        } else {
                            FileShareUtil.sharePdf(mContext, pdf.getAbsolutePath(), 0);
                        }
                    }
                });
            }
        });
    }
}
