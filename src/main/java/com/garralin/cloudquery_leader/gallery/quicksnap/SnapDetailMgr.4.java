package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.app.ProgressDialog;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.AnalyzeTypeTemporal;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.ExternalSituationFragment;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.RealPhotoFragment;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SnapDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    private RelativeLayout snapDetailWidgets;

    Gallery gallery;

    private List<Media> medias = new ArrayList<>();
    private ExternalSituationFragment situationFragment;
    private RealPhotoFragment photoFragment;
    private ImageView snapDetailIvLocate;
    private View dikuaiImg;
    private ProgressDialog mProgressDialog;
    StringBuffer error = new StringBuffer();
    private boolean fromPhoto;
    private String mChatMsgId;
    private boolean m_bResult = false;
    private int mNeedQueryTime = 0;
    private boolean plotAreaChange;


    /**
     * Runs the four temporal queries in a fixed order, and each one runs only if the one before
     * succeeded. m_bResult keeps the last outcome. Message 2 is sent with the new service whether
     * or not any step failed.
     */
    private void newAddAdvCloudInfo(final CloudService ent) {
        final CloudService cloudMapAnalyseService = new CloudService();
        // Only pads get a fixed picture size. Other devices keep the CloudService defaults.
        if (PhoneUtil.isPad(mContext)) {
            cloudMapAnalyseService.picWidth = 530;
            cloudMapAnalyseService.picHeight = 426;
        }
        cloudMapAnalyseService.isCoorTrans = 1;
        // Every request gets a new id. parentId ties it back to the source service.
        cloudMapAnalyseService.id = UUID.randomUUID().toString();
        cloudMapAnalyseService.missionId = ent.missionId;
        cloudMapAnalyseService.parentId = ent.id;
        cloudMapAnalyseService.type = ent.type;
        cloudMapAnalyseService.mj = ent.mj;
        cloudMapAnalyseService.radius = ent.radius;
        cloudMapAnalyseService.shape = ent.shape;
        cloudMapAnalyseService.wkt = ent.wkt;
        cloudMapAnalyseService.centerLat = ent.centerLat;
        cloudMapAnalyseService.centerLon = ent.centerLon;
        cloudMapAnalyseService.regionCode = ent.regionCode;
        cloudMapAnalyseService.regionName = ent.regionName;

        ThreadUtil.runOnSubThreadS(new Runnable() {
            @Override
            public void run() {
                List<AnalyzeTypeTemporal> remoteList = new ArrayList<>();
                List<AnalyzeTypeTemporal> tdList = new ArrayList<>();
                List<AnalyzeTypeTemporal> basePlanList = new ArrayList<>();
                List<AnalyzeTypeTemporal> specialList = new ArrayList<>();

                m_bResult = mApp.getSurveyLogic().getCloudAnalyzeTemporal("遥感影像分析", remoteList, error);
                if (m_bResult) {
                    m_bResult = mApp.getSurveyLogic().getCloudAnalyzeTemporal("地类分析", tdList, error);
                    if (m_bResult) {
                        m_bResult = mApp.getSurveyLogic().getCloudAnalyzeTemporal("基本农田分析", basePlanList, error);
                        if (m_bResult) {
                            m_bResult = mApp.getSurveyLogic().getCloudAnalyzeTemporal("规划分析", specialList, error);
                            if (m_bResult) {
                                StringBuilder chooseList = new StringBuilder();
                                StringBuilder exchangeList = new StringBuilder();
                                StringBuilder typeListRequest = new StringBuilder();

                                chooseList.append("审批备案分析").append("、").append("耕地等别分析").append("、").append("自然保护区分析")
                                        .append("、").append("遥感影像分析");

                                // One query-time unit of kind 2 for each of the four analyses
                                // listed in chooseList. This adds to mNeedQueryTime rather than
                                // replacing it.
                                mNeedQueryTime += 4*CloudUtil.getQueryTime(2);

                                String strRemoteChoices = CloudUtil.getAnalyzeTypeTemporalStr("遥感影像分析", remoteList);
                                String strTdChoices = CloudUtil.getAnalyzeTypeTemporalStr("地类分析", tdList);
                                String strBasePlanChoices = CloudUtil.getAnalyzeTypeTemporalStr("基本农田分析", basePlanList);
                                String strSpecialChoices = CloudUtil.getAnalyzeTypeTemporalStr("规划分析", specialList);


                                // Entries are joined in the order land type, remote, basic
                                // farmland, planning, which is not the query order. Empty results
                                // are left out, and each kept part ends with "、".
                                if (!TextUtils.isEmpty(strTdChoices)) {
                                    typeListRequest.append(strTdChoices).append("、");
                                }

                                if (!TextUtils.isEmpty(strRemoteChoices)) {
                                    typeListRequest.append(strRemoteChoices).append("、");
                                }
                                
                                if (!TextUtils.isEmpty(strBasePlanChoices)) {
                                    typeListRequest.append(strBasePlanChoices).append("、");
                                }

                                if (!TextUtils.isEmpty(strSpecialChoices)) {
                                    typeListRequest.append(strSpecialChoices).append("、");
                                }


                                // Strips the final "、", so "A、B、" becomes "A、B". If all four parts
                                // were empty, the request stays empty.
                                if (typeListRequest.length() > 0) {
                                    typeListRequest.deleteCharAt(typeListRequest.length() - 1);
                                }

                                // Time grows with the number of returned temporal entries. For
                                // example, 3 remote and 2 land-type entries give 5 times
                                // getQueryTime(3).
                                mNeedQueryTime += (remoteList.size() + tdList.size())*CloudUtil.getQueryTime(3);
                                //基本农田 地类分析 exchagne
                                exchangeList.append(String.format(Locale.getDefault(), "%s|%s|%s", "基本农田保护",  "基本农田分析", "地类分析"));
                                mNeedQueryTime += CloudUtil.getQueryTime(4);
                                cloudMapAnalyseService.analyzeType_choose = CloudUtil.getDisplayAnalyzeTypeJson(mContext, null, chooseList.toString(), typeListRequest.toString(), exchangeList.toString());

                                StringBuilder strExchangeRequest = new StringBuilder();
                                cloudMapAnalyseService.analyzeType_exchange = CloudUtil.getExchangeAnalyzeType(null, chooseList.toString(), typeListRequest.toString(), exchangeList.toString(), strExchangeRequest);

                                cloudMapAnalyseService.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
                                cloudMapAnalyseService.mod = CloudMod.Gallery.getValue();

                                String json = CloudUtil.changeNotArrayDateToJson(cloudMapAnalyseService);

                                m_bResult = mApp.getSurveyLogic().addNewCloudQuery(cloudMapAnalyseService.id, cloudMapAnalyseService.bh, json, cloudMapAnalyseService.centerLon, cloudMapAnalyseService.centerLat,
                                        cloudMapAnalyseService.parentId, CloudMod.valueOf(cloudMapAnalyseService.mod), true, new StringBuffer(), new StringBuffer(), error);
                            }
                        }
                    }
                }

                Message msg = new Message();
                msg.what = 2;
                msg.obj = cloudMapAnalyseService;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void refreshDikuaiView() {
        dikuaiImg.setSelected(gallery.getGalleryType() == 908);
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The base always gets a trailing separator, so a sibling such as "/x/media2/a.jpg" does not
     * count as inside "/x/media". If either path cannot be resolved, the target is treated as
     * outside.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A false result from deleteRemoteGallery is taken to mean the gallery was removed on the web
     * side. In that case the layout closes instead of saving.
     */
    final void refreshGallery() {
        //验证数据库中是否存在
        if (!GalleryDbManager.getInstance(mContext.getApplicationContext()).deleteRemoteGallery(gallery.getId(), error)) {
            //不存在了？web端删除了，那么直接返回上层界面
            ToastUtil.showMsgInCenterLong(mContext, "随手拍已被web端删除！");
            
            // The list is refreshed only when this screen was not opened from the photo flow.
            if(!fromPhoto) {
                refreshListDatas();
            }

            destroyLayout();
            super.backBtnClick();
            return;
        } else {
            // The gallery is saved before its medias and before any UI refresh, so the fragments
            // reload stored data. The result of updateMedias is not checked.
            if (!GalleryDbManager.getInstance(mContext.getApplicationContext()).saveGallery(gallery, error)) {
                ToastUtil.showMsgInCenterLong(mContext, error.toString());
                return;
            }
            GalleryDbManager.getInstance(mContext).updateMedias(gallery.getId(), medias, error);
            //刷新UI
            photoFragment.refreshData();
            photoFragment.resetChange();
            situationFragment.setOrginGallery(gallery);
            situationFragment.saveOk();
            plotAreaChange = false;
            showLayerData();

            resetCloudIcon();
            refreshNavIcon();
            refreshDikuaiView();
            // Locating waits 500 ms. The null check covers a view that is gone by then. If there
            // is no shape or media to zoom to, it falls back to plain locating.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(snapDetailIvLocate==null) return;
                    if(!focusAndZoomToGalleryShapeOrMedia(gallery)) {
                        locate(false);
                    }
                }
            },500);

            //需要通知随手拍列表刷新
            if (!GalleryDbManager.getInstance(mContext).setGalleryFlag(gallery.getId(), true, error)) {
                ToastUtil.showMsgInCenterLong(mContext, error.toString());
            }

            if (!GalleryDbManager.getInstance(mContext.getApplicationContext())
                    .addGalleryLog("", gallery.getId(), 2, System.currentTimeMillis(), error)) {
                ToastUtil.showMsgInCenterLong(mContext, error.toString());
            }
            if(!fromPhoto) {
                refreshListDatas();
            }
        }
    }

    /**
     *  数据发生改变，通知刷新随手拍列表，以便在列表页面反映出来
     */
    private void refreshListDatas() {
        if(gallery==null) return;
        // Type 908 refreshes the dikuai list. Other types refresh the gallery list only when that
        // layout is in the stack.
        if(gallery.getGalleryType() == 908) {
            mUiMgr.getDikuaiListMgr().refreshDatas();
        } else {
            if (mUiMgr.getGalleryListMgr().isLayoutInStack()) {
                mUiMgr.getGalleryListMgr().refrashDatas();
            }
        }
    }

    private void refreshWidgetLoc(ScrollLayout.Status status) {
        FrameLayout.LayoutParams params_place = (FrameLayout.LayoutParams) snapDetailWidgets.getLayoutParams();
        switch (status) {
            case OPENED:
                // For example, a 1920 px screen gives 960 px plus 4 dp. Statuses other than OPENED
                // and EXIT leave the margin unchanged.
                params_place.bottomMargin = (int) (DensityUtil.getRealHeight(mContext) * 0.5) + DensityUtil.dip2px(mContext, 4);
                break;
            case EXIT:
                params_place.bottomMargin = DensityUtil.dip2px(mContext, 54);
                break;
        }
        snapDetailWidgets.setLayoutParams(params_place);
    }

    private void saveNewGallery(final String shareId) {
        // With an empty id, no dialog is shown and no background work starts.
        if (TextUtils.isEmpty(shareId)) {
            ToastUtil.showMsg(mContext, "随手拍id为空");
            return;
        }
        // The dialog is created once and reused on later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(mProgressDialog, 0);
        }
        mProgressDialog.setMessage("数据获取中...");
        mProgressDialog.show();


        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                // This local gallery shadows the field, so the displayed gallery is not replaced.
                final Gallery gallery = new Gallery();
                boolean ret;
                int chatType = ChatDbManager.getInstance(mContext).getChatTypeByMsgId(mChatMsgId, new StringBuffer());

                // Chat type 2 takes the workgroup share path; any other value uses the plain share
                // path.
                if (chatType == 2) {
                    ret = mApp.getSurveyLogic().acceptSharedGalleryInWorkgroup(shareId, gallery, error);
                } else {
                    ret = mApp.getSurveyLogic().acceptSharedNewGallery(shareId, gallery, error);
                }
                if (!ret) {
                    //下载失败
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each outcome of the background job dismisses the dialog on the UI
                            // thread.
                            mProgressDialog.dismiss();
                            ToastUtil.showMsg(mContext, error.toString());
                        }
                    });
                    return;
                }

                //下载媒体
                if (CollectionUtil.isEmpty(gallery.getOnlineMediaList())) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            gallery.setGalleryType(907);
                            boolean ret = GalleryDbManager.getInstance(mContext).saveGalleryRecord(gallery, true, error);
                            if (!ret) {
                                ToastUtil.showMsg(mContext, "保存随手拍失败：" + error);
                                return;
                            } else {
                                // A failed modify-time update is only logged; the save is still
                                // reported as successful.
                                if(!GalleryDbManager.getInstance(mContext).updateModifyTime(gallery.getBizid(),gallery.getId(),gallery.getLastModifyTime(),error)) {
                                    Log.e("haha", "run: "+ error );
                                }
                            }

                            ToastUtil.showMsg(mContext, "保存成功");
                            afterSaveGallery(mChatMsgId, gallery.getId());
                        }
                    });
                } else {
                    for (Media media : gallery.getOnlineMediaList()) {
                        if (media == null || TextUtils.isEmpty(media.getDownloadUrl())) continue;

                        // Takes the text after the last "/". If there is no "/", lastIndexOf gives
                        // -1 and the whole URL becomes the name.
                        String localFileName = media.getDownloadUrl().substring(media.getDownloadUrl().lastIndexOf("/") + 1);
                        String format;
                        switch (media.getType()) {
                            case 2:
                                format = ".mp4";
                                break;
                            case 3:
                                format = ".mp3";
                                break;
                            default:
                                format = ".jpg";
                                break;
                        }
                        // Adds the extension only when the name lacks it. For example, "abc" of
                        // type 2 becomes "abc.mp4", while "abc.jpg" of a default type stays as it
                        // is.
                        if (!localFileName.endsWith(format)) {
                            localFileName = localFileName + format;
                        }

                        //保存到本地随手拍目录media下，文件夹名为gallery的id
                        String mediaBasePath = SurveyApp.GALLERY_DIR_PATH +File.separator+"media";
                        String localPath = mediaBasePath +  File.separator + gallery.getId();
                        // The file name comes straight from the download URL. If it would resolve
                        // outside the media directory, that media is skipped and keeps no local
                        // path.
                        if (!isInsideDir(new File(mediaBasePath), new File(localPath, localFileName))) {
                            continue;
                        }
                        // A failed download does not stop the loop. The media is still saved
                        // afterwards, but without a local path.
                        if (!mApp.getSurveyLogic().downloadFile(media.getDownloadUrl(), localFileName, localPath, error)) {
                            continue;
                        }
                        media.setLocalPath(localPath + File.separator + localFileName);
                    }

                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            gallery.setGalleryType(907);
                            boolean ret = GalleryDbManager.getInstance(mContext).saveGalleryRecord(gallery, true, error);
                            if (!ret) {
                                ToastUtil.showMsg(mContext, "保存随手拍失败：" + error);
                                return;
                            }
                            // The gallery record is already saved here, so a failing media record
                            // only turns the message into a partial-success notice.
                            boolean ok = true;
                            if (CollectionUtil.isNotEmpty(gallery.getOnlineMediaList())) {
                                for (Media media : gallery.getOnlineMediaList()) {
                                    if (!GalleryDbManager.getInstance(mContext).saveMediaRecord(media, gallery, true, error)) ok = false;
                                }
                            }
                            ToastUtil.showMsg(mContext, ok ? "保存成功" : "随手拍部分保存成功：" + error);
                            afterSaveGallery(mChatMsgId, gallery.getId());
                        }
                    });
                }
            }
        });

    }

}
