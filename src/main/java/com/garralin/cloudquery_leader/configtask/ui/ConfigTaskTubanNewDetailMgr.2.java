package com.garralin.cloudquery_leader.configtask.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.styles.MarkerStyleBuilder;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister
{

    /**
     * Keyed by tab name; showAudioTabName is looked up here to find the tab that receives a new
     * recording.
     */
    private Map<String,ConfigTaskTab3Fragment> tabFragments = new Hashtable<>();

    private ImageView backSnapDetail;
    private LinearLayout photoSnapDetail;
    private LinearLayout wySnapDetail;
    private LinearLayout wjbsJbxxDetail;
    private View dikuaiImg;
    private View view_draw;
    private ImageView snapDetailIvFocus;
    private ImageView snapDetailIvLocate;
    private ImageView snapDetailIvCloud;
    private ImageView snapDetailIvNav;
    private ImageView ivSync;
    private LinearLayout delPhotoReal;
    private LinearLayout savePhotoReal;
    private LinearLayout backPhotoReal;
    private AudioRecordButton audioRecordBt;
    private LinearLayout task_detail_video_ll;
    private LinearLayout tab2;
    private ScrollLayout scrollLayout;
    private LinearLayout task_2_task;
    ConfigTaskTuban configTaskTuban;
    ConfigTaskInfo taskInfo;
    StringBuffer error = new StringBuffer();
    ProgressDialog mProgressDialog;
    ConfigTaskDataManager dataManager;
    private List<Media> medias = new ArrayList<>();
    private ProgressDialog mProgress;
    /**
     * 向导当前区域Entity
     */
    private RegionEntity chosenRegion;
    private List<RegionEntity> workAreaList = new ArrayList<>();

    private MyLocationOverlay myLocationOverlay;

    private Button bottomSaveShareBtn;
    private Button bottomCancelShareBtn;
    private String mChatMsgId;
    private String mShareId;

    Map<String, String> tuBanKeyValue = new HashMap<>();

    /**
     * 记录通过语音控件录音后应该显示切换到的tab页签
     */
    private String showAudioTabName = "";

    /**
     * 绑定点击事件监听器
     */
    private void bindClick()
    {
        backSnapDetail.setOnClickListener(this);
        photoSnapDetail.setOnClickListener(this);
        wySnapDetail.setOnClickListener(this);
        wjbsJbxxDetail.setOnClickListener(this);
        tab2.setOnClickListener(this);
        dikuaiImg.setOnClickListener(this);
        view_draw.setOnClickListener(this);
        snapDetailIvFocus.setOnClickListener(this);
        snapDetailIvLocate.setOnClickListener(this);
        snapDetailIvCloud.setOnClickListener(this);
        snapDetailIvNav.setOnClickListener(this);
        /**
         * 同步按钮监听器
         */
        ivSync.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The cast assumes mContext is an Activity. The keyboard is hidden before the sync
                // tip appears.
                imm.hideSoftInputFromWindow(((Activity) mContext)
                        .getWindow().getDecorView()
                        .getWindowToken(), 0);
                /**
                 * 隐藏软件盘以后，焦点还在子页面输入框上，所以需要清除焦点
                 */
                if (((Activity) mContext).getCurrentFocus() != null)
                {
                    // Only focus held by an EditText is cleared; other focused views keep it.
                    if (((Activity) mContext).getCurrentFocus() instanceof EditText)
                    {
                        ((Activity) mContext).getCurrentFocus()
                                .clearFocus();
                    }
                }

                showSyncTip(v);
            }
        });
        /**
         * 拍摄界面，删除
         */
        delPhotoReal.setOnClickListener(this);
        /**
         * 拍摄界面，保存
         */
        savePhotoReal.setOnClickListener(this);
        /**
         * 拍摄界面，返回
         */
        backPhotoReal.setOnClickListener(this);
        //录音
        task_detail_video_ll.setOnClickListener(this);
        //录音按钮最长录音时间
        audioRecordBt.setMaxRecordTime(180);
        //检测录音权限
        checkAudioRecordPermission();
        audioRecordBt.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The permission is re-read on every touch, so the button's flag follows a change
                // made in system settings while this view is open.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                {
                    if (!audioRecordBt.isHasRecordPromission())
                    {
                        // 权限改为允许
                        audioRecordBt.setHasRecordPromission(true);
                    }
                } else
                {
                    // 录音权限关闭，重新检查是否开启
                    if (audioRecordBt.isHasRecordPromission())
                    {
                        // 权限改为禁止
                        audioRecordBt.setHasRecordPromission(false);
                    }
                    Toast.makeText(mContext, "请打开录音权限，录音功能无法使用！", Toast.LENGTH_SHORT).show();
                    checkAudioRecordPermission();
                }
                // Returning false lets the button's own touch handling run after this check, so
                // recording still starts when permission is granted.
                return false;
            }
        });
        audioRecordBt
                .setOnAudioTouchListener(new AudioRecordButton.OnAudioTouchListener()
                {
                    @Override
                    public void onAudioTouchStart()
                    {
                        // Scrolling is disabled while the record button is held, so a finger drag
                        // on it does not move the sliding layout. onAudioTouchEnd turns it back
                        // on.
                        scrollLayout.setEnable(false);
                    }

                    @Override
                    public void onAudioTouchEnd()
                    {
                        scrollLayout.setEnable(true);
                    }
                });
        audioRecordBt
                .setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener()
                {
                    @Override
                    public void onFinished(float seconds, final String filePath)
                    {
                        // A recording is attached only when a target tab name has been recorded
                        // and that tab is still in tabFragments. Otherwise the finished file is
                        // not inserted into the database or shown.
                        if (!TextUtils.isEmpty(showAudioTabName))
                        {
                            final ConfigTaskTab3Fragment fragment = tabFragments.get(showAudioTabName);
                            if (fragment != null)
                            {
                                if (mProgress == null)
                                {
                                    mProgress = new ProgressDialog(mContext);
                                    // Outside taps cannot cancel the dialog, so it stays until the
                                    // media result or error arrives.
                                    mProgress.setCanceledOnTouchOutside(false);
                                }
                                mProgress.setMessage("loading...");
                                mProgress.show();

                                Observable.create(new ObservableOnSubscribe<Media>()
                                {
                                    @Override
                                    public void subscribe(ObservableEmitter<Media> e)
                                    {
                                        // 使用MediaPlayer获取录音文件的时长
                                        MediaPlayer mp = MediaPlayer.create(mContext,
                                                Uri.parse(filePath));
                                        if (mp != null)
                                        {
                                            int duration = mp.getDuration();
                                            // The player is released as soon as the duration is
                                            // read, so nothing stays held while the Media object
                                            // is built.
                                            mp.release();
                                            // ms转为秒
                                            int duration1 = duration / 1000;
                                            // 防止时长出现0，当手动录制的时候，如果时长太短会返回0
                                            if (duration1 == 0)
                                            {
                                                duration1 = 1;
                                            }
                                            Media media = new Media();
                                            media.setId(UUID.randomUUID().toString());
                                            media.setLocalPath(filePath);
                                            media.setType(3);// 3：音频
                                            media.setTime(
                                                    System.currentTimeMillis() + "");
                                            // 录音时长
                                            media.setTimeLength(duration1);
                                            media.setGalleryOrDailyTaskId(
                                                    tuBanKeyValue.get("f_id"));
                                            // 设置服务端存储路径
                                            File file = new File(filePath);
                                            media.setServerpath("media/"
                                                    + mApp.getUserID()
                                                    + "/"
                                                    + tuBanKeyValue.get("f_id")
                                                    + "/"
                                                    + media.getTime()
                                                    + "/3/" + file.getName());
                                            e.onNext(media);
                                            e.onComplete();
                                        } else
                                        {
                                            e.onError(new Throwable("录音文件获取失败！"));
                                        }
                                    }
                                })
                                        .compose(RxJavaUtil.transformerToMain())
                                        .subscribe(new Consumer<Media>()
                                        {
                                            @Override
                                            public void accept(Media media)
                                            {
                                                if (mProgress != null && mProgress.isShowing())
                                                {
                                                    mProgress.dismiss();
                                                }
                                                // 保存音频文件信息到数据库
                                                if (!dataManager.insertMedia(media, error))
                                                {
                                                    Toast.makeText(mContext, "保存语音失败：" + error.toString(),
                                                            Toast.LENGTH_SHORT).show();
                                                } else
                                                {
                                                    // 保存成功，显示到界面上
                                                    fragment.addAudio(media);
                                                }
                                            }
                                        }, new Consumer<Throwable>()
                                        {
                                            @Override
                                            public void accept(Throwable throwable)
                                            {
                                                if (mProgress != null && mProgress.isShowing())
                                                {
                                                    mProgress.dismiss();
                                                }
                                                Toast.makeText(mContext, throwable.getMessage().toString(),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }
                    }
                });
        // 分享时，保存确认按钮
        bottomSaveShareBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveShareTask(mShareId);
            }
        });
        // 分享时，取消分享按钮
        bottomCancelShareBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancelMyShareTask(mShareId);
            }
        });
        task_2_task.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hiddenLayout();
                // This layout is hidden before the task detail layout is shown, and the detail
                // layout receives the same task and tuban.
                mUiMgr.getConfigTaskDetailMgr().showLayout(taskInfo,configTaskTuban);
            }
        });
    }

    /**
     * 取消编辑分享任务
     */
    private void cancelMyShareTask(String shareId)
    {
        // An empty share id stops here with a toast, before any dialog or request is started.
        if (TextUtils.isEmpty(shareId))
        {
            ToastUtil.showMsg(mContext, "任务分享id为空");
            return;
        }
        // The dialog is created once and reused; later calls only change its message.
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();
        Observable.create(new ObservableOnSubscribe<String>()
        {
            @Override
            public void subscribe(ObservableEmitter<String> e)
            {
                if (mApp.getSurveyLogic()
                        .cancelMyShareTask(shareId, error))
                {
                    e.onNext("取消成功！");
                } else
                {
                    // The failure text comes from the shared error buffer filled by
                    // cancelMyShareTask in the survey logic.
                    e.onError(new Throwable(error.toString()));
                }
            }
        })
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>()
                {
                    @Override
                    public void accept(String string)
                    {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                        // afterCancelShareGallery runs only on success, and it receives mChatMsgId
                        // rather than the share id that was cancelled.
                        afterCancelShareGallery(mChatMsgId);
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable)
                    {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 检查各页签是否有修改
     */
    private boolean checkTabFrgsChange()
    {
        // Returns true at the first tab reporting a change. An empty map means no changes.
        if (tabFragments.size() != 0)
        {
            for (String key : tabFragments.keySet())
            {
                if (tabFragments.get(key).checkChange())
                {
                    return true;
                }
            }
        }
        return false;
    }

    private void getCloudTaskInfo(boolean show, boolean refresh)
    {
        if (mProgressDialog == null)
        {
            // mProgressDialog is shared with cancelMyShareTask. Whichever method creates it first
            // decides its setup, because the other method reuses the existing instance.
            mProgressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        mProgressDialog.setTitle("数据获取中");
        mProgressDialog.show();
        // The fetch runs on a worker thread through CloudInfoFetchRunnable, which receives this
        // layout and both flags.
        ThreadUtil.runOnSubThreadC(new CloudInfoFetchRunnable(this, show, refresh));
    }

    /**
     * 获取默认图标的style
     *
     * @return
     */
    private MarkerStyleBuilder getCenterMSB()
    {
        MarkerStyleBuilder markerBuilder = new MarkerStyleBuilder();
        markerBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.mapview_center));
        markerBuilder.setScaleWithDPI(true);
        markerBuilder.setSize(18);
        markerBuilder.setAnchorPoint(0, 0);

        return markerBuilder;
    }

    /**
     * 选择处于当前拍摄点内的区域（往返于拍摄与要素表必有）
     */
    private void chooseWorkArea()
    {
        // With no work areas loaded, the method returns and leaves chosenRegion as it was.
        if (workAreaList == null || workAreaList.size() == 0)
        {
            return;
        }

        String f_xzqdm = "";
        List<TaskField> taskFields = configTaskTuban.getTaskFields();
        for (TaskField field: taskFields) {
            if(field.f_fieldname.equals("f_xzqdm")){
                f_xzqdm = StringUtil.getString(String.valueOf(field.getValue()),"null","");
                break;
            }
        }
        // 遍历工作区，找到并存储为选择状态
        if (!TextUtils.isEmpty(f_xzqdm))
        {
            for (RegionEntity e : workAreaList)
            {
                if (f_xzqdm.equals(e.getCode()))
                {
                    chosenRegion = e;
                    break;
                }
            }
        } else
        {
            double x = 0, y = 0;
            if (myLocationOverlay == null)
            {
                myLocationOverlay = mApp.getMyLocationOverlay();
            }
            if (myLocationOverlay != null)
            {
                AtomicInteger typeAi = new AtomicInteger();

                LocationFixHelper.updateFixStatus(myLocationOverlay,
                        Common.IS_LOCATE_BY_CELL, mApp.getGaodeLocation(),
                        60000L,
                        mApp.getGaodedLocationTime(), 200, typeAi);
                if (typeAi.get() != 3 && typeAi.get() != 1)
                {
                    GeoPoint point = myLocationOverlay.getPoint();
                    // A zero latitude or longitude is treated as no fix.
                    if (point != null
                            && point.getLatitudeE6() != 0
                            && point.getLongitudeE6() != 0)
                    {
                        // 判断是不是国测局坐标
                        if (mApp.is_gcj02)
                        {
                            // The conversion happens before the map position is taken, so x and y
                            // come from the converted point when is_gcj02 is set.
                            point = GCJ02Util.gps84ToGcj02Geo(point);
                        }
                        MapPos pos = PubDef.GeoPointToMapPos84(point);
                        x = pos.getX();
                        y = pos.getY();
                    }
                }
            }

            // Zero means no usable position here. Because both coordinates must be positive, a
            // position with a negative x or y also falls through to the first-region fallback.
            if (x > 0 && y > 0)
            {
                for (RegionEntity e : workAreaList)
                {
                    // The bounds test uses strict inequalities, so a point exactly on a region
                    // edge matches none. When extents overlap, the first region in list order
                    // wins.
                    if (x < e.getXmax() && x > e.getXmin() && y < e.getYmax()
                            && y > e.getYmin())
                    {
                        chosenRegion = e;
                        break;
                    }
                }
            }
            // 获取当前定位信息失败，取第一个工作区
            if (chosenRegion == null)
            {
                chosenRegion = workAreaList.get(0);
            }
        }

        // chosenRegion is never cleared on entry. When the code or the position matches nothing,
        // an earlier choice is kept, and the first work area is used only when nothing was chosen
        // before.
        if (chosenRegion == null)
        {
            chosenRegion = workAreaList.get(0);
        }
    }

    private void deleteDrawScreenShot()
    {
        String where = "f_galleryid=? and f_type = ?";
        // This deletes every media row of type 6 whose gallery id equals the current f_id.
        String[] param = {tuBanKeyValue.get("f_id"), String.valueOf(6)};
        dataManager.deleteMedia(where, param);
    }

    private boolean focusAndZoomToGalleryShapeOrMedia(Gallery currentDetail)
    {
        if (currentDetail == null) return false;
        ArrayList<GeoPoint> targetPoints = new ArrayList<>();
        ArrayList<GeoPoint> shapes = MapUtil.getGeoPointList(currentDetail.getShape());
        ArrayList<GeoPoint> pointsC = MapUtil.getGeoPointList(currentDetail.getShape1());
        // 合并点串
        if (shapes != null)
        {
            targetPoints.addAll(shapes);
        }
        if (pointsC != null)
        {
            targetPoints.addAll(pointsC);
        }
        // Shape points take priority. Media positions are used only when both shapes yield no
        // points, and false means nothing was zoomed to.
        if (CollectionUtil.isNotEmpty(targetPoints))
        {
            zoomToBound(targetPoints);
            return true;
        } else
        {
            // 没有图斑的情况，查看下有没有位置拍照，定位到拍照位置
            ArrayList<GeoPoint> medias = new ArrayList<>();
            // this.medias is named explicitly because the local list of the same name shadows the
            // field. Only type-1 media contribute positions.
            for (Media media : this.medias)
            {
                if (media.getType() == 1)
                {
                    // Casting to int truncates toward zero, so a latitude of 39.9123456789 becomes
                    // 39912345 in E6 units.
                    medias.add(new GeoPoint((int) (media.getLat() * 1E6),
                            (int) (media.getLon() * 1E6)));
                }
            }
            if (CollectionUtil.isNotEmpty(medias))
            {
                zoomToBound(medias);
                return true;
            }
        }
        return false;
    }

    private String getDistplayAnalyzeTypeJson(String value)
    {
        JSONObject object = new JSONObject();
        try
        {
            // The object has a single key, the display name of analyze mode 1. If put throws, the
            // method returns "{}".
            object.put(CloudAnalyzeMode.getCloudAnalyzeModeName(mContext, 1), value);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return object.toString();
    }

}
