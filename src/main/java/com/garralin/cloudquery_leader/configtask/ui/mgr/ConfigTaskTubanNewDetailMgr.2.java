package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import com.garralin.base.util.DatePickDialogUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.AreaUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.net.interf.MediaInterface;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskMode;
import com.garralin.cloudquery_leader.configtask.ui.dialog.ZghfDialog;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.iquery.bean.BhdlUtil;
import com.garralin.cloudquery_leader.view.UploadDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.ScreenPosVector;
import com.garralin.mobile.datasources.BitmapOverlayRasterTileDataSource;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.layers.TileSubstitutionPolicy;
import com.garralin.mobile.utils.BitmapUtils;

import garralin.tdtlibrary.util.GeoPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import config.PathConstants;

public class ConfigTaskTubanNewDetailMgr extends BaseTaskDetailMgr
        implements View.OnClickListener, BaseFragment.OnKeyBoardLister {
    /**
     * Tab fragments keyed by tab name. Hashtable rejects null keys and values.
     */
    private final Map<String, ConfigTaskTab3Fragment> tab3Fragments = new Hashtable<>();
    /**
     * overlayImageFile uses the first two entries as opposite corners of the overlay rectangle.
     */
    private List<MapPos> mapPositions = new ArrayList<>();
    private String currentTabName = "";

    private void packAndUpload(
            final int mubilemode, final int mode, final boolean green, boolean onlin) {
        // An offline login, or having no network, ends here with a toast and nothing is uploaded.
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
        } else if (NetworkUtil2.isNetworkAvailable(mContext)) {
            // For this branch, submitTask runs again after a successful fetch. It re-enters here
            // with onlin false, which takes the upload branch instead of fetching again. Without
            // that, the fetch and the check would repeat forever.
            if (taskInfo != null && taskInfo.isXc() && onlin) {
                // 获取最新的变化地类信息
                loadLastBhdl(
                        new LastBhdlCallback() {
                            @Override
                            public void onFail(String errorStr) {
                                ToastUtil.showMsg(mContext, "获取最新的变化地类信息失败：" + errorStr);
                            }

                            @Override
                            public void onGetLastBhdl(List<BhdlAndMjBean> lastBhdls) {
                                BhdlAndMjBean sumMj = new BhdlAndMjBean();
                                BhdlUtil.BhdlErroType errType =
                                        BhdlUtil.checkBhdlError(
                                                taskInfo, currentTuban, lastBhdls, sumMj);
                                // Only NONE continues to submission. Every other error type stops
                                // with a toast and uploads nothing.
                                if (errType == BhdlUtil.BhdlErroType.NONE) {
                                    // 校验通过
                                    submitTask(false, mode);
                                } else if (errType == BhdlUtil.BhdlErroType.DECIMAL_COUNT) {
                                    String name = sumMj.getCode();
                                    if (!TextUtils.isEmpty(sumMj.getCode())) {
                                        // The code's display name is taken from dictionary 300038.
                                        // If the code is empty or the lookup finds nothing, the
                                        // raw code is shown instead.
                                        EnumDomain config =
                                                ConfigTaskDbManager.getInstance()
                                                        .getEnumDomainByCodeAndDicno(
                                                                Long.parseLong("300038"),
                                                                sumMj.getCode());
                                        if (config != null) {
                                            name = config.f_name;
                                        }
                                    }
                                    ToastUtil.showMsgLong(
                                            mContext,
                                            "输入的" + name + "的变化地类面积值不合要求，请保留小数点后两位重新输入");
                                } else if (errType == BhdlUtil.BhdlErroType.SUM_MJ) {
                                    // The new total area is below the total from the previous
                                    // submission.
                                    ToastUtil.showMsgLong(
                                            mContext,
                                            "系统检测到您填写的总值小于上次填写的总值，不支持纳入上报清单，请重新填写。如需修改数值请通过整改恢复");
                                } else {
                                    // All remaining error types mean the area for one class is
                                    // below sumMj's area.
                                    String name = sumMj.getCode();
                                    if (!TextUtils.isEmpty(sumMj.getCode())) {
                                        EnumDomain config =
                                                ConfigTaskDbManager.getInstance()
                                                        .getEnumDomainByCodeAndDicno(
                                                                Long.parseLong("300038"),
                                                                sumMj.getCode());
                                        if (config != null) {
                                            name = config.f_name;
                                        }
                                    }
                                    ToastUtil.showMsgLong(
                                            mContext,
                                            "输入的" + name + "的变化地类面积不得小于" + sumMj.getMj());
                                }
                            }
                        });
            } else {
                // The dialog cannot be dismissed by the user, so it stays up until the upload
                // handler reacts. It is shown only while the context is still valid.
                uploadDialog = new UploadDialog(mContext);
                Spanned britt = Html.fromHtml(" <font color=\"#333333\">打包上传至</font><font color=\"#fa5148\">云端</font>");
                uploadDialog.setTitle(britt);
                uploadDialog.setSizeVisible(true);
                uploadDialog.setCancelable(false); // 设置点击dialog外部,无法取消显示
                uploadDialog.setTipVisible(isShowTip());

                // 当context已经失效，则退出
                if (ContextUtil.isContextInvalid(mContext)) {
                    return;
                }
                uploadDialog.show();
                uploadDialog.setCancelVisible(false);
                new Thread(
                                () -> {
                                    List<ConfigTaskTuban> tubans = new ArrayList<>();
                                    tubans.add(currentTuban);
                                    // This runs off the UI thread. Each failure posts message 112
                                    // to uploadHandler with the error text and stops, so the
                                    // dialog is left for the handler to close.
                                    if (!ConfigTaskUploadManager.getInstance(
                                                    mContext.getApplicationContext())
                                            .initUploadDb(
                                                    PathConstants.UPLOAD_DB_DIR
                                                            + File.separator
                                                            + taskInfo.f_tablename
                                                            + ".db",
                                                    PathConstants.UPLOAD_DB_DIR,
                                                    errorMessage)) {
                                        Message m = new Message();
                                        m.what = 112;
                                        m.obj = errorMessage.toString();
                                        uploadHandler.sendMessage(m);
                                        return;
                                    }

                                    // 更新媒体状态（status=0,submit_tbid="""）和媒体表中的f_submit_tbid=""
                                    List<String> fids = new ArrayList<>();
                                    fids.add(getTubanId());
                                    List<String> mediaIds = dbHelper.queryMediaIds(fids, errorMessage);
                                    // When the tuban has no media, or none need uploading, the
                                    // media reset is skipped and only the tuban data is prepared.
                                    if (CollectionUtils2.isNotEmpty(mediaIds)) {
                                        List<String> fiddata = new ArrayList<>();
                                        boolean flag =
                                                MediaInterface.getInstance(mContext)
                                                        .getNeedUploadMediaIds(
                                                                getMediaOwnerId(), mediaIds, fiddata, errorMessage);
                                        if (!flag) {
                                            Message m = new Message();
                                            m.what = 112;
                                            m.obj = errorMessage.toString();
                                            uploadHandler.sendMessage(m);
                                            return;
                                        }
                                        if (CollectionUtils2.isNotEmpty(fiddata)) {
                                            // This builds a clause such as f_id in ('a', 'b').
                                            // Each id is escaped as a SQL literal. fiddata is
                                            // non-empty here, so the list is never empty.
                                            StringBuilder mediaIdBuffer = new StringBuilder("f_id in (");
                                            int index = 0;
                                            for (String fid : fiddata) {
                                                if (index > 0) {
                                                    mediaIdBuffer.append(", ");
                                                }
                                                DatabaseUtils.appendEscapedSQLString(mediaIdBuffer, fid);
                                                index++;
                                            }
                                            mediaIdBuffer.append(")");
                                            boolean flag2 =
                                                    dbHelper.updateMediaStatus(
                                                            false, mediaIdBuffer.toString(), null);
                                            if (!flag2) {
                                                Message m = new Message();
                                                m.what = 112;
                                                m.obj = "updateMediaStatus error";
                                                uploadHandler.sendMessage(m);
                                                return;
                                            }
                                            // The same clause limits the reset of f_submit_tbid to
                                            // the media that still need uploading.
                                            dbHelper.execSQL(
                                                    "update media set f_submit_tbid = '' where "
                                                            + mediaIdBuffer.toString());
                                        }
                                    }

                                    // 多媒体初始化成功后,才能去初始化图斑数据
                                    if (!ConfigTaskUploadManager.getInstance(mContext)
                                            .initUploadDbDatas(tubans, errorMessage)) {
                                        Message m = new Message();
                                        m.what = 112;
                                        m.obj = "initUploadDbDatas error: " + errorMessage.toString();
                                        uploadHandler.sendMessage(m);
                                        return;
                                    }

                                    ConfigTaskUploadManager.getInstance(mContext.getApplicationContext())
                                            .startUploadGalleries(
                                                    mApp,
                                                    mode,
                                                    taskInfo.f_bizid,
                                                    mubilemode,
                                                    green,
                                                    tubans,
                                                    uploadHandler,
                                                    uploadMediaList,
                                                    uploadGalleryList,
                                                    errorMessage);
                                })
                        .start();
            }
        } else {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
        }
    }

    private void overlayBitmapOnMap(Bitmap bitmap, List<MapPos> positions) {
        // Any earlier overlay is removed first, so at most one overlay layer is on the map. An
        // empty position list therefore just clears the overlay.
        if (overlayLayer != null) {
            MainActivity im = (MainActivity) mContext;
            im.getMapView().getLayers().remove(overlayLayer);
            overlayLayer = null;
        }
        if (CollectionUtils2.isEmpty(positions)) {
            return;
        }

        // 把Android位图转为底层位图
        com.garralin.mobile.graphics.Bitmap localBitmap =
                BitmapUtils.createBitmapFromAndroidBitmap(bitmap);

        MapPosVector samplePositions = new MapPosVector();
        ScreenPosVector points = new ScreenPosVector();

        // These are pixel corners of the bitmap, matched by index with samplePositions.
        ScreenPos topl = new ScreenPos(0, bitmap.getHeight());
        ScreenPos topr = new ScreenPos(bitmap.getWidth(), bitmap.getHeight());
        ScreenPos bottomr = new ScreenPos(bitmap.getWidth(), 0);

        points.add(topl);
        points.add(topr);
        points.add(bottomr);

        List<MapPos> localPoints = new ArrayList<>();
        ArrayList<GeoPoint> mapPoints = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(positions)) {
            for (MapPos mapPos : positions) {
                MapPos localPoint = AreaUtil.toProjectedPos(projection, mapPos);
                localPoints.add(localPoint);
                GeoPoint mapPoint = AreaUtil.toGeoPoint(mapPos);
                mapPoints.add(mapPoint);
            }
        }

        // positions must hold at least four corners, in the order overlayImageFile builds them. up
        // is the distance from corner 0 to corner 1 (the top edge), and right is the distance from
        // corner 0 to corner 3 (the left edge), both in projected units. right must not be zero,
        // because it becomes a divisor below.
        double up =
                Math.sqrt(
                        Math.pow(localPoints.get(1).getX() - localPoints.get(0).getX(), 2)
                                + Math.pow(localPoints.get(1).getY() - localPoints.get(0).getY(), 2));
        double right =
                Math.sqrt(
                        Math.pow(localPoints.get(0).getX() - localPoints.get(3).getX(), 2)
                                + Math.pow(localPoints.get(0).getY() - localPoints.get(3).getY(), 2));

        double maxLineLen = up; // 水平方向的边长
        // 按位图宽高比得到竖直方向的长度
        double maxvlen = bitmap.getHeight() * maxLineLen / bitmap.getWidth();

        MapPos left = localPoints.get(0);
        MapPos top = localPoints.get(1);
        MapPos right1 = localPoints.get(2);
        MapPos bottom = localPoints.get(3);

        double midx = (left.getX() + bottom.getX()) / 2;
        double midy = (left.getY() + bottom.getY()) / 2;
        // The left and right edges are each shrunk about their own midpoint to this fraction of
        // their length, so the overlay keeps the bitmap's aspect ratio instead of stretching to
        // fill the rectangle. For example, with maxvlen 5 and right 10, ratio is 0.5 and each edge
        // keeps its middle half. When the rectangle already matches the bitmap's shape, ratio is 1
        // and the corners stay where they are.
        double ratio = maxvlen / right;

        double lx = (left.getX() - bottom.getX()) * ratio / 2;
        double ly = (left.getY() - bottom.getY()) * ratio / 2;

        MapPos leftBottom = new MapPos(midx + lx, midy + ly);
        double rightTopX = (top.getX() + right1.getX()) / 2 + (top.getX() - right1.getX()) * ratio / 2;
        double rightTopY = (top.getY() + right1.getY()) / 2 + (top.getY() - right1.getY()) * ratio / 2;

        MapPos right_top = new MapPos(rightTopX, rightTopY);
        double rightBottom_x = (top.getX() + right1.getX()) / 2 - (top.getX() - right1.getX()) * ratio / 2;
        double rightBottom_y = (top.getY() + right1.getY()) / 2 - ratio * (top.getY() - right1.getY()) / 2;

        MapPos rightBottom = new MapPos(rightBottom_x, rightBottom_y);

        // Map positions are paired by index with the bitmap pixels in points. The three pairs fix
        // the affine placement of the whole bitmap, so their order must match the order of points.
        samplePositions.add(leftBottom);
        samplePositions.add(right_top);
        samplePositions.add(rightBottom);

        // The tiles are generated for zoom levels 1 to 18.
        BitmapOverlayRasterTileDataSource dataSource =
                new BitmapOverlayRasterTileDataSource(
                        1, 18, localBitmap, projection, samplePositions, points);
        overlayLayer = new RasterTileLayer(dataSource);
        overlayLayer.setTileSubstitutionPolicy(
                TileSubstitutionPolicy.TILE_SUBSTITUTION_POLICY_VISIBLE);
        overlayLayer.setLayerOpacity(0.5f);
        MainActivity im = (MainActivity) mContext;
        im.getMapView().getLayers().add(overlayLayer);
        zoomToBound(mapPoints);
    }

    /**
     * 叠加图像文件
     * @param absoluteImageFileStr 绝对路径的图片文件
     */
    final void overlayImageFile(String absoluteImageFileStr) {
        if (TextUtils.isEmpty(absoluteImageFileStr)) {
            return;
        }
        File imageFile = new File(absoluteImageFileStr);
        if (!imageFile.exists()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(absoluteImageFileStr);
        if (bitmap == null) {
            return;
        }
        // With fewer than two stored positions the image is decoded but not placed.
        if (mapPositions.size() >= 2) {
            MapPos p1 = mapPositions.get(0);
            MapPos p2 = mapPositions.get(1);
            List<MapPos> positions = new ArrayList<>();
            // p1 and p2 are opposite corners, and the four corners are built from them. For
            // example, p1 = (0,0) and p2 = (10,5) give (0,5), (10,5), (10,0), (0,0).
            // overlayBitmapOnMap then reads corner 0 to 1 as the top edge, which is 10 long, and
            // corner 0 to 3 as the left edge, which is 5 long.
            MapPos pp1 = new MapPos(p1.getX(), p2.getY());
            MapPos pp2 = new MapPos(p2.getX(), p1.getY());
            positions.add(pp1);
            positions.add(p2);
            positions.add(pp2);
            positions.add(p1);
            overlayBitmapOnMap(bitmap, positions);
        }
    }

    private void showRectifyDialog() {
        String bhdl = "";
        // Only the first f_bhdl field is used, and its value is cast to String.
        for (TaskField field : currentTuban.getTaskFields()) {
            if ("f_bhdl".equals(field.f_fieldname)) {
                bhdl = (String) field.value;
                break;
            }
        }

        if (TextUtils.isEmpty(bhdl)) {
            ToastUtil.showMsg(mContext, "变化地类为空，不能进行整改恢复");
            return;
        }

        // The dialog is built first, but it is shown only if the context is still valid.
        ZghfDialog dialog = new ZghfDialog(mContext, bhdl);
        // 当context已经失效，则退出
        if (ContextUtil.isContextInvalid(mContext)) {
            return;
        }
        dialog.show();
        dialog.setOnZghfClickListener(
                new ZghfDialog.OnZghfClickListener() {
                    @Override
                    public void onZghfClicked(String name, String time) {
                        LogUtil2.d("gdjcph", "onZghfClicked: " + name);
                        int index = 0;
                        for (TaskField field : currentTuban.getTaskFields()) {
                            if ("f_zghfxx".equals(field.f_fieldname)) {
                                index++;
                                field.setValue(name);
                            } else if ("f_zghfsj".equals(field.f_fieldname)) {
                                index++;
                                field.setValue(String.valueOf(DateUtils2.parseTime(DatePickDialogUtil.dateFormat, time)));
                            }
                            // The loop stops once both the f_zghfxx and f_zghfsj fields have been
                            // set.
                            if (index >= 2) {
                                break;
                            }
                        }
                        // The remote update runs even if one of the two fields is missing from the
                        // tuban.
                        updateRemoteData(true, false, true);
                    }
                });
    }

    /**
     * 确保有些专门为这个任务增加的字段
     */
    private void ensureExtraColumns() {
        // 如果没有就先添加海拔，云台角度
        if (!dbHelper.hasColumn("f_altitude", new StringBuffer())) {
            // Each column is added only when it is missing, so calling this again does nothing.
            // Error text from hasColumn and addColumn is discarded.
            dbHelper.addColumn("f_altitude", "DOUBLE", new StringBuffer());
        }

        if (!dbHelper.hasColumn("f_yuntai", new StringBuffer())) {
            dbHelper.addColumn("f_yuntai", "DOUBLE", new StringBuffer());
        }

        if (!dbHelper.hasColumn("f_jym", new StringBuffer())) {
            dbHelper.addColumn("f_jym", "TEXT", new StringBuffer());
        }

        if (!dbHelper.hasColumn("f_hash", new StringBuffer())) {
            dbHelper.addColumn("f_hash", "NVARCHAR2", new StringBuffer());
        }

        if (!dbHelper.hasColumn("f_modify_info", new StringBuffer())) {
            dbHelper.addColumn("f_modify_info", "TEXT", new StringBuffer());
        }
    }

    private void updateTubanStatus(ConfigTaskTuban newTuban) {
        // Tubans the server marks as finished are never changed here.
        if (tubanDao().isServerFinished(newTuban.getFid())) {
            return;
        }
        String currentStatus = newTuban.getStatus();
        // The checks short-circuit in this order, and isValidInput fills errorMessage. Status 4 is
        // written only when all checks pass and the status is not already 4.
        boolean ok =
                isValidInput(errorMessage)
                        && isFormValid()
                        && checkRequiredFields(newTuban)
                        && !String.valueOf(4).equals(currentStatus);
        if (ok) { // 状态变化了才更新
            ok = newTuban.setFieldValue("f_status", Integer.valueOf(4));
        }
        if (ok) {
            tubanDao().updateData(newTuban, "f_id=?", new String[]{newTuban.getFid()});
        }
    }

    private void submitTask(final boolean bIsFinish, final int mubilemode) {
        // 再次更新辅助表中的数据
        if (tab3Fragments.size() != 0) {
            // Hashtable iteration order is unspecified. Every fragment's values are saved before
            // its own check, and the first fragment that fails ends the submission.
            for (String name : tab3Fragments.keySet()) {
                ConfigTaskTab3Fragment frg = tab3Fragments.get(name);
                frg.saveFieldValues();
                if (!frg.checkInput()) {
                    return;
                }
            }
        }
        if (!isAllTabsDone()) {
            // Statuses 5 and 3 are compared as strings. After validation they fall through to
            // packAndUpload at the end of the method.
            if (String.valueOf(5).equals(getStatus())
                    || String.valueOf(3).equals(getStatus())) {
                if (!validateBeforeSubmit(errorMessage)) {
                    ToastUtil.showMsg(mContext, errorMessage.toString());
                    return;
                }
            } else if (String.valueOf(4).equals(getStatus())) {
                ToastUtil.showMsgCenter(mContext, "系统检测到您所填写的内容未发生变化，无法执行此操作。请修改后重新提交。");
                return;
            } else {
                boolean needUploadTb = false;

                if (taskInfo.isXc()) {
                    if (isValidInput(errorMessage)
                            && isFormValid()
                            && isCurrentTubanComplete()) {
                        needUploadTb = checkMedia(3);
                        if (isXcTuban() && checkMedia(6)) {
                            needUploadTb = true;
                        }
                    }

                    if (needUploadTb) {
                        // The tuban is written before getStatus is read again below.
                        tubanDao().updateData(currentTuban, "f_id =? ", new String[]{getTubanId()});
                    }

                    // Only statuses 5 and 3 go on to upload from here. Every other case ends with
                    // a toast.
                    if (String.valueOf(5).equals(getStatus())
                            || String.valueOf(3).equals(getStatus())) {
                        if (!validateBeforeSubmit(errorMessage)) {
                            ToastUtil.showMsg(mContext, errorMessage.toString());
                            return;
                        }
                        packAndUpload(2, mubilemode, false, bIsFinish);
                        return;
                    }
                }

                if (!isValidInput(errorMessage)) {
                    ToastUtil.showMsg(mContext, errorMessage.toString());
                } else {
                    ToastUtil.showMsg(mContext, "请填写必填信息再提交");
                }
                return;
            }
        } else {
            // 刷新
            refreshTabFragments();
            tabHelper.refresh();
            needsRefresh = false;
            needsSync = false;

            StringBuffer buffer = new StringBuffer();
            collectErrors(buffer);
            // In RL mode, f_ismy is set to 1 when it is null or 0. This happens before the record
            // is saved.
            if (taskInfo.f_mode == TaskMode.MODE_RL) {
                for (TaskField taskField : currentTuban.getTaskFields()) {
                    if ("f_ismy".equals(taskField.f_fieldname)) {
                        if (taskField.getValue() == null || ((Integer) taskField.getValue()).intValue() == 0) {
                            taskField.setValue(1); // 未设置时置为1
                        }
                        break;
                    }
                }
            }

            // 保存图斑
            if (isNewRecord) {
                // A failed insert shows the error but does not stop the rest of the submission.
                if (!tubanDao().insertData(currentTuban, errorMessage)) {
                    ToastUtil.showMsg(mContext, errorMessage.toString());
                }
            } else {
                tubanDao().updateData(currentTuban, "f_id =? ", new String[]{getTubanId()});
            }

            // 更新辅助表数据
            saveCurrentTab();
            refreshCurrentTab();

            // Only statuses 5 and 3 reach packAndUpload. Any other status ends with either the
            // collected errors or the generic prompt.
            if (String.valueOf(5).equals(getStatus())
                    || String.valueOf(3).equals(getStatus())) {
                // 重新打包上传的状态
            } else {
                if (buffer.length() > 0) {
                    ToastUtil.showMsg(mContext, buffer.toString());
                } else {
                    ToastUtil.showMsg(mContext, "请填写必填信息再提交");
                }
                return;
            }
        }
        // 重新打包上传的状态
        packAndUpload(2, mubilemode, false, bIsFinish);
    }

    /**
     * Receives the result of loadLastBhdl: the list on success, or the error text on failure.
     */
    private interface LastBhdlCallback {
        void onGetLastBhdl(List<BhdlAndMjBean> lastBhdls);

        void onFail(String msg);
    }
}
