package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.app.GwJSONObject;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.OperRecord;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.db.OperRecordDb;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.ExternalSituationFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.GalleryJbxxFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.RealPhotoFragment;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen manager for one gallery (snap) record. It switches bottom bars by scroll state and
 * mode, stores new cloud queries, syncs local operation records to the server, and handles share
 * save/cancel.
 */
public class SnapDetailMgr extends BaseLayout
        implements View.OnClickListener, BaseFragment.OnKeyBoardLister {
    /**
     * The four sync phase shares add up to 1.0. Against SYN_PROCESS_MAX of 100 they come to 10,
     * 40, 40 and 10 steps.
     */
    private static final float PERCENT_SYN_GET_NET = 0.1F;
    private static final float PERCENT_SYN_HANDLE_LOCAL = 0.4F;
    private static final float PERCENT_SYN_HANDLE_NET = 0.4F;
    private static final float PERCENT_SYN_UPLOAD_LOCAL = 0.1F;
    private static final int REQUEST_ADV_CLOUD_NEW = 2;
    private static final int REQUEST_GALLERY_SAVE = 3;
    private static final int SYN_PROCESS_MAX = 100;


    Gallery gallery;
    private ScrollLayout scrollLayout;


    private FrameLayout frame;
    private LinearLayout photoSnapDetail;
    private LinearLayout wySnapDetail;
    private LinearLayout wyJbxxDetail;

    private List<Media> medias = new ArrayList<Media>();

    private MyLocationOverlay myLocationOverlay;
    private Projection m_proj;
    private GpsUtils mGpsUtils;
    private GpsUtils.OnSatelliteListener mOnSatelliteListener;
    private ProgressDialog mProgress;
    private ProgressDialog mProgressDialog;
    private GeoPoint lastLoca;

    // 参数
    private boolean isNewAdd;
    private int exitOffset;
    private int maxOffset;
    private int minOffset;
    private LinearLayout delPhotoReal;
    private LinearLayout savePhotoReal;
    private LinearLayout backPhotoReal;
    private List<CloudService> cloudServices;
    private CloudResultReceiver cloudResultReciver;

    private ImageView iv_sync ;
    private ImageView iv_satellite ;
    private ImageView backSnapDetail;
    private ImageView snapDetailBack;
    private ImageView snapDetailDel;
    private ImageView snapDetailSave;
    private ImageView snapDetailIvArchive;
    private ImageView snapDetailIvCloud;
    private ImageView snapDetailIvFocus;
    private ImageView snapDetailIvLocate;
    private ImageView snapDetailIvNav;
    private ImageView snapToTask;
    private ViewGroup snapDetailLayout;
    private RelativeLayout snapDetailWidgets;
    private LinearLayout bottomAction;
    private View dikuaiImg;
    private Button bottomSaveShareBtn;
    private Button bottomCancelShareBtn;
    private RealPhotoFragment photoFragment;
    private ExternalSituationFragment situationFragment;
    private TextView tv_satellite ;
    UploadProgressDialog uploadDialog ;

    // 是否需要保存
    private boolean isNeedSave;
    private boolean plotAreaChange;
    private boolean fromPhoto;
    private boolean mIsDeleted = false;
    private boolean mIsOnlinePreview;
    private boolean mCanCancel;
    private GalleryDelReceiver mGalleryDelReceiver;

    //  播放视频
    private Polygon playingPolygon;
    private Marker playingVideoMaker;
    private String mUserTarget;
    private String mChatMsgId;
    private AudioRecordButton audioRecordBt;
    private String mShareId;
    private boolean isShowSituatFG;
    private boolean isShowJbxxFG;
    private GalleryJbxxFragment jbxxFragment;

    private LocalVectorDataSource m_vdsPolygon = null;
    private VectorLayer m_layerPolygon = null;
    private Hashtable<String, Marker> arrowMarkers = new Hashtable<>();
    /**
     * Shared failure text buffer: the database, upload and chat calls below write their error
     * reason into it, and toasts and logs read it back.
     */
    StringBuffer error = new StringBuffer();
    private boolean isDrawShap = false;
    private StringBuffer strErr = new StringBuffer();
    private StringBuffer strCloudAreaCode = new StringBuffer();
    private StringBuffer strLocationName = new StringBuffer();
    private StringBuffer returnId = new StringBuffer();

    /**
     * On scroll finish, bars are shown or hidden by mode. Online preview uses bottomSaveShareBtn,
     * mCanCancel uses bottomCancelShareBtn, and otherwise bottomAction or dikuaiImg is used
     * depending on which fragment is visible.
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onChildScroll(int top) {
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status status) {
            // Only CLOSED hides the widget overlay; every other status shows it.
            if (status == ScrollLayout.Status.CLOSED) {
                if (snapDetailWidgets != null) {
                    snapDetailWidgets.setVisibility(View.GONE);
                }
            } else if (snapDetailWidgets != null) {
                snapDetailWidgets.setVisibility(View.VISIBLE);
            }
            // EXIT hides each bar only in the mode that owns it, so bars belonging to other modes
            // are left as they are.
            if (status.equals(ScrollLayout.Status.EXIT)) {
                if (!mIsOnlinePreview && bottomAction != null && bottomAction.getVisibility() == View.VISIBLE) {
                    bottomAction.setVisibility(View.GONE);
                }
                if (!mIsOnlinePreview && dikuaiImg != null && dikuaiImg.getVisibility() == View.VISIBLE) {
                    dikuaiImg.setVisibility(View.GONE);
                }
                if (mIsOnlinePreview && bottomSaveShareBtn != null && bottomSaveShareBtn.getVisibility() == View.VISIBLE) {
                    bottomSaveShareBtn.setVisibility(View.GONE);
                }
                if (mCanCancel && bottomCancelShareBtn != null && bottomCancelShareBtn.getVisibility() == View.VISIBLE) {
                    bottomCancelShareBtn.setVisibility(View.GONE);
                }
                if (bdsActionLayout != null && bdsActionLayout.getVisibility() == View.GONE) {
                    bottomActionLayout.setVisibility(View.GONE);
                }
            } else {
                // Restores bars only while they are GONE, and only outside online preview and
                // cancelable share mode.
                if (situationFragment.isVisible() && !mIsOnlinePreview && !mCanCancel
                        && bottomAction.getVisibility() == View.GONE) {
                    bottomAction.setVisibility(View.VISIBLE);
                    if (gallery.getGalleryType() != 909) {
                        gallery.getGalleryType();
                    }
                }
                if (jbxxFragment.isVisible() && !mIsOnlinePreview && !mCanCancel
                        && dikuaiImg.getVisibility() == View.GONE) {
                    dikuaiImg.setVisibility(View.VISIBLE);
                }
                if (mIsOnlinePreview && bottomSaveShareBtn.getVisibility() == View.GONE) {
                    bottomSaveShareBtn.setVisibility(View.VISIBLE);
                }
                if (mCanCancel && bottomCancelShareBtn.getVisibility() == View.GONE) {
                    bottomCancelShareBtn.setVisibility(View.VISIBLE);
                }
                // bottomActionLayout is touched only while bdsActionLayout is GONE and neither the
                // situation nor the jbxx fragment is flagged as shown.
                if (bdsActionLayout != null && bdsActionLayout.getVisibility() == View.GONE
                        && !isShowSituatFG && !isShowJbxxFG) {
                    if (!mIsOnlinePreview && !mCanCancel) {
                        bottomActionLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomActionLayout.setVisibility(View.GONE);
                    }
                }
            }
            refreshWidgetLoc(status);
            if (photoFragment != null) {
                photoFragment.onScrollChange();
            }
            // These run after the restores above and override them. With jbxx visible,
            // bottomAction stays hidden; with situation visible, dikuaiImg stays hidden. Each
            // fragment therefore keeps only its own bar.
            if (jbxxFragment.isVisible()) {
                bottomAction.setVisibility(View.GONE);
            }
            if (situationFragment.isVisible()) {
                dikuaiImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollProgressChanged(float currentProgress) {
        }
    };

    private boolean m_bResult = false;
    private int mNeedQueryTime = 0;

    /**
     * Created with no Looper argument, so it is bound to the thread that builds this manager. Only
     * what == 2 is handled, and msg.obj must then be a CloudService.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                mProgressDialog.dismiss();
                // When m_bResult is set, the new cloud query is stored with state 0 and linked to
                // the gallery. Gallery type 908 also gets task state 1 before saving.
                if (m_bResult) {
                    CloudService cloudService = (CloudService) msg.obj;
                    cloudService.state = 0;
                    if (!CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, error)) {
                        ToastUtil.showMsg(mContext, "将新增云查询写入数据库失败！---" + error);
                    }
                    if (gallery != null) {
                        gallery.setVipCloudId(cloudService.id);
                        if (gallery.getGalleryType() == 908) {
                            gallery.setTaskState(1);
                        }
                        if (!GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error)) {
                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            // If requestTime does not parse, date keeps the current time, so the
                            // last modify time falls back to now.
                            Date date = new Date();
                            try {
                                date = Constant.SDF_REQUESTTIME_DB.parse(cloudService.requestTime);
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                            // Stored as epoch milliseconds in string form.
                            gallery.setLastModifyTime(String.valueOf(date.getTime()));
                            GalleryDbManager.getInstance(mContext).updateLastModifyTime(gallery.getBizid(),
                                    gallery.getId(), gallery.getLastModifyTime(), error);
                        }
                    }
                }
                // Shown whether or not m_bResult was set. It cannot be cancelled by back or by an
                // outside touch.
                final LoadingDialog dialog = new LoadingDialog(mContext, String.valueOf(15));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // 3.5 秒后自动关闭
                Observable.timer(3500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Field initializers run after the BaseLayout constructor returns, so mContext is already set
     * here. It must be a MainActivity, or the cast throws.
     */
    private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

    public SnapDetailMgr(Context context, ViewGroup viewGroup, ManagerHub managerHub) {
        super(context, viewGroup, managerHub);

        // The constructor has the same requirement: context must be a MainActivity.
        m_proj = ((MainActivity) context).getBaseProjection2();
        mGpsUtils = GpsUtils.getInstance(mContext);
    }


    private FrameLayout bdsActionLayout;

    /**
     * afterHandleLocalRecords does nothing until handledLocalRecordNum equals totalLocalRecordNum.
     * With both at 0, the first call goes ahead at once.
     */
    private int handledLocalRecordNum = 0;
    private int totalLocalRecordNum = 0;
    private Disposable synDisposable;

    /**
     * Final step of a sync. allRecords is sent as-is. With no local records it is a plain sync
     * upload. Otherwise the local records are first exported to a db file, and that file is
     * uploaded with the text. In both paths the server's data field is written back for this
     * gallery's id.
     */
    private void afterHandleLocalRecords(final StringBuffer allRecords, List<OperRecord> localRecords) {
        if (handledLocalRecordNum == totalLocalRecordNum) {
            if (CollectionUtil.isEmpty(localRecords)) {
                // 一条本地操作都没有
                NetworkApiClient apiClient = NetworkApiClient.getInstance();
                String url = mApp.getSurveyLogic().getUrlPrefix();
                synDisposable = apiClient.uploadSync(url, allRecords.toString(), null, null)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws JSONException {
                            JSONObject jsonObject = new JSONObject(s);
                            GwJSONObject gwJSONObject = new GwJSONObject(jsonObject);
                            String strData = gwJSONObject.getString("data","");
                            // A failed local update is only logged here; the dialog still closes
                            // and success is shown.
                            if (!GalleryDbManager.getInstance(mContext).updateSyncData(strData, gallery.getId(), error)) {
                                Log.e("haha", "run: " + error);
                            }
                            if(uploadDialog != null){
                                uploadDialog.dismiss();
                            }
                            ToastUtil.showMsg(mContext, "同步成功");
                            refreshGallery();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Log.e("haha", "accept: " + throwable.getMessage());
                            synFailed("上传失败：" + throwable.getMessage());
                        }
                    });
            } else {
                // 有本地操作，则先操作本地，然后upload成功后才修改本地，确保一致性
                if (!OperRecordDb.getInstance(mContext).exportOperRecords(localRecords, error)) {
                    synFailed("数据导入db失败：" + error);
                    return;
                }

                // The upload requires the file written by exportOperRecords; if it is absent, sync
                // stops with a failure.
                final File localUploadFile = new File(SurveyApp.GALLERY_DB_DIR_PATH + File.separator + "Gallery_OperRecord.db");
                if (!localUploadFile.exists()) {
                    Log.e("haha", "uploadSync: db文件不存在");
                    synFailed("uploadSync: db文件不存在");
                    return;
                }
                // uploadOperRecords returns the response directly, so it runs off the main thread.
                // refreshGallery is switched back to the main thread afterwards.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        NetworkApiClient apiClient = NetworkApiClient.getInstance();
                        String url = mApp.getSurveyLogic().getUrlPrefix();
                        HashMap<String, String> params = new HashMap<>();
                        Map<String, File> files = new HashMap<>();
                        // The record text goes under "file", and the db file goes under
                        // "sqliteFile".
                        params.put("file", allRecords.toString());
                        files.put("sqliteFile", localUploadFile);
                        String rsp = apiClient.uploadOperRecords(url, params, files,error);
                        // A null response means the upload failed, with the reason left in error.
                        if (rsp == null) {
                            synFailed("保存数据失败：" + error);
                        } else {
                            // If the response is not valid JSON, strData stays null and is still
                            // passed to updateSyncData.
                            String strData = null;
                            try{
                                JSONObject jsonObject = new JSONObject(rsp);
                                GwJSONObject gwJSONObject = new GwJSONObject(jsonObject);
                                strData = gwJSONObject.getString("data","");
                            }catch(JSONException e1){
                                e1.printStackTrace();
                            }
                            boolean success = GalleryDbManager.getInstance(mContext).updateSyncData(strData, gallery.getId(), error);
                            if (!success) {
                                synFailed("保存数据失败：" + error);
                            } else {
                                if(uploadDialog != null){
                                    uploadDialog.dismiss();
                                }
                                ToastUtil.showMsg(SnapDetailMgr.this.mContext, "同步成功");
                                //更新ui
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshGallery();
                                    }
                                });

                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Disabled first so a second tap cannot repeat the save. It stays disabled even when the
     * update fails. Flag 1 marks the chat message as saved with this gallery id, and the
     * "share.oper" broadcast carries msgId and shareoper 1.
     */
    private void afterSaveGallery(String chatMsgId, String galleryId) {
        bottomSaveShareBtn.setEnabled(false);
        if (ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(1, galleryId, chatMsgId,error)) {
            Intent intent = new Intent("share.oper");
            intent.putExtra("msgId", chatMsgId);
            intent.putExtra("shareoper", 1);
            mContext.sendBroadcast(intent);
        } else {
            ToastUtil.showMsg(mContext, "消息保存失败：" + error);
        }
    }

    /**
     * Same pattern for cancel: flag 2, no gallery id, and shareoper 2 in the broadcast.
     */
    private void afterCancelShareGallery(String chatMsgId) {
        bottomCancelShareBtn.setEnabled(false);
        if (ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(2, null, chatMsgId,error)) {
            Intent intent = new Intent("share.oper");
            intent.putExtra("msgId", chatMsgId);
            intent.putExtra("shareoper", 2);
            mContext.sendBroadcast(intent);
        } else {
            ToastUtil.showMsg(mContext, "消息取消失败：" + error);
        }
    }

    /**
     * Marks this screen's gallery as deleted when a delete broadcast lists its id. isAdd defaults
     * to true, so intents without that extra are ignored. mIsDeleted is only ever set to true
     * here, never cleared.
     */
    class GalleryDelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAdd = intent.getBooleanExtra("isAdd", true);
            if (!isAdd) {
                List<String> list = intent.getStringArrayListExtra("taskIds");
                // A delete broadcast without a taskIds list is ignored.
                if (list == null) return;
                if (gallery != null && gallery.getId() != null
                        && list.contains(gallery.getId())) {

                    mIsDeleted = true;

                }
            }

        }
    }

    private LinearLayout bottomActionLayout;
}
