package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.ExternalSituationFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.RealPhotoFragment;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.vectorelements.Marker;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 快拍详情
 *
 */
public class SnapDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {
    private ViewGroup snapDetailLayout;

    private CloudResultReceiver cloudResultReciver;
    private RealPhotoFragment photoFragment;
    private ExternalSituationFragment situationFragment;
    Gallery gallery;
    private boolean fromPhoto;
    private List<Media> medias = new ArrayList<Media>();

    private ImageView snapDetailIvNav;
    private ImageView snapToTask;
    private LocalVectorDataSource m_vdsPolygon = null;
    private LinearLayout backPhotoReal;
    private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();
    StringBuffer error = new StringBuffer();
    private Marker playingVideoMaker;
    /**
     * True after a successful save, false after a delete.
     */
    private boolean isNeedSave = false;//是否保存快拍
    private View dikuaiImg;
    private boolean isDrawShap = false;

    private GpsUtils mGpsUtils;

    private GpsUtils.OnSatelliteListener mOnSatelliteListener;

    private boolean mIsDeleted = false;//当前展示图斑是否删除

    private GalleryDelReceiver mGalleryDelReceiver;

    private boolean mIsOnlinePreview;//是否来自在线图斑

    private StringBuffer strErr = new StringBuffer();

    /**
     * Sets mIsDeleted when a broadcast with isAdd false lists the shown gallery's id in taskIds. A
     * broadcast without isAdd counts as an add and is ignored. The receiver only sets the flag and
     * does not close the layout.
     */
    class GalleryDelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAdd = intent.getBooleanExtra("isAdd", true);
            if (!isAdd) {
                List<String> ids = intent.getStringArrayListExtra("taskIds");
                if (ids != null && gallery != null && gallery.getId() != null) {
                    if (ids.contains(gallery.getId())) {
                        mIsDeleted = true;
                    }
                }
            }
        }
    }

    @Override
    public void destroyLayout() {
        // Reset first so the next gallery shown starts as not deleted, even if no layout was
        // built.
        mIsDeleted = false;
        // Map and media state is cleared only while a layout exists. m_vdsPolygon must be non-null
        // whenever snapDetailLayout is.
        if (snapDetailLayout != null) {
            mUiContainer.removeView(snapDetailLayout);
            snapDetailLayout = null;
            m_vdsPolygon.clear();
            arrowMarkers.clear();
            playingVideoMaker = null;
            medias.clear();
        }

        if(mGpsUtils != null && mOnSatelliteListener != null){
            mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
        }
        if (mGpsUtils != null) {
            mGpsUtils.removeSatelliteListener();
        }
        // Each receiver is nulled after unregistering so a second destroyLayout call skips it.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        if (cloudResultReciver != null) {
            mContext.unregisterReceiver(cloudResultReciver);
            cloudResultReciver = null;
        }
        if (mGalleryDelReceiver != null) {
            mContext.unregisterReceiver(mGalleryDelReceiver);
            mGalleryDelReceiver = null;
        }
        // A failure in AudioPlayer.release does not propagate. It is the last step, so every other
        // cleanup step has already run.
        try {
            AudioPlayer.release();
        } catch (Exception e) {
        }
    }

    public void focusAndZoomToGallery() {
        if (gallery != null) {
            focusAndZoomToGalleryShape(gallery);
        }
    }

    /**
     * Returns null while no gallery is loaded.
     */
    public String getGalleryId() {
        if (gallery != null) {
            return gallery.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isVisible() {
        // hiddenLayout only sets GONE and keeps the layout, so a hidden detail reports not visible
        // but can be shown again without rebuilding.
        return snapDetailLayout != null && snapDetailLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hiddenLayout() {
        if (snapDetailLayout != null) {
            snapDetailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.snap_detail_back_iv:
                snapBackBtnClick();
                break;
            case R.id.dr_back:
                ((Activity) mContext).onBackPressed();
                break;
            case R.id.snap_detail_ll_del:
                final TitleMessageDialog dialog = new TitleMessageDialog(mContext, null, "确定删除吗？", 2);
                dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {

                    @Override
                    public void onPositiveClick(TitleMessageDialog clickedDialog) {
                        // The confirm dialog is dismissed before the database delete, so error
                        // toasts appear without the dialog in front.
                        dialog.dismiss();
                        if (!GalleryDbManager.getInstance(mContext).deleteGallery(gallery.getId(), error)) {
                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                            // Cleared before backBtnClick so that call sees the deleted gallery as
                            // not saved.
                            isNeedSave = false;
                            backBtnClick();
                            // The list is refreshed only when the detail was not opened from a
                            // photo.
                            if (!fromPhoto) {
                                refreshListDatas();
                            }
                        }
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog clickedDialog) {
                        clickedDialog.dismiss();
                    }
                });
                dialog.show();
                dialog.setSize(0.85, 0.22);
                break;
            case R.id.snap_detail_ll_save:
                // Save runs only when the shape was redrawn or either fragment reports an edit.
                // situationFragment.save copies the form into gallery before the database write,
                // so a failed write still leaves those edits in memory.
                if (isDrawShap || situationFragment.checkChange() || photoFragment.checkChange()) {
                    situationFragment.save(gallery);
                    if (gallery.getGalleryType() == 908) {
                        gallery.setTaskState(1);
                    }
                    if (!GalleryDbManager.getInstance(mContext).saveGallery(gallery, true, error)) {
                        Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        // These steps run only after the write succeeds. They reset the change
                        // baselines of both fragments, so the next save click takes the
                        // "unchanged" branch until something is edited again.
                        isDrawShap = false;
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        isNeedSave = true;
                        situationFragment.setOrginGallery(gallery);
                        photoFragment.resetChange();
                        situationFragment.saveOk();
                        // The gallery is already stored when this call runs, so a failure here
                        // only shows a toast and does not undo the save.
                        if (!GalleryDbManager.getInstance(mContext).setGalleryState(gallery.getId(), false, error)) {
                            Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                        if (!fromPhoto) {
                            refreshListDatas();
                        }
                    }
                } else {
                    // With nothing changed, a detail opened from a photo reports the info as
                    // already saved; otherwise it reports no save is needed.
                    if (fromPhoto) {
                        Toast.makeText(mContext, "信息已保存！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "信息未更改，无需保存！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.snap_detail_ll_sync:
                sync();
                break;
            case R.id.snap_detail_tv_nav:
                // A selected nav icon marks a gallery with no boundary or photo, so no destination
                // can be set.
                if (snapDetailIvNav.isSelected()) {
                    if (mApp.getContentView() != null) {
                        // The snackbar needs the app content view; without it a centred toast
                        // shows the same text.
                        TSnackbar snackbar = TSnackbar.a(mApp.getContentView(), "无地块边界或照片，无法设置目的地！", 0, 0);
                        snackbar.a(0, DensityUtil.dip2px(mContext, 50));
                        snackbar.a(Prompt.WARNING);
                        snackbar.b();
                    } else {
                        ToastUtil.showMsgInCenterShort(mContext, "无地块边界或照片，无法设置目的地！");
                    }
                } else {
                    navToGallery();
                }
                break;
            case R.id.snap_detail_ll_cloudquery:
                // Online previews must be downloaded before a cloud query is allowed.
                if (mIsOnlinePreview) {
                    ToastUtil.showMsg(mContext, "接收下载后，才能支持云查询！");
                    return;
                }
                // Without a drawn shape there is nothing to query. The shape button is clicked on
                // the user's behalf so drawing starts right away.
                if (gallery.getShape() == null || gallery.getShape().equals("")) {
                    ToastUtil.showMsgInCenterLong(mContext, "请绘制地块后查询");
                    dikuaiImg.callOnClick();
                    return;
                }
                // A gallery without a request id has never been queried, so a new query is sent
                // instead of a stored result being looked up.
                if (TextUtils.isEmpty(gallery.getRequestId())) {
                    sendNewCloudQuery(gallery);
                } else {
                    CloudServiceRoot root = new CloudServiceRoot();
                    root.setRequestId(gallery.getRequestId());
                    // If the stored request cannot be loaded, the click does nothing visible and
                    // strErr is not shown.
                    if (CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(root, strErr)) {
                        List<String> successTags = new ArrayList<String>();
                        List<String> failedTags = new ArrayList<String>();
                        for (CloudService cloudService : root.getCloudServices()) {
                            // Only state 1 counts as success and state 3 as failure; any other
                            // state is treated as still being analysed. With an empty service list
                            // both lists stay empty, and 0 == 0 takes the resend branch below.
                            if (cloudService.state == 1) {
                                successTags.add(cloudService.tag);
                            } else if (cloudService.state == 3) {
                                failedTags.add(cloudService.tag);
                            }
                        }
                        if (successTags.size() > 0) {//可以直接查看
                            // The map overlays are cleared and the detail hidden before any result
                            // is fetched. If a fetch below fails and returns, the detail stays
                            // hidden.
                            m_vdsPolygon.clear();
                            arrowMarkers.clear();
                            hiddenLayout();
                            // Categories are tried in a fixed order: 基础查询, then 专题, then 高级查询,
                            // then 时序. Only the first one present opens. The gate needs a
                            // successful service whose tag equals the category exactly. The loop
                            // then opens every service whose tag contains it, whatever its state,
                            // and each match calls setData again.
                            if (successTags.contains("基础查询")) {
                                for (CloudService cloudService : root.getCloudServices()) {
                                    if (cloudService.tag.contains("基础查询")) {
                                        CloudService instanceService = new CloudService();
                                        instanceService.id = cloudService.id;
                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(instanceService, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }
                                        mUiMgr.getCloudResultMgr().showLayout();
                                        String placeName = "";
                                        if (situationFragment != null && situationFragment.getPlaceNameEdt() != null) {
                                            placeName = situationFragment.getPlaceNameEdt().getText().toString().trim();
                                        }
                                        mUiMgr.getCloudResultMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                    }
                                }
                            } else if (successTags.contains("专题")) {
                                for (CloudService cloudService : root.getCloudServices()) {
                                    if (cloudService.tag.contains("专题")) {
                                        CloudService instanceService = new CloudService();
                                        instanceService.id = cloudService.id;
                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(instanceService, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }
                                        mUiMgr.getCloudResultMgr().showLayout();
                                        String placeName = "";
                                        if (situationFragment != null && situationFragment.getPlaceNameEdt() != null) {
                                            placeName = situationFragment.getPlaceNameEdt().getText().toString().trim();
                                        }
                                        mUiMgr.getCloudResultMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                    }
                                }
                            } else if (successTags.contains("高级查询")) {
                                for (CloudService cloudService : root.getCloudServices()) {
                                    if (cloudService.tag.contains("高级查询")) {
                                        CloudService instanceService = new CloudService();
                                        instanceService.id = cloudService.id;
                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(instanceService, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }
                                        String placeName = "";
                                        if (situationFragment != null && situationFragment.getPlaceNameEdt() != null) {
                                            placeName = situationFragment.getPlaceNameEdt().getText().toString().trim();
                                        }
                                        // Advanced and time-series results open the multi-year
                                        // view if any analysis item's display name contains "多年".
                                        // That path returns at once, so later matching services
                                        // are not shown.
                                        List<CloudQueryItem> items = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(instanceService.analyzeType_exchange, cloudService.tag, mApp.getCloudNodeList());
                                        if (CollectionUtil.isNotEmpty(items)) {
                                            boolean anbool = false;
                                            for (CloudQueryItem item : items) {
                                                if (item.getDisplayname().contains("多年")) {
                                                    anbool = true;
                                                    break;
                                                }
                                            }
                                            if (anbool) {
                                                mUiMgr.getMultiYearCloudResultMgr().showLayout();
                                                mUiMgr.getMultiYearCloudResultMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                                return;
                                            }
                                        }
                                        mUiMgr.getCloudResultMgr().showLayout();
                                        mUiMgr.getCloudResultMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                    }
                                }
                            } else if (successTags.contains("时序")) {
                                for (CloudService cloudService : root.getCloudServices()) {
                                    if (cloudService.tag.contains("时序")) {
                                        CloudService instanceService = new CloudService();
                                        instanceService.id = cloudService.id;
                                        if (!CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(instanceService, strErr)) {
                                            ToastUtil.showMsg(mContext, "获取云查询失败！" + strErr.toString());
                                            return;
                                        }
                                        String placeName = "";
                                        if (situationFragment != null && situationFragment.getPlaceNameEdt() != null) {
                                            placeName = situationFragment.getPlaceNameEdt().getText().toString().trim();
                                        }
                                        List<CloudQueryItem> items = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(instanceService.analyzeType_exchange, cloudService.tag, mApp.getCloudNodeList());
                                        if (CollectionUtil.isNotEmpty(items)) {
                                            boolean anbool = false;
                                            for (CloudQueryItem item : items) {
                                                if (item.getDisplayname().contains("多年")) {
                                                    anbool = true;
                                                    break;
                                                }
                                            }
                                            if (anbool) {
                                                mUiMgr.getMultiYearCloudResultMgr().showLayout();
                                                mUiMgr.getMultiYearCloudResultMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                                return;
                                            }
                                        }
                                        mUiMgr.getCloudResultMgr().showLayout();
                                        mUiMgr.getCloudResultMgr().setData(root, instanceService, CloudMod.Gallery, placeName, false, false, null, null);
                                    }
                                }
                            }
                        } else if (failedTags.size() == root.getCloudServices().size()) {//全部失败，查询服务重新发送
                            sendNewCloudQuery(gallery);
                            return;
                        } else {//正在分析
                            ToastUtil.showMsg(mContext, "正在分析中，请等待……");
                        }
                    }
                }
                break;
            case R.id.snap_detail_ll_shape:
                // Galleries of type 908 never open the shape editor.
                if (gallery.getGalleryType() == 908) {
                    Toast.makeText(mContext, "任务不支持绘制地块范围！", Toast.LENGTH_SHORT).show();
                } else {
                    hiddenLayout();
                    // Cleared when the shape editor opens, so only a change made in this editing
                    // session can make the save button write.
                    isDrawShap = false;
                    mUiMgr.getSnapShapeMgr().showLayout();
                    mUiMgr.getSnapShapeMgr().setData(gallery);
                }
                break;
            case R.id.snap_detail_ll_photo:
                if (photoFragment != null) {
                    photoFragment.onSavePhotoClick();
                }
                break;
            case R.id.del_photo:
                if (photoFragment != null) {
                    photoFragment.onDelPhotoClick();
                }
                break;
            case R.id.snap_detail_ivbtn_addPhoto_backPhoto:
                if (photoFragment != null) {
                    photoFragment.onBackPhotoClick();
                    // Leaving the photo view also removes the marker of the video being played
                    // from the map.
                    if (playingVideoMaker != null) {
                        m_vdsPolygon.remove(playingVideoMaker);
                        playingVideoMaker = null;
                    }
                }
                break;
            case R.id.dn_location:
                locate(true);
                break;
            case R.id.dn_dikuai:
                if (gallery.getShape() == null || gallery.getShape().equals("")) {
                    Toast.makeText(mContext, "您还未勾绘地块范围", Toast.LENGTH_SHORT).show();
                } else {
                    focusAndZoomToGalleryShape(gallery);
                }
                break;
            case R.id.snap_detail_to_task:
                snapToTask();
                break;
            case R.id.tab_situation:
                // Switching to a non-photo tab clicks the back-photo button, so any open photo
                // view is closed. The photo tab leaves it as is.
                showSituationFG(false);
                backPhotoReal.callOnClick();
                break;
            case R.id.tab_wybxxlb:
                showWyJbxxFG(false);
                backPhotoReal.callOnClick();
                break;
            case R.id.tab_photo:
                showPhotoFG(false);
                break;
            default:
                break;
        }
    }

}
