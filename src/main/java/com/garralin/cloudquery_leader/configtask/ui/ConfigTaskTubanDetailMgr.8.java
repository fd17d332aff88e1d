package com.garralin.cloudquery_leader.configtask.ui;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdhcPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskGdzldjPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskPhotoFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdPhotoFragment;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout.Status;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.projections.Projection;

import garralin.tdtlibrary.util.GeoPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConfigTaskTubanDetailMgr extends BaseLayout implements OnClickListener, BaseFragment.OnKeyBoardLister {
    /**
     * This initializer runs after the BaseLayout constructor, so mContext must already be set
     * there and must be a MainActivity, or the cast throws when the object is built.
     */
    private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

    ConfigTaskInfo taskInfo;
    ConfigTaskTuban configTaskTuban;
    //基础信息
    BaseJbxxFragment jbxxFragment;
    //情况
    BaseWithAudioFragment situationFragment;
    //情况2
    BaseWithAudioFragment situation2Fragment;
    /**
     * situation2Fragment is optional. Code that uses it checks for null, while jbxxFragment,
     * photoFragment and situationFragment are dereferenced without a check.
     */
    private boolean isShowSituat2FG = false;


    //照片拍摄
    private BasePhotoFragment photoFragment;

    //地块状态
    private boolean isShowSituatFG;

    //界址标识信息
    private boolean isShowJbxxFG;

    private LinearLayout bottomAction, photoSnapDetail, wjbsJbxxDetail;
    private View dikuaiImg, view_draw;
    private Button bottomSaveShareBtn, bottomCancelShareBtn;

    private LinearLayout wySnapDetail;

    private boolean mIsOnlinePreview;

    private boolean mCanCancel;
    private PopupWindow synPopupWindow;
    private View popView, view_bg,view_task_base,tab2TitleView;
    private View divider_base;
    private ImageView iv_syn_task_base, iv_syn_task_out, iv_syn_media;
    private TextView tv_syn_cancel, tv_syn_confirm;
    private int maxOffset;
    private ScrollLayout scrollLayout;


    /**
     * This gates the save before sync. When it is false, pending fragment, plot-area or drawing
     * changes are not saved before syncing.
     */
    private boolean isNeedSave;
    private boolean plotAreaChange;
    private boolean drawChange;

    private UploadProgressDialog uploadDialog;
    /**
     * One buffer is shared by every upload step. Its text becomes the obj of the failure message.
     */
    private StringBuffer strErr = new StringBuffer();

    private Projection m_proj;

    /**
     * Sync requires an online login, a live network and a non-preview mode. Each failed check
     * shows a toast and stops before any popup is built.
     */
    private void showSyncTip(View anchor) {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (mIsOnlinePreview) {//预览
            ToastUtil.showMsgInCenterLong(mContext, "预览时不可同步");
            return;
        }

        // The popup is inflated once and reused. Because the toggle views survive, their selected
        // states carry over to the next time it is shown.
        if (synPopupWindow == null) {
            popView = LayoutInflater.from(mContext).inflate(
                    R.layout.synchro_popup, null);
            view_bg = popView.findViewById(R.id.bg_view);
            view_task_base = popView.findViewById(R.id.view_task_base);
            iv_syn_task_base = (ImageView) popView.findViewById(R.id.iv_syn_task_base);
            divider_base = popView.findViewById(R.id.divider_base);
            iv_syn_task_out = (ImageView) popView.findViewById(R.id.iv_syn_task_out);
            iv_syn_media = (ImageView) popView.findViewById(R.id.iv_syn_media);
            tv_syn_cancel = (TextView) popView.findViewById(R.id.tv_syn_cancel);
            tv_syn_confirm = (TextView) popView.findViewById(R.id.tv_syn_confirm);

            view_task_base.setVisibility(View.VISIBLE);
            divider_base.setVisibility(View.VISIBLE);

            iv_syn_task_base.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_syn_task_base.setSelected(!iv_syn_task_base.isSelected());
                }
            });
            iv_syn_task_out.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_syn_task_out.setSelected(!iv_syn_task_out.isSelected());
                }
            });
            iv_syn_media.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_syn_media.setSelected(!iv_syn_media.isSelected());
                }
            });
            tv_syn_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    synPopupWindow.dismiss();
                }
            });

            tv_syn_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is dismissed first, so it is already gone when the save or the
                    // sync dialog runs.
                    synPopupWindow.dismiss();
                    // Data sync and media zoom are independent. Both run if base or outdoor is
                    // selected along with media, and neither runs if nothing is selected.
                    if (iv_syn_task_base.isSelected() || iv_syn_task_out.isSelected()) {

                        // A save happens only when saving is allowed and something actually
                        // changed. Plot-area and drawing edits count as changes just like fragment
                        // edits.
                        if (isNeedSave && (jbxxFragment.checkChange()
                                || photoFragment.checkChange()
                                || situationFragment.checkChange()
                                || (situation2Fragment != null && situation2Fragment.checkChange())
                                || plotAreaChange || drawChange)) {
                            saveTemp();
                        }
                        showSynDialog(iv_syn_task_base.isSelected(),
                                iv_syn_task_out.isSelected());
                    }
                    if (iv_syn_media.isSelected()) {
                        // Only these four photo fragment types react here. Any other photoFragment
                        // type ignores the media option without a message.
                        if (photoFragment instanceof ConfigZjdPhotoFragment) {
                            ((ConfigZjdPhotoFragment) photoFragment).zoomCloudMedia(true);
                        } else if (photoFragment instanceof ConfigTaskPhotoFragment) {
                            ((ConfigTaskPhotoFragment) photoFragment).zoomCloudMedia(true);
                        } else if (photoFragment instanceof ConfigTaskGdzldjPhotoFragment) {
                            ((ConfigTaskGdzldjPhotoFragment) photoFragment).zoomCloudMedia(true);
                        } else if (photoFragment instanceof ConfigTaskGdhcPhotoFragment) {
                            ((ConfigTaskGdhcPhotoFragment) photoFragment).zoomCloudMedia(true);
                        }
                    }
                }
            });

            // Tapping the dimmed background outside the panel acts as cancel.
            view_bg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    synPopupWindow.dismiss();
                }
            });

            synPopupWindow = new PopupWindow(popView,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            synPopupWindow.setFocusable(true);
            synPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 显示PopupWindow窗口
        }
        // The popup is full screen, so it is placed at the top-left origin rather than offset from
        // the anchor.
        synPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, 0);

    }

    private void showWjbsJbxxFG(boolean bShow) {
        if (bShow) {
            FragmentTransaction transaction;
            // The two branches differ only in whether the optional situation2Fragment is included
            // in the transaction.
            if (situation2Fragment != null) {
                transaction = supportFragmentManager
                        .beginTransaction();
                transaction.c(photoFragment).e(jbxxFragment)
                        .c(situationFragment).c(situation2Fragment)
                        .b();
            } else {
                transaction = supportFragmentManager
                        .beginTransaction();
                transaction.c(photoFragment).e(jbxxFragment)
                        .c(situationFragment)
                        .b();
            }
        } else {
            FragmentTransaction transaction;
            if (situation2Fragment != null) {
                transaction = supportFragmentManager
                        .beginTransaction();
                transaction.c(photoFragment).e(jbxxFragment)
                        .c(situationFragment).c(situation2Fragment).a();
            } else {
                transaction = supportFragmentManager
                        .beginTransaction();
                transaction.c(photoFragment).e(jbxxFragment)
                        .c(situationFragment).a();
            }

        }
        // Exactly one tab stays selected. These flags must mirror the tab states because other
        // code reads which panel is showing.
        photoSnapDetail.setSelected(false);
        wySnapDetail.setSelected(false);
        wjbsJbxxDetail.setSelected(true);
        tab2TitleView.setSelected(false);

        isShowSituatFG = false;
        isShowSituat2FG = false;
        isShowJbxxFG = true;
        // The bottom bar is left untouched while the scroll panel has exited. Otherwise only one
        // of the three button sets is shown: share-save in preview, cancel when cancellable, or
        // the plot and draw actions.
        if (scrollLayout != null && scrollLayout.getCurrentStatus() != Status.EXIT) {
            if (mIsOnlinePreview) {
                bottomAction.setVisibility(View.GONE);
                dikuaiImg.setVisibility(View.GONE);
                view_draw.setVisibility(View.GONE);
                bottomSaveShareBtn.setVisibility(View.VISIBLE);
                bottomCancelShareBtn.setVisibility(View.GONE);
            } else {
                if (mCanCancel) {
                    bottomAction.setVisibility(View.GONE);
                    dikuaiImg.setVisibility(View.GONE);
                    view_draw.setVisibility(View.GONE);
                    bottomSaveShareBtn.setVisibility(View.GONE);
                    bottomCancelShareBtn.setVisibility(View.VISIBLE);
                } else {
                    bottomAction.setVisibility(View.GONE);
                    //仅ZJD类型时，显示绘制按钮
                    dikuaiImg.setVisibility(View.VISIBLE);
                    if (taskInfo!=null&& "zjd".equals(taskInfo.f_remark)) {
                        view_draw.setVisibility(View.VISIBLE);
                    }
                    bottomSaveShareBtn.setVisibility(View.GONE);
                    bottomCancelShareBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The checks run on the UI thread. The steps after them run on a worker thread, so every
     * result reaches the UI only through mHandler.
     */
    private void uploadData(final int nLevel, final boolean ifHd) {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        uploadDialog = new UploadProgressDialog(mContext);
        String title = " <font color=\"#333333\">打包上传至</font><font color=\"#fa5148\">";
        title += "云端";
        title += "</font>";
        uploadDialog.setTitle(Html.fromHtml(title));
        uploadDialog.setShowProgress(true);
        // The dialog cannot be cancelled and has no buttons, so it is closed only by the messages
        // the upload posts.
        uploadDialog.setCancelable(false);
        uploadDialog.show();
        uploadDialog.setShowButtons(false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<ConfigTaskTuban> configTaskTubans = new ArrayList<>();
                // The upload manager works on lists, so the current tuban is wrapped as a one-item
                // list.
                configTaskTubans.add(configTaskTuban);


                //上传第一步：初始化上传包数据库
                if (!ConfigTaskUploadManager.getInstance(mContext.getApplicationContext())
                        .initUploadDb(SurveyApp.CONFIG_TASK_PATH + File.separator + taskInfo.f_tablename + ".db", SurveyApp.CONFIG_TASK_PATH, strErr)) {
                    Message m = new Message();
                    m.what = 112;
                    m.obj = strErr.toString();
                    mHandler.sendMessage(m);
                    return;
                }
                // At most one of these clean-ups runs, chosen by task type. Other types skip
                // straight to the media JSON step.
                if (taskInfo.isGdzldj()) {
                    if (!ConfigTaskUploadManager.getInstance(mContext).removeGdzldjInitValue(configTaskTubans, strErr)) {
                        Message m = new Message();
                        m.what = 112;
                        m.obj = strErr.toString();
                        mHandler.sendMessage(m);
                        return;
                    }
                }else if (taskInfo.isGdhc()) {
                    if (!ConfigTaskUploadManager.getInstance(mContext).removeGdhcInitValue(configTaskTubans, strErr)) {
                        Message m = new Message();
                        m.what = 112;
                        m.obj = strErr.toString();
                        mHandler.sendMessage(m);
                        return;
                    }
                }


                //第三步：处理初始化值，主要是多媒体照片和语音的json组装
                if (!ConfigTaskUploadManager.getInstance(mContext).initUploadDbDatas(configTaskTubans, strErr)) {
                    Message m = new Message();
                    m.what = 112;
                    m.obj = strErr.toString();
                    mHandler.sendMessage(m);
                    return;
                }
                //打包上传第四步：开启上传线程
                ConfigTaskUploadManager.getInstance(mContext.getApplicationContext())
                        .uploadGallery(mApp, taskInfo.f_bizid, nLevel, ifHd, configTaskTubans, mHandler, strErr);
            }
        }).start();
    }

    private void viewBack() {
        // The layout is torn down before the map layers are restored and the loading indicator
        // hidden. The base back handling runs last.
        destroyLayout();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideLoading();
        super.backBtnClick();

    }

    private void zoomToBound(ArrayList<GeoPoint> geoPoints) {
        ArrayList<GeoPoint> geoPoints2 = new ArrayList<>();
        // With GCJ-02 enabled, each point is converted from WGS-84 and the caller's list is left
        // unchanged. Otherwise the same list is used as is.
        if (mApp.is_gcj02) {
            for (GeoPoint p : geoPoints) {
                geoPoints2.add(GCJ02Util.gps84ToGcj02Geo(p));
            }
        } else {
            geoPoints2 = geoPoints;
        }
        MapBounds bound = MapUtil.getMapBounds(m_proj, geoPoints2);
        ScreenPos p1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        // The fit area runs from below the status bar to above the panel and a further 90dp. For
        // example, with a screen height of 1920, maxOffset 800 and 90dp = 270px, the bottom edge
        // is at 850.
        ScreenPos p2 = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - scrollLayout.maxOffset
                        - DensityUtil.dip2px(mContext, 90));

        ScreenBounds bound2 = new ScreenBounds(p1, p2);
        ((MainActivity) mContext).getMapView().moveToFitBounds(bound, bound2,
                false, 0.5f);

    }

    private void zoomToCenter(GeoPoint geoPoint, float level) {
        ((MainActivity) mContext).getMapView().setZoom(level, 0);
        ScreenPos p1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos p2 = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - (maxOffset - DensityUtil.dip2px(mContext, 44)));

        MapPos mp1 = ((MainActivity) mContext).getMapView().screenToMap(p1);
        MapPos mp2 = ((MainActivity) mContext).getMapView().screenToMap(p2);

        GeoPoint p11 = PubDef.getGeoPointFromPosOnMap(m_proj, mp1);
        GeoPoint p22 = PubDef.getGeoPointFromPosOnMap(m_proj, mp2);

        // The spans are in microdegrees and are used only as sizes, so their direction does not
        // matter.
        int h = Math.abs(p22.getLatitudeE6() - p11.getLatitudeE6());

        int w = Math.abs(p22.getLongitudeE6() - p11.getLongitudeE6());

        // This builds a box of the measured size centred on geoPoint. For example, with h = 2000
        // and w = 1000 around latitude 30000000, the corners are 30001000 and 29999000, each 500
        // either side in longitude. Integer halving drops one unit from odd spans.
        GeoPoint p13 = new GeoPoint(geoPoint.getLatitudeE6() + h / 2,
                geoPoint.getLongitudeE6() - w / 2);
        GeoPoint p23 = new GeoPoint(geoPoint.getLatitudeE6() - h / 2,
                geoPoint.getLongitudeE6() + w / 2);

        ArrayList<GeoPoint> geoPoints2 = new ArrayList<>();

        geoPoints2.add(p13);
        geoPoints2.add(p23);
        // zoomToBound applies the GCJ-02 conversion, so geoPoint must be given before conversion,
        // in the same system as zoomToBound's input.
        zoomToBound(geoPoints2);
    }

}
