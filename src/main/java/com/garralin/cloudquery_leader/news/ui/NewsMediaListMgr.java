/*
 * Drives a full-screen photo list for one resource. A horizontal card pager, a vertical thumbnail
 * pager and a map layer of markers all show the same medias list, and picking a page or marker in
 * any of them moves the other two to that index. New photos come in through addMedia and carry an
 * add flag until they are submitted. Submitting runs off the UI thread in two stages: each flagged
 * photo's local file is put to cloud storage, then the records are sent to the server. Background
 * steps report only by posting numbered messages to uiHandler, and bindMedias must follow the
 * first showLayout, which builds the views and the map data source it needs.
 */
package com.garralin.cloudquery_leader.news.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.OSSAndOBS;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.news.media.adapter.NewsMediaCardAdapter;
import com.garralin.cloudquery_leader.news.media.adapter.NewsMediaPagerAdapter;
import com.garralin.cloudquery_leader.news.bean.NewsMediaBean;
import com.garralin.cloudquery_leader.news.camera.SimpleSelfCameraActivity;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.VerticalViewPager;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Lifecycle follows BaseLayout: showLayout and addLayout build and attach the view, hiddenLayout
 * only hides it, and destroyLayout tears down both the view and the map layer so the next
 * showLayout rebuilds them.
 */
public class NewsMediaListMgr extends BaseLayout {
    private ViewGroup rootView;
    private View backButton;
    private TextView pageCounter;
    private View takePhotoButton;
    private ViewPager mediaPager;
    private View emptyView;
    private View takeMediaButton;
    private VerticalViewPager thumbPager;
    private Projection projection;
    private MapView mapView;
    /**
     * Non-null only between initLayer and destroyLayout; destroyLayout uses it to decide whether a
     * layer must be removed from the map.
     */
    private VectorLayer vectorLayer = null;
    private LocalVectorDataSource localDataSource;
    /**
     * Both adapters are built on the same medias list object, so changing medias and notifying
     * both adapters keeps the two pagers in step.
     */
    private NewsMediaCardAdapter photoAdapter;
    private NewsMediaPagerAdapter thumbAdapter;
    private List<NewsMediaBean> medias;
    private String resourceId;
    /**
     * Index of the page whose marker has the selected style; onPageSelected compares against it so
     * markers are redrawn only when the page really changes. destroyLayout resets it to 0.
     */
    private int currentIndex;
    private MarkerStyleBuilder selectedMarkerStyle;
    private MarkerStyleBuilder normalMarkerStyle;
    private Hashtable<String, List<String>> mDownIds = new Hashtable<>();
    /**
     * Metadata ids gathered by the marker click listener; message 1 uses only the first one, and
     * selectMediaById then empties the list.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Position in pendingMedias of the file being handled; startUpload sets it to 0, and it is
     * advanced by skips in uploadCurrent and by the uploader's success callback.
     */
    private int uploadIndex;
    private ProgressDialog progressDialog;
    /**
     * Items of the running submission: one card for onShare, or every flagged card for
     * submitPending. submitMedias sends exactly this list.
     */
    private List<NewsMediaBean> pendingMedias = new ArrayList<>();
    private OSSAndOBS ossUploader;
    /**
     * Error text written by the server and upload calls; StringBuffer is synchronized, which
     * matters because it is appended from worker threads.
     */
    private StringBuffer errorLog = new StringBuffer();
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the manager; worker threads post codes here instead of touching views. Codes: 1
     * marker picked, 21 getapplyOSS request failed, 22 all pending files uploaded or skipped, 23
     * an upload failed, 24 records submitted, 25 submission failed.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!CollectionUtil.isEmpty(selectedIds)) {
                        // Any non-empty list passes this test, and only the first collected id is
                        // used.
                        if (selectedIds.size() == 1 || selectedIds.size() > 1) {
                            String id = selectedIds.get(0);
                            selectMediaById(id);
                        }
                    }
                    break;
                case 21: {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterLong(mContext, "获取云盘信息失败");
                    break;
                }
                // The progress dialog stays open through this step and is closed by message 24 or
                // 25.
                case 22: {
                    submitMedias();
                    break;
                }
                case 23: {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterLong(mContext, "上传附件到云盘失败");
                    break;
                }
                case 24: {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Only the card adapter is refreshed, so the cards redraw after submitMedias
                    // cleared their add flags.
                    photoAdapter.notifyDataSetChanged();
                    ToastUtil.showMsgInCenterLong(mContext, "提交成功");
                    break;
                }
                case 25: {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterLong(mContext, "提交失败，请稍候再试");
                    break;
                }
            }
        }
    };

    public NewsMediaListMgr(Context context, ViewGroup uiContainer, ManagerHub managerhub) {
        super(context, uiContainer, managerhub);
    }

    /**
     * Stores the caller's list itself, not a copy, so later adds, deletes and the clear in
     * destroyLayout act on the caller's list too. It needs findViews and initLayer to have run,
     * because initAdapters and refreshMarkers use the pagers and the data source.
     */
    public void bindMedias(String resourceId, List<NewsMediaBean> medias) {
        this.resourceId = resourceId;
        this.medias = medias;
        initAdapters();
    }

    @Override
    public void backBtnClick() {
        // A first press only closes the thumbnail overlay opened from a card click; leaving takes
        // a second press.
        if (thumbPager.getVisibility() == View.VISIBLE) {
            thumbPager.setVisibility(View.GONE);
        } else {
            // Choosing yes starts a submission and stays on this screen. Choosing no leaves, and
            // destroyLayout then clears the list along with the unsent photos.
            if (hasUnsubmitted()) {
                showConfirmDlg("您有未提交的照片，需要提交吗？", new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                        submitPending();
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                        NewsMediaListMgr.super.backBtnClick();
                        destroyLayout();
                        ((MainActivity) mContext).showAllLayers();
                    }
                });
            } else {
                NewsMediaListMgr.super.backBtnClick();
                destroyLayout();
                ((MainActivity) mContext).showAllLayers();
            }
        }
    }

    /**
     * Counts items whose add flag is false. addMedia sets the flag to true, and submitMedias
     * clears it after a successful submit. Returns 0 for a null or empty list.
     */
    private int getUnsubmittedCount() {
        if (CollectionUtil.isEmpty(medias)) {
            return 0;
        } else {
            int result = 0;
            for (NewsMediaBean media : medias) {
                if (!media.isAdd()) {
                    result++;
                }
            }
            Log.i("haha", "getUploadedMediaSize: media " + result);
            return result;
        }
    }

    @Override
    public void destroyLayout() {
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }
        // The broadcast is built before medias is cleared below; in the other order its count
        // would always be 0.
        Intent intent = new Intent();
        intent.setAction("news_media");
        intent.putExtra("id", resourceId);
        intent.putExtra("count", getUnsubmittedCount());
        mContext.sendBroadcast(intent);
        if (CollectionUtil.isNotEmpty(medias)) {
            medias.clear();
        }
        photoAdapter = null;
        thumbAdapter = null;
        if (selectedIds != null && selectedIds.size() > 0) {
            selectedIds.clear();
        }

        // Once the layer is removed and mapView and localDataSource are nulled, refreshMarkers
        // cannot run until initLayer runs again. That happens when the next addLayout finds
        // rootView null and calls initUI.
        if (vectorLayer != null) {
            mapView.getLayers().remove(vectorLayer);
            vectorLayer = null;
            localDataSource = null;
        }
        mapView = null;
        currentIndex = 0;
    }

    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike showLayoutFromStack, this also calls the base showLayout and sets which map parts
     * MainActivity shows. Both then set the scale bar padding to 10dp by 60dp, converted to pixels
     * for the screen density.
     */
    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
        ((MainActivity) mContext).showMap(false, false, false, false, false, false, true, false, false, false);
        ((MainActivity) mContext).hideSobotButton();
        //修改比例尺的位置
        ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));
    }

    @Override
    protected void addLayout() {
        // checkViewAdded chooses between attaching the view, building it first when rootView is
        // null, and only making an attached but hidden view visible again. The hidden-view path
        // means hiddenLayout followed by showLayout keeps the pager state.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initUI();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, lp);
        } else {//added
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
        ((MainActivity) mContext).hideSobotButton();
        //修改比例尺的位置
        ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));
    }

    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Order matters: findViews fills the fields that initClick sets listeners on, and initLayer
     * must run before any refreshMarkers call, which needs localDataSource and projection.
     */
    private void initUI() {
        if (rootView == null) {
            rootView = (ViewGroup) mInflater.inflate(R.layout.news_media_list_mgr, null);
        }
        findViews();
        initClick();
        initLayer();
    }

    private void initLayer() {
        projection = ((MainActivity) mContext).getBaseProjection2();
        mapView = ((MainActivity) mContext).getMapView();
        // Unselected photos get a small pin of size 20 with anchor (0, 0). The selected photo gets
        // a camera icon of size 80 with the default anchor, rotated in refreshMarkers.
        normalMarkerStyle = new MarkerStyleBuilder();
        normalMarkerStyle.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.map_bg_dingwei));
        normalMarkerStyle.setScaleWithDPI(true);
        normalMarkerStyle.setSize(20);
        normalMarkerStyle.setAnchorPoint(0, 0);

        selectedMarkerStyle = new MarkerStyleBuilder();
        selectedMarkerStyle.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.set_camera));
        selectedMarkerStyle.setScaleWithDPI(true);
        selectedMarkerStyle.setSize(80);
        // A KD-tree indexed local source holds this screen's markers only; refreshMarkers clears
        // and refills it on every selection.
        localDataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        vectorLayer = new VectorLayer(localDataSource);
        mapView.getLayers().add(vectorLayer);

        vectorLayer.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                // Each marker carries its photo id under GRALLER_KEY, set in refreshMarkers; an id
                // already collected is not added twice.
                String metaDataElement = vectorElementClickInfo.getVectorElement().getMetaDataElement("GRALLER_KEY").getString();
                if (!TextUtils.isEmpty(metaDataElement)) {
                    if (!selectedIds.contains(metaDataElement)) {
                        selectedIds.add(metaDataElement);
                    }
                }

                // 非多选状态时，切换到对应的照片
                if (vectorElementClickInfo.haveMoreSelected()) {
                    // When the click hit several elements, the ids are kept but no page switch
                    // happens. A later single click sends message 1, which picks the first id
                    // collected.
                    return false;
                } else {
                    // The page switch runs through uiHandler rather than directly inside the map
                    // callback.
                    uiHandler.sendEmptyMessage(1);
                }
                return true;
            }
        });
    }

    private void initClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the empty placeholder before the camera permission flow starts.
                emptyView.setVisibility(View.GONE);
                takeMedias();
            }

        });
        takeMediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to takePhotoButton so both buttons share one handler.
                takePhotoButton.callOnClick();
            }

        });
    }

    private void findViews() {
        backButton = rootView.findViewById(R.id.news_media_list_top_left_ib);
        pageCounter = (TextView) rootView.findViewById(R.id.news_media_list_page_counter);
        // Plain title until a list is bound. With items, the counter reads 照片 followed by
        // position/total, such as 照片2/5.
        pageCounter.setText("照片");
        takePhotoButton = rootView.findViewById(R.id.news_media_list_take_ib);
        emptyView = rootView.findViewById(R.id.news_media_list_empty_view);
        takeMediaButton = rootView.findViewById(R.id.news_media_list_take_button);
        mediaPager = (ViewPager) rootView.findViewById(R.id.news_media_list_pager);
        mediaPager.setOffscreenPageLimit(-1);
        thumbPager = (VerticalViewPager) rootView.findViewById(R.id.news_media_list_thumb_pager);
        thumbPager.setOffscreenPageLimit(-1);
    }

    /**
     * Each pager's onPageSelected moves the other pager only when that pager's current item
     * differs, which stops the two listeners from calling each other without end.
     */
    private void initAdapters() {
        // A null list becomes an empty one, so the adapters and later addMedia calls always have a
        // list to work on.
        if (medias == null) {
            medias = new ArrayList<>();
        }
        photoAdapter = new NewsMediaCardAdapter(medias);
        photoAdapter.setListener(new NewsMediaCardAdapter.CardActionListener() {
            @Override
            public void onDelete(int position) {
                // Only photos still flagged as new can be deleted. Submitted photos and positions
                // past the end are ignored.
                if (medias.size() > position && medias.get(position).isAdd()) {//已提交不能删除
                    showConfirmDlg("是否删除此照片", new TitleMessageDialog.TitleMessageDialogListener() {
                        @Override
                        public void onPositiveClick(TitleMessageDialog dialog) {
                            dialog.dismiss();
                            medias.remove(position);
                            photoAdapter.notifyDataSetChanged();
                            thumbAdapter.notifyDataSetChanged();
                            // After the notify calls the pager may have moved, so its current
                            // item, not the deleted position, becomes the selected index for the
                            // markers and the counter.
                            currentIndex = mediaPager.getCurrentItem();
                            refreshMarkers(medias, currentIndex);
                            if (medias.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                pageCounter.setText("照片");
                            } else {
                                pageCounter.setText("照片" + (currentIndex + 1) + "/" + medias.size());
                            }
                        }

                        @Override
                        public void onNegativeClick(TitleMessageDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onUpvote(final int position, boolean isUnUpdate) {
                // resourceOper runs on a worker thread with the photo's id; its result is not used
                // and the UI does not change.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        if (medias.size() > position) {
                            mApp.getSurveyLogic2().resourceOper(medias.get(position).getId(), errorLog);
                        }
                    }
                });
            }

            @Override
            public void onShare(final int position) {
                showConfirmDlg("是否提交此照片", new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                        // The check runs after confirmation, so a photo already submitted or a
                        // stale position shows nothing and starts no upload.
                        if (medias.size() > position && medias.get(position).isAdd()) {//已提交不能提交
                            if (progressDialog == null) {
                                progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                            }
                            progressDialog.setTitle("提交中，请耐心等待");
                            progressDialog.show();
                            // pendingMedias is rebuilt to hold only this card, so the upload chain
                            // and submitMedias each handle a single item.
                            pendingMedias.clear();
                            pendingMedias.add(medias.get(position));
                            ThreadUtil.runOnSubThreadC(new Runnable() {
                                @Override
                                public void run() {
                                    startUpload();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onItemClick(int position) {
                // Opens the thumbnail overlay; a thumbnail click or the back button closes it
                // again.
                thumbPager.setVisibility(View.VISIBLE);
            }
        });
        mediaPager.setAdapter(photoAdapter);
        mediaPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is checked against the list's current size, because deletes can shrink
                // it.
                if (position < medias.size()) {
                    pageCounter.setText("照片" + (position + 1) + "/" + medias.size());
                    if (currentIndex != position) {
                        MapPos mapPos;
                        // Only a positive longitude and latitude count as a location. A photo at
                        // lon 0, or with any negative coordinate, neither moves the map nor gets a
                        // marker.
                        if (medias.get(position).getLon() > 0 && medias.get(position).getLat() > 0) {
                            mapPos = PubDef.getPosOnMapFrom84(projection, new MapPos(medias.get(position).getLon(), medias.get(position).getLat()));
                            mapView.setFocusPos(mapPos, 0.f);
                        }
                        refreshMarkers(medias, position);
                        currentIndex = position;
                        // Keeps the thumbnail pager on the same index; its listener then finds the
                        // card pager already there and does nothing.
                        if (thumbPager.getCurrentItem() != position) {
                            thumbPager.setCurrentItem(position);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        thumbAdapter = new NewsMediaPagerAdapter(medias);
        thumbAdapter.setOnMediaClickListener(new NewsMediaPagerAdapter.OnMediaClickListener() {
            @Override
            public void onMediaClick(int position) {
                thumbPager.setVisibility(View.GONE);
            }
        });
        thumbPager.setAdapter(thumbAdapter);
        thumbPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only moves the card pager; that pager's listener then updates the markers, the
                // map focus and the counter.
                if (mediaPager.getCurrentItem() != position) {
                    mediaPager.setCurrentItem(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Index 0 is drawn as selected here, which agrees with currentIndex being 0, either from
        // its default or after destroyLayout.
        if (CollectionUtil.isEmpty(medias)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            pageCounter.setText("照片1/" + medias.size());
            refreshMarkers(medias, 0);
        }
    }

    /**
     * Describes the execution of takeMedias for the permission aspect; it is built once in the
     * static block below and turned into a join point on each call.
     */
    private static final org.aspectj.lang.JoinPoint.StaticPart takeMediasPoint;

    static {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("NewsMediaListMgr.java", NewsMediaListMgr.class);
        takeMediasPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "takeMedias", "com.garralin.cloudquery_leader.news.ui.NewsMediaListMgr", "", "", "", "void"), 531);
    }

    /** The camera permission is asked through PermissionAspect; the body runs in openCamera. */
    @Permission(value = Manifest.permission.CAMERA, requestCode = 122)
    private void takeMedias() {
        // The call is wrapped in a join point and a closure that carries this instance.
        // PermissionAspect receives it together with the Permission annotation on takeMedias, read
        // by reflection, and any Throwable is rethrown as a RuntimeException.
        try {
            org.aspectj.lang.JoinPoint point = org.aspectj.runtime.reflect.Factory.makeJP(takeMediasPoint, this, this);
            org.aspectj.lang.ProceedingJoinPoint proceeding = new NewsMediaListClosure(new Object[]{this, point}).linkClosureAndJoinPoint(69648);
            Permission permission = NewsMediaListMgr.class.getDeclaredMethod("takeMedias").getAnnotation(Permission.class);
            com.garralin.cloudquery_leader.permission.aspect.PermissionAspect.aspectOf().aProceedingJoinPoint(proceeding, permission);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    /**
     * Static, so it reaches mContext and resourceId through mgr. The camera screen gets a folder
     * named news under the user path, the resource id and the current map type.
     */
    static final void openCamera(NewsMediaListMgr mgr, org.aspectj.lang.JoinPoint point) {
        String folder = SurveyApp.USER_PATH + File.separator + "news";
        SimpleSelfCameraActivity.start((MainActivity) mgr.mContext, folder, mgr.resourceId, ((MainActivity) mgr.mContext).getMapType(), 18);
    }

    /**
     * Matched to takeMedias by request code 122; runs when the camera permission is refused.
     */
    @PermissionCancel(rquestCode = 122)
    public void onTakeMediaPermissionCancel() {
        ToastUtil.showMsg(mContext, "请在设置中打开拍照权限，否则该功能无法使用！");
    }

    /**
     * Builds a record for a taken photo and selects it everywhere; it needs bindMedias to have
     * run, since it uses medias and both adapters. For example, user u1, resource r9, creation
     * time t and id x give the server path media/u1/r9/t/1/x.jpg, which submitMedias later
     * prefixes with the storage URL.
     */
    public void addMedia(double lon, double lat, double azimuth, String localPath) {
        final NewsMediaBean bean = new NewsMediaBean();
        // The random UUID serves as the record id, as the file name in the server path and as the
        // marker metadata value.
        bean.setId(UUID.randomUUID().toString());
        bean.setResourceId(resourceId);
        bean.setCreatetime(System.currentTimeMillis());
        bean.setCreator(mApp.getUserID());
        bean.setCreatorname((String) SharedPrefrencesUtil.getData(mContext, "user", "rname", ""));
        bean.setLon(lon);
        bean.setLat(lat);
        bean.setMemo("");
        bean.setServerpath(String.format(Locale.getDefault(), "media/%s/%s/%s/%s/%s.%s", mApp.getUserID(), resourceId, bean.getCreatetime(), "1", bean.getId(), "jpg"));
        // Azimuth is stored as text; refreshMarkers parses it back with Float.parseFloat for the
        // marker rotation.
        bean.setAzimuth(String.valueOf(azimuth));
        bean.setLocalPath(localPath);
        //增加一个能够区分是新的还是已经提交的参数
        bean.setAdd(true);
        medias.add(bean);
        // setCurrentItem below normally triggers onPageSelected as well, which centers the map on
        // a located photo and records currentIndex.
        refreshMarkers(medias, medias.size() - 1);
        photoAdapter.notifyDataSetChanged();
        thumbAdapter.notifyDataSetChanged();
        mediaPager.setCurrentItem(medias.size() - 1);
        thumbPager.setCurrentItem(medias.size() - 1);
        pageCounter.setText("照片" + medias.size() + "/" + medias.size());
    }

    /**
     * Linear search by id; when the photo is already the current page, nothing moves. selectedIds
     * is emptied in every case, including when no photo has that id.
     */
    private void selectMediaById(String id) {
        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i).getId().equals(id)) {
                if (mediaPager.getCurrentItem() != i) {
                    currentIndex = i;
                    // currentIndex is set before setCurrentItem, so the page listener sees no
                    // change and skips its own redraw and map centering; the markers are redrawn
                    // here instead.
                    mediaPager.setCurrentItem(i);
                    refreshMarkers(medias, i);
                }
                break;
            }
        }
        selectedIds.clear();
    }

    /**
     * Rebuilds every marker from scratch. The item at index gets the camera style, the others get
     * the pin style, and items without a positive lon and lat get none. An index at or past the
     * end draws only pins, and an empty list leaves the layer empty.
     */
    private void refreshMarkers(List<NewsMediaBean> medias, int index) {
        localDataSource.clear();
        MapPos mapPos;
        if (index < medias.size() && medias.get(index).getLon() > 0 && medias.get(index).getLat() > 0) {
            mapPos = PubDef.getPosOnMapFrom84(projection, new MapPos(medias.get(index).getLon(), medias.get(index).getLat()));
            Marker marker = new Marker(mapPos, selectedMarkerStyle.buildStyle());
            // Rotation is (360 - azimuth) % 360: azimuth 90 gives 270, and azimuth 0 gives 360 %
            // 360 = 0. Azimuth text that is not a number makes parseFloat throw.
            marker.setRotation((360 - Float.parseFloat(medias.get(index).getAzimuth())) % 360);
            //在标记上记录照片id
            marker.setMetaDataElement("GRALLER_KEY", new Variant(medias.get(index).getId()));
            localDataSource.add(marker);
        }
        for (int i = 0; i < medias.size(); i++) {
            if (index == i) {
                continue;
            }
            if (medias.get(i).getLon() > 0 && medias.get(i).getLat() > 0) {
                mapPos = PubDef.getPosOnMapFrom84(projection, new MapPos(medias.get(i).getLon(), medias.get(i).getLat()));
                Marker marker = new Marker(mapPos, normalMarkerStyle.buildStyle());
                //在标记上记录照片id
                marker.setMetaDataElement("GRALLER_KEY", new Variant(medias.get(i).getId()));
                localDataSource.add(marker);
            }
        }
    }

    /**
     * Returns true as soon as one item still has the add flag set; returns false for a null or
     * empty list.
     */
    private boolean hasUnsubmitted() {
        if (CollectionUtil.isNotEmpty(medias)) {
            for (NewsMediaBean bean : medias) {
                if (bean.isAdd()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on a worker thread. It asks the server for storage credentials into the shared ApplyOss
     * object, creating that object on first use, then starts the chain at index 0. pendingMedias
     * must not be empty, because uploadCurrent reads index 0 at once.
     */
    private void startUpload() {
        if (mApp.getApplyOss() == null) {
            mApp.setApplyOss(new PubDef.ApplyOss());
        }
        boolean result = mApp.getSurveyLogic().getapplyOSS(mApp.getApplyOss(), errorLog);
        // Nothing is uploaded when the request fails; message 21 closes the dialog and shows a
        // notice.
        if (!result) {
            uiHandler.sendEmptyMessage(21);
            return;
        }
        ossUploader = new OSSAndOBS(mContext, mApp.getApplyOss());
        ossUploader.setOnOSSAndOBSListener(new OSSAndOBS.OnOSSAndOBSListener() {

            @Override
            public void onFailure(String s) {
                // A failed file ends the chain: no further file is started and the records are not
                // submitted.
                errorLog.append("云端—" + s);
                uiHandler.sendEmptyMessage(23);
            }

            @Override
            public void onSuccess() {
                // The next file is started from this callback, so uploads run one at a time in
                // list order.
                uploadIndex++;
                if (uploadIndex < pendingMedias.size()) {//未全部上传完
                    uploadCurrent();
                } else {//已经全部上传完成
                    uiHandler.sendEmptyMessage(22);
                }
            }
        });

        uploadIndex = 0;
        uploadCurrent();
    }

    /**
     * Handles pendingMedias at uploadIndex. It recurses to the next index for items not flagged as
     * new, for items whose server path is already an http URL from an earlier submitMedias, and
     * for items with no local file. Otherwise it puts the file and waits for the listener; once
     * the index passes the end, message 22 starts the submission.
     */
    private void uploadCurrent() {
        //已经提交的 则跳过
        if (!pendingMedias.get(uploadIndex).isAdd() || pendingMedias.get(uploadIndex).getServerpath().startsWith("http")) {
            uploadIndex++;
            if (uploadIndex < pendingMedias.size()) {//未全部上传完
                uploadCurrent();
            } else {//已经全部上传完成
                uiHandler.sendEmptyMessage(22);
            }
            return;
        }
        File file = new File(pendingMedias.get(uploadIndex).getLocalPath());
        // A missing file counts as skipped, not failed: the record stays in pendingMedias and is
        // still submitted, with its path rewritten by submitMedias.
        if (!file.exists()) {
            uploadIndex++;
            if (uploadIndex < pendingMedias.size()) {//未全部上传完
                uploadCurrent();
            } else {//已经全部上传完成
                uiHandler.sendEmptyMessage(22);
            }
            return;
        }
        // 上传当前的文件图片并监听图片上传结果
        ossUploader.putFile(pendingMedias.get(uploadIndex).getLocalPath(), pendingMedias.get(uploadIndex).getServerpath(), 1);
    }

    /**
     * Collects every flagged photo and starts the upload chain. With a null or empty medias list
     * it returns without any message, and with no flagged photo it only shows a notice.
     */
    private void submitPending() {
        if (CollectionUtil.isNotEmpty(medias)) {
            pendingMedias.clear();
            for (NewsMediaBean item : medias) {
                if (item.isAdd()) {
                    pendingMedias.add(item);
                }
            }
            if (CollectionUtil.isEmpty(pendingMedias)) {
                ToastUtil.showMsgInCenterLong(mContext, "没有找到需要提交的数据");
                return;
            }
            if (progressDialog == null) {
                progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
            }
            progressDialog.setTitle("提交中，请耐心等待");
            progressDialog.show();
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    startUpload();
                }
            });
        }
    }

    /**
     * Every confirmation in this class goes through here with the button texts 否 and 是, and each
     * caller's listener dismisses the dialog itself.
     */
    private void showConfirmDlg(String message, TitleMessageDialog.TitleMessageDialogListener listener) {
        TitleMessageDialog dlg = new TitleMessageDialog(mContext, null, message, 2);
        dlg.setCallback(listener);
        dlg.setButtonTexts("否", "是");
        dlg.show();
        dlg.setSize(0.85d, 0.22d);
    }

    private void submitMedias() {
        // 如果存在新添的数据，更新对应的云端路径
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                for (NewsMediaBean image : pendingMedias) {
                    if (!TextUtils.isEmpty(image.getServerpath()) && !image.getServerpath().startsWith("http") && mApp.getApplyOss() != null && !TextUtils.isEmpty(mApp.getApplyOss().bucket) && !TextUtils.isEmpty(mApp.getApplyOss().endpoint)) {
                        image.setServerpath(String.format(Locale.getDefault(), "http://%s.%s/%s", mApp.getApplyOss().bucket, mApp.getApplyOss().endpoint, image.getServerpath()));
                    }
                }
                // On success the add flags are cleared, which blocks deleting or sharing those
                // cards again and makes hasUnsubmitted ignore them.
                if (mApp.getSurveyLogic2().submitNewsMedias(resourceId, pendingMedias, errorLog)) {
                    for (NewsMediaBean image : pendingMedias) {
                        image.setAdd(false);
                    }
                    uiHandler.sendEmptyMessage(24);
                } else {
                    uiHandler.sendEmptyMessage(25);
                }
            }
        });
    }
}
