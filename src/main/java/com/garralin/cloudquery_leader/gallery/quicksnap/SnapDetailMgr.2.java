package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.GeoBound;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.ExternalSituationFragment;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.ui.VectorElementClickInfo;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    private List<Media> medias = new ArrayList<>();
    private AudioRecordButton audioRecordBt;

    private ExternalSituationFragment situationFragment;

    private LinearLayout photoSnapDetail;
    private LinearLayout wySnapDetail;

    private LinearLayout wyJbxxDetail;
    //删除
    private ImageView snapDetailDel;

    private View dikuaiImg;

    private ImageView snapDetailIvFocus, snapDetailIvLocate, snapDetailIvCloud, snapDetailIvNav, snapDetailIvArchive;

    private ImageView snapDetailSave;

    private ImageView snapToTask;//转为任务

    //返回
    private ImageView snapDetailBack;
    private ImageView backSnapDetail;

    private LinearLayout delPhotoReal;

    private LinearLayout savePhotoReal;

    private LinearLayout backPhotoReal;

    private ImageView iv_sync;

    private ProgressDialog mProgress;
    private ProgressDialog mProgressDialog;
    private String mUserTarget;
    private boolean mIsOnlinePreview = false;
    private String mShareId;
    private String mChatMsgId;

    private LocalVectorDataSource m_vdsPolygon = null;
    private VectorLayer m_layerPolygon = null;
    StringBuffer error = new StringBuffer();
    Gallery gallery;
    private Projection m_proj;
    private ScrollLayout scrollLayout;
    private Button bottomSaveShareBtn;
    private Button bottomCancelShareBtn;

    private void bindClick() {
        backSnapDetail.setOnClickListener(this);
        photoSnapDetail.setOnClickListener(this);
        wySnapDetail.setOnClickListener(this);
        wyJbxxDetail.setOnClickListener(this);
        snapDetailDel.setOnClickListener(this);
        snapDetailSave.setOnClickListener(this);
        snapDetailBack.setOnClickListener(this);
        dikuaiImg.setOnClickListener(this);
        snapDetailIvFocus.setOnClickListener(this);
        snapDetailIvLocate.setOnClickListener(this);
        snapDetailIvCloud.setOnClickListener(this);
        snapDetailIvNav.setOnClickListener(this);
        snapDetailIvArchive.setOnClickListener(this);
        delPhotoReal.setOnClickListener(this);
        savePhotoReal.setOnClickListener(this);
        backPhotoReal.setOnClickListener(this);
        snapToTask.setOnClickListener(this);
        iv_sync.setOnClickListener(this);

        audioRecordBt.setMaxRecordTime(180);
        checkAudioRecordPermission();

        audioRecordBt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下时检查录音权限
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // The permission is checked again on every press, not only at set-up, because
                    // it can be revoked while this screen is open.
                    int res = androidx.core.content.ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
                    Boolean permissionGranted = res == PackageManager.PERMISSION_GRANTED;
                    if (permissionGranted) {
                        // A grant is only passed on when no recording is running, and a revoke
                        // only when one is running.
                        if (!audioRecordBt.isRecording()) {
                            audioRecordBt.setHasRecordPromission(true);
                        }
                    } else {
                        if (audioRecordBt.isRecording()) {
                            audioRecordBt.setHasRecordPromission(false);
                        }
                        Toast.makeText(mContext, "请打开录音权限，录音功能无法使用！", Toast.LENGTH_SHORT).show();
                        checkAudioRecordPermission();
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs after this check.
                return false;
            }
        });

        audioRecordBt.setOnAudioTouchListener(new AudioRecordButton.OnAudioTouchListener() {
            @Override
            public void onRecordStart() {
                // Scrolling is disabled while recording and re-enabled at the end, so the scroll
                // layout stays still during a press-and-hold.
                scrollLayout.setEnable(false);
            }

            @Override
            public void onRecordEnd() {
                scrollLayout.setEnable(true);
            }
        });

        // 通过audioRecord 录音成功回调
        audioRecordBt.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onAudioFinish(float seconds, final String path) {
                // Without an open situation fragment the finished recording is not saved as media
                // and nothing is shown.
                if (situationFragment != null) {
                    // One progress dialog is created lazily and reused for every later recording.
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(mContext);
                        mProgress.setCanceledOnTouchOutside(false);
                    }
                    mProgress.setMessage("loading...");
                    mProgress.show();
                    Observable.create(
                            new ObservableOnSubscribe<Media>() {
                                @Override
                                public void subscribe(ObservableEmitter<Media> emitter) {
                                    // A null player means the file could not be opened; that goes
                                    // to the error consumer as a toast instead of a saved media.
                                    MediaPlayer player = MediaPlayer.create(mContext, Uri.parse(path));
                                    if (player != null) {
                                        int timeLength = player.getDuration();
                                        // The player is released as soon as its duration is read;
                                        // it is only needed for the length.
                                        player.release();
                                        // The duration is in milliseconds and integer division
                                        // truncates it, so 2600 ms gives 2 and 850 ms gives 0,
                                        // which is raised to 1. A saved clip never has length 0.
                                        int tempLength = timeLength / 1000;
                                        tempLength = tempLength == 0 ? 1 : tempLength;

                                        Media mediaVoice = new Media();
                                        mediaVoice.setId(UUID.randomUUID().toString());
                                        mediaVoice.setLocalPath(path);
                                        mediaVoice.setType(3);
                                        mediaVoice.setTime(System.currentTimeMillis() + "");
                                        mediaVoice.setTimeLength(tempLength);
                                        // The gallery must be set before a recording finishes,
                                        // because its id goes into both the media and the server
                                        // path.
                                        mediaVoice.setGalleryOrDailyTaskId(gallery.getId());
                                        File file = new File(path);
                                        mediaVoice.setServerpath("media/" + mApp.getUserID() + "/" + gallery.getId() + "/"
                                                + mediaVoice.getTime() + "/3/" + file.getName());
                                        emitter.onNext(mediaVoice);
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(new Throwable("录音文件获取失败！"));
                                    }
                                }
                            }
                    ).compose(RxJavaUtil.transformerToMain())
                            .subscribe(new Consumer<Media>() {
                                @Override
                                public void accept(Media mediaVoice) {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    // The third argument is true for every gallery type except
                                    // 908. The media is only added to the fragment when the
                                    // database save succeeds.
                                    if (!GalleryDbManager.getInstance(mContext).saveMedia(mediaVoice, gallery, gallery.getGalleryType() != 908, error)) {
                                        Toast.makeText(mContext, "保存语音失败：" + error.toString(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        situationFragment.addAudio(mediaVoice);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    if (mProgress != null && mProgress.isShowing()) {
                                        mProgress.dismiss();
                                    }
                                    Toast.makeText(mContext, throwable.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });

        bottomSaveShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null, empty or literal "null" share id all count as absent, and the gallery id
                // is used instead.
                if (mShareId == null || mShareId.equals("") || mShareId.equalsIgnoreCase("null")) {//老版的
                    saveShareGallery(gallery.getId());
                }else{
                    saveNewGallery(mShareId);
                }
            }
        });

        bottomCancelShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareId == null || mShareId.equals("") || mShareId.equalsIgnoreCase("null")) {//老版的
                    // This path needs both the gallery id and the target user. The other path
                    // needs only the share id.
                    cancelMyShareOldGallery(gallery.getId(), mUserTarget);
                }else{//新版的用shareId
                    cancelMyShareGallery(mShareId);
                }
            }
        });
    }

    /**
     * Cancels a share by its share id. An empty id shows a toast and returns before any dialog or
     * request.
     */
    private void cancelMyShareGallery(String shareId) {
        if (TextUtils.isEmpty(shareId)) {
            ToastUtil.showMsg(mContext, "随手拍分享id为空");
            return;
        }
        // The progress dialog is shared with the other cancel method and is created only once.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                boolean success = mApp.getSurveyLogic().cancelMyShareGallery(shareId, error);
                // Success emits one value and no completion. Failure passes the text collected in
                // the shared error buffer as the message.
                if (success) {
                    emitter.onNext("取消成功！");
                } else {
                    emitter.onError(new Throwable(error.toString()));
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // After a successful cancel, the follow-up step gets the chat message id, not the
                // share id.
                afterCancelShareGallery(mChatMsgId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消分享（老版）
     */
    private void cancelMyShareOldGallery(String gid, String userId) {
        if (TextUtils.isEmpty(gid)) {
            ToastUtil.showMsg(mContext, "随手拍id为空");
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                boolean success = mApp.getSurveyLogic().cancelMyShareOldGallery(gid, userId, error);
                if (success) {
                    emitter.onNext("取消成功！");
                } else {
                    emitter.onError(new Throwable(error.toString()));
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                afterCancelShareGallery(mChatMsgId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds every photo position (type 1) to the gallery geometry and zooms to the result. The
     * return is false only when the gallery has no geometry and there is no photo.
     */
    private boolean focusAndZoomToGalleryShape(Gallery gallery) {
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(gallery);
        for (Media m : medias) {
            if (m.getType() == 1) {
                // Degrees are scaled to integer millionths, so a latitude of 39.9 becomes
                // 39900000.
                GeoPoint p = new GeoPoint(
                        (int) (m.getLat() * 1E6),
                        (int) (m.getLon() * 1E6));
                if (geoPoints == null || geoPoints.size() == 0) {
                    if (geoPoints == null) {
                        geoPoints = new ArrayList<>();
                    }
                    geoPoints.add(p);
                } else {
                    // Photo points are inserted before the last element, so the geometry's
                    // existing last point stays at the end.
                    geoPoints.add(geoPoints.size() - 1, p);
                }
            }
        }
        if (geoPoints != null) {
            zoomToBound(geoPoints);
            return true;
        } else {
            return false;
        }
    }
    //在面或几何为空的情况下取其位置
    private boolean focusAndZoomToGalleryShapeOrMedia(Gallery gallery) {
        if(gallery == null)
            return false;
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(gallery);
        if(CollectionUtil.isNotEmpty(geoPoints)){
            zoomToBound(geoPoints);
            return true;
        }
        ArrayList<GeoPoint> tempList = new ArrayList<>();
        for (Media m : medias) {
            if (m.getType() == 1) {
                GeoPoint p = new GeoPoint(
                        (int) (m.getLat() * 1E6),
                        (int) (m.getLon() * 1E6));
                tempList.add(p);
            }
        }
        if(CollectionUtil.isNotEmpty(tempList)){
            zoomToBound(tempList);
            return true;
        }
        return false;
    }

    /**
     * Builds a one-entry JSON object keyed by the display name of analyze mode 1. A JSONException
     * is only logged, and the object is returned as it stands.
     */
    private String getDistplayAnalyzeTypeJson(String analyzeValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CloudAnalyzeMode.getCloudAnalyzeModeName(mContext, 1), analyzeValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 有面时返回面的中心，否则取第一个位置点
     * @return
     */
    private PubDef.GwPoint getGalleryCenter() {
        PubDef.GwPoint center = new PubDef.GwPoint();
        // With no gallery, a freshly constructed point is returned unchanged.
        if (gallery == null) return center;
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(gallery);
        if (geoPoints != null) {
            GeoBound bound = new GeoBound(geoPoints);
            if (bound.mGeoCenter != null) {
                center = PubDef.GeoPointToGwPoint(bound.mGeoCenter);
            } else {
                // Fallback when the bound has no center: average the integer millionth
                // coordinates, truncate, then scale back. 39900000 and 39900001 average to
                // 39900000.5, which becomes 39900000 and then 39.9.
                double averageLat = 0;
                double averageLon = 0;
                for (int i = 0; i < geoPoints.size(); i++) {
                    averageLat += geoPoints.get(i).getLatitudeE6();
                    averageLon += geoPoints.get(i).getLongitudeE6();
                }
                // If this runs on an empty list, 0/0 gives NaN, and the int cast turns it into 0.
                averageLat /= (double) geoPoints.size();
                averageLon /= (double) geoPoints.size();
                center.dLat = ((int) averageLat) / 1e6;
                center.dLon = ((int) averageLon) / 1e6;
            }
        } else {

            // Online preview reads the photos already held in memory. Local detail reloads them
            // from the database.
            if (mIsOnlinePreview) { //外网详情
                for (Media m : medias) {
                    if (m.getType() == 1) {
                        center.dLat = m.getLat();
                        center.dLon = m.getLon();
                        break;
                    }
                }
            } else {//本地详情
                // This local list shadows the field, so the in-memory medias are not changed. On a
                // load failure the center keeps its default values.
                List<Media> medias = new ArrayList<>();
                if(!GalleryDbManager.getInstance(mContext).loadMediaList(gallery.getId(), medias, error)){
                    // 读取错误，不做处理
                }else{
                    for (Media m : medias) {
                        // The first photo (type 1) in list order decides the center; later ones
                        // are ignored.
                        if (m.getType() == 1) {
                            center.dLat = m.getLat();
                            center.dLon = m.getLon();
                            break;
                        }
                    }
                }
            }
        }
        return center;
    }

    /**
     * 默认大头针背景图
     *
     * @return
     */
    private MarkerStyleBuilder getNomalMSB() {
        MarkerStyleBuilder markerBuilder = new MarkerStyleBuilder();
        markerBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.mipmap.img_nav_mark_yellow));
        markerBuilder.setScaleWithDPI(true);
        // The normal and selected markers share size 18 with DPI scaling and differ only in
        // bitmap.
        markerBuilder.setSize(18f);
        return markerBuilder;
    }

    /**
     * 选中大头针背景图
     *
     * @return
     */
    private MarkerStyleBuilder getSelMSB() {
        MarkerStyleBuilder markerBuilder = new MarkerStyleBuilder();
        markerBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.mipmap.img_nav_mark_sel_blue));
        markerBuilder.setScaleWithDPI(true);
        markerBuilder.setSize(18f);
        return markerBuilder;
    }

    private MarkerStyleBuilder getPlaneMSB (int resId) {
        MarkerStyleBuilder markerBuilder = new MarkerStyleBuilder();
        markerBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, resId));
        markerBuilder.setScaleWithDPI(true);
        // Markers built from a caller-given resource are drawn larger, at size 26.
        markerBuilder.setSize(26f);
        return markerBuilder;
    }

    private void initLayer() {
        // The polygon source uses a KD-tree spatial index over the current projection, so m_proj
        // must be set before this runs.
        m_vdsPolygon = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_layerPolygon = new VectorLayer(m_vdsPolygon);

        ((MainActivity)mContext).getMapView().getLayers().add(m_layerPolygon);
        m_layerPolygon.setVisible(true);

        m_layerPolygon.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo arg0) {

                // Element clicks on this layer are not handled; the listener only returns false.
                return false;
            }
        });
    }

}
