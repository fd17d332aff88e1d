package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.garralin.base.util.ActivityUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.StringUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.cloud.bean.BaseCloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskTab3Fragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.iquery.bean.BhdlUtil;
import com.garralin.cloudquery_leader.util.JtsUtil;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.view.LogoffDialog2;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Detail panel for a configured-task tuban. It handles tab switching, drawing, splitting,
 * submitting, rectify restore and cloud query from a single click handler, and keeps the scroll
 * layout in step with content height.
 */
public class ConfigTaskTubanNewDetailMgr extends BaseTaskDetailMgr implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    /**
     * Tab3 fragments keyed by name; every one must validate before submit or restore.
     */
    private final Map<String, ConfigTaskTab3Fragment> tab3Fragments = new Hashtable<>();

    /** Gates the rectify-restore action. */
    private boolean checkedFlag = false;

    /**
     * Delivers the last outcome that a status 4 tuban needs before it can be resubmitted.
     */
    private interface LastOutComeCallback {
        void onFail(String error);

        void onGetLastOutCome(String lastOutCome);
    }

    /**
     * Delivers a boundary WKT fetched remotely when the tuban has none stored locally.
     */
    public interface XcWktCallback {
        void onFail(String error);

        void onSuccess(String wkt);
    }

    /**
     * Tab ids fall through to select the tab and confirm it; every other handled id returns early.
     */
    @Override
    public void onClick(View view) {
        TextView tabText;
        if (view.getId() == com.garralin.cloudquery_leader.R.id.wy_snap_detail) {
            tabText = snapDetailText;
        } else if (view.getId() == com.garralin.cloudquery_leader.R.id.wjbs_jbxx_detail) {
            tabText = jbxxDetailText;
        } else {
            if (view.getId() != com.garralin.cloudquery_leader.R.id.tab_2) {
                int id = view.getId();
                // Stays 1 unless an earlier split tuban blocks re-splitting; it chooses the dialog
                // text and the buttons.
                int canResplit = 1;
                if (id == com.garralin.cloudquery_leader.R.id.dikuai_img) {
                    if (isTubanSubmitted()) {
                        ToastUtil.showWarning(this.mContext, "\u56fe\u6591\u5df2\u63d0\u62a5\uff0c\u65e0\u6cd5\u64cd\u4f5c");
                        return;
                    }
                    // Tasks that disallow offline work require both an online login and a live
                    // network connection before drawing.
                    if (!taskInfo.allowOfflineWork()) {
                        if (!mApp.isOnlineLogin()) {
                            ToastUtil.showMsg(this.mContext,
                                    "\u79bb\u7ebf\u767b\u5f55\u72b6\u6001\uff0c\u4e0d\u652f\u6301\u4f7f\u7528\u8be5\u529f\u80fd!");
                            return;
                        }
                        if (!NetworkUtil2.isConnected(this.mContext)) {
                            ToastUtil.showMsg(this.mContext,
                                    "\u5f53\u524d\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u6253\u5f00\u7f51\u7edc\u540e\u518d\u91cd\u8bd5\uff01");
                            return;
                        }
                    }
                    // Drawing is allowed when the task permits editing (f_allownedit 1) or when
                    // this user created the tuban (f_ismycreate "1").
                    if (taskInfo.f_allownedit != 1 && !"1".equals(attributes.get("f_ismycreate"))) {
                        ToastUtil.showMsg(this.mContext,
                                "\u4efb\u52a1\u4e0d\u652f\u6301\u7ed8\u5236\u5730\u5757\u8303\u56f4\uff01");
                        return;
                    }
                    // With no geometry in either shape field, the plot editor opens without
                    // asking. Gdzldj, Gdhc, Gdzlgx and Gdzlgx2024 tasks use the Gdzldj plot
                    // manager with mode 1; all others use the plot area manager with mode 0.
                    if (TextUtils.isEmpty(attributes.get("f_shape")) && TextUtils.isEmpty(attributes.get("f_shape1"))) {
                        hiddenLayout();
                        // The detail panel is hidden and marked hidden before the plot editor is
                        // shown.
                        detailShown = false;
                        if (!taskInfo.isGdzldj() && !taskInfo.isGdhc() && !taskInfo.isGdzlgx() && !taskInfo.isGdzlgx2024()) {
                            mUiMgr.getPlotAreaMgr().showLayout();
                            mUiMgr.getPlotAreaMgr().setData(taskInfo, taskTuban, false, 0);
                            return;
                        }
                        mUiMgr.getGdzldjPlotAreaMgr().showLayout();
                        mUiMgr.getGdzldjPlotAreaMgr().setData(taskInfo, taskTuban, false, 1);
                        return;
                    }
                    // An existing geometry needs confirmation before it is redrawn; the wording
                    // depends on the same task family split.
                    String message = !taskInfo.isGdzldj() && !taskInfo.isGdhc() && !taskInfo.isGdzlgx() && !taskInfo.isGdzlgx2024()
                            ? "\u5f53\u524d\u9879\u76ee\u533a\u5df2\u6709\u56fe\u5f62\u5b58\u5728\uff0c\u662f\u5426\u786e\u8ba4\u91cd\u65b0\u8c03\u6574\u9879\u76ee\u533a\u4f4d\u7f6e\u8303\u56f4\uff1f"
                            : "\u5f53\u524d\u9879\u76ee\u5df2\u786e\u5b9a\u6837\u70b9\u4f4d\u7f6e\uff0c\u662f\u5426\u786e\u8ba4\u8c03\u6574\u6837\u70b9\u4f4d\u7f6e\uff1f";
                    LogoffDialog dialog = new LogoffDialog(this.mContext, null, message, 2);
                    dialog.setButtonText("\u53d6\u6d88", "\u786e\u8ba4\u8c03\u6574");
                    dialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
                        @Override
                        public void setConfirm(LogoffDialog dialog1) {
                            dialog.dismiss();
                            ConfigTaskTubanNewDetailMgr.this.hiddenLayout();
                            BaseTaskDetailMgr outer = ConfigTaskTubanNewDetailMgr.this;
                            outer.detailShown = false;
                            if (!outer.taskInfo.isGdzldj() && !ConfigTaskTubanNewDetailMgr.this.taskInfo.isGdhc()
                                    && !ConfigTaskTubanNewDetailMgr.this.taskInfo.isGdzlgx()
                                    && !ConfigTaskTubanNewDetailMgr.this.taskInfo.isGdzlgx2024()) {
                                ConfigTaskTubanNewDetailMgr.this.mUiMgr.getPlotAreaMgr().showLayout();
                                ConfigTaskPlotAreaMgr mgr = ConfigTaskTubanNewDetailMgr.this.mUiMgr.getPlotAreaMgr();
                                BaseTaskDetailMgr detailMgr = ConfigTaskTubanNewDetailMgr.this;
                                mgr.setData(detailMgr.taskInfo, detailMgr.taskTuban, false, 0);
                            } else {
                                ConfigTaskTubanNewDetailMgr.this.mUiMgr.getGdzldjPlotAreaMgr().showLayout();
                                ConfigGdzldjPlotAreaMgr mgr = ConfigTaskTubanNewDetailMgr.this.mUiMgr.getGdzldjPlotAreaMgr();
                                BaseTaskDetailMgr detailMgr = ConfigTaskTubanNewDetailMgr.this;
                                mgr.setData(detailMgr.taskInfo, detailMgr.taskTuban, false, 1);
                            }
                        }

                        @Override
                        public void setcancel(LogoffDialog dialog1) {
                            dialog.dismiss();
                        }
                    });
                    // No dialog is shown on a finishing activity. The size ratio is set after
                    // show().
                    if (ActivityUtil.isFinishing(this.mContext)) {
                        return;
                    }
                    dialog.show();
                    dialog.setSizeRatio(0.91, 0.24);
                    return;
                }
                if (view.getId() == com.garralin.cloudquery_leader.R.id.view_split) {
                    // Submitted tubans cannot be split.
                    if (isTubanSubmitted()) {
                        ToastUtil.showWarning(this.mContext, "\u56fe\u6591\u5df2\u63d0\u62a5\uff0c\u65e0\u6cd5\u64cd\u4f5c");
                        return;
                    }
                    Object shapeValue;
                    String shape;
                    // f_shape1 takes precedence over f_shape as the geometry to split.
                    if (!TextUtils.isEmpty(attributes.get("f_shape1"))) {
                        shapeValue = attributes.get("f_shape1");
                        shape = (String) shapeValue;
                    } else if (TextUtils.isEmpty(attributes.get("f_shape"))) {
                        shape = null;
                    } else {
                        shapeValue = attributes.get("f_shape");
                        shape = (String) shapeValue;
                    }
                    if (TextUtils.isEmpty(shape)) {
                        ToastUtil.showToast(this.mContext, "\u6ca1\u6709\u56fe\u6591\u53ef\u4ee5\u5206\u5272");
                        return;
                    }
                    // Each configured split field that matches a task field must have a value.
                    // String.valueOf turns a null value into "null", so that text counts as empty
                    // too. Split names with no matching task field are passed over.
                    String[] splitFields = taskInfo.getSplitFields();
                    if (splitFields != null && splitFields.length != 0) {
                        String firstSplitValue = null;
                        for (int i = 0; i < splitFields.length; i++) {
                            for (TaskField field : taskTuban.getTaskFields()) {
                                if (!splitFields[i].equals(field.f_fieldname)) {
                                    continue;
                                }
                                // Only the first split field's value is kept; it drives the query
                                // for earlier splits.
                                if (i == 0) {
                                    firstSplitValue = String.valueOf(field.value);
                                }
                                if (TextUtils.isEmpty(String.valueOf(field.value))
                                        || "null".equals(String.valueOf(field.value))) {
                                    ToastUtil.showToast(this.mContext,
                                            "\u5206\u5272\u5b57\u6bb5\u6ca1\u6709\u503c\uff0c\u4e0d\u53ef\u4ee5\u5206\u5272");
                                    return;
                                }
                                // Only the first task field with this name is checked.
                                break;
                            }
                        }
                        // LIKE '%value_%' matches rows whose split value contains firstSplitValue
                        // followed by at least one more character, so this tuban's own exact value
                        // is not matched. For example, "A1" matches "A1_1" and "A12" but not "A1".
                        // Doubling single quotes keeps the value inside the SQL literal, but '%'
                        // or '_' inside the value still act as wildcards.
                        if (!TextUtils.isEmpty(firstSplitValue) && !"null".equals(firstSplitValue)) {
                            // tubans split earlier from this one carry its split value as prefix
                            String sql = "select * from " + taskInfo.f_tablename + " where " + splitFields[0] + " like '%"
                                    + firstSplitValue.replace("'", "''") + "_%'";
                            // With no earlier split tubans the split runs straight away, without a
                            // dialog.
                            List tubans = taskDbHelper.selectDatas(sql, errorMsg);
                            if (CollectionUtils2.isEmpty(tubans)) {
                                splitTuban(shape);
                                return;
                            }
                            // For each earlier split tuban the loop scans for its f_status field;
                            // a tuban with no f_status is skipped and does not affect canResplit.
                            outer: for (ConfigTaskTuban tuban : (List<ConfigTaskTuban>) tubans) {
                                Iterator<TaskField> iterator = tuban.getTaskFields().iterator();
                                TaskField field;
                                do {
                                    if (!iterator.hasNext()) {
                                        continue outer;
                                    }
                                    field = iterator.next();
                                } while (!"f_status".equals(field.f_fieldname));
                                // f_status must hold an integer string, because parseInt throws on
                                // anything else, including "null".
                                int parseInt = Integer.parseInt(String.valueOf(field.value));
                                // Only statuses 2 and 7 allow a re-split; the first tuban in any
                                // other status forbids it and ends the scan.
                                if (parseInt != 2 && parseInt != 7) {
                                    canResplit = 0;
                                    break;
                                }
                            }
                            String tip = canResplit != 0
                                    ? "\u518d\u6b21\u5206\u5272\u4f1a\u5220\u9664\u60a8\u4e4b\u524d\u5206\u5272\u7684\u56fe\u6591\uff0c\u662f\u5426\u7ee7\u7eed\uff1f"
                                    : "\u60a8\u4e4b\u524d\u5206\u5272\u7684\u56fe\u6591\u5df2\u63d0\u4ea4\uff0c\u4e0d\u53ef\u518d\u6b21\u5206\u5272";
                            LogoffDialog2 dialog = new LogoffDialog2(this.mContext, tip, null, 2);
                            if (canResplit != 0) {
                                dialog.setButtonText("\u5426", "\u662f");
                            } else {
                                dialog.setButtonText("\u77e5\u9053\u4e86", null);
                            }
                            String splitShape = shape;
                            dialog.setOnDialogListener(new LogoffDialog2.OnDialogListener() {
                                @Override
                                public void setConfirm(LogoffDialog2 dialog1) {
                                    dialog1.dismiss();
                                    // Confirming deletes every earlier split tuban that has a fid,
                                    // then splits again; rows with an empty fid stay.
                                    for (ConfigTaskTuban tuban1 : (List<ConfigTaskTuban>) tubans) {
                                        String fid = tuban1.getFid();
                                        if (!TextUtils.isEmpty(fid)) {
                                            BaseTaskDetailMgr detailMgr = ConfigTaskTubanNewDetailMgr.this;
                                            detailMgr.taskDbHelper.deleteTuban(fid, false, detailMgr.errorMsg);
                                        }
                                    }
                                    ConfigTaskTubanNewDetailMgr.this.splitTuban(splitShape);
                                }

                                @Override
                                public void setcancel(LogoffDialog2 dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            dialog.setWidthRatio(0.95);
                            return;
                        }
                        ToastUtil.showToast(this.mContext,
                                "\u5206\u5272\u5b57\u6bb5\u503c\u4e3a\u7a7a\uff0c\u4e0d\u53ef\u4ee5\u5206\u5272");
                        return;
                    }
                    ToastUtil.showToast(this.mContext,
                            "\u672a\u914d\u7f6e\u5206\u5272\u5b57\u6bb5\uff0c\u4e0d\u53ef\u4ee5\u5206\u5272");
                    return;
                }
                if (view.getId() == com.garralin.cloudquery_leader.R.id.view_upload) {
                    // Statuses 1 to 3 are refused with the str_shz_tip text; status 0 and 4 and
                    // above go on to validation.
                    int currentStatus = status;
                    Context context;
                    String tip;
                    if (currentStatus <= 0 || currentStatus >= 4) {
                        // Every tab3 fragment must collect and validate its values; the first
                        // invalid one stops the action.
                        if (tab3Fragments.size() != 0) {
                            for (String key : tab3Fragments.keySet()) {
                                ConfigTaskTab3Fragment fragment = tab3Fragments.get(key);
                                fragment.collectValues();
                                if (!fragment.isValid()) {
                                    return;
                                }
                            }
                        }
                        // With changes, status 4 first fetches the last outcome and submits with
                        // the parsed f_bhdl; other statuses submit directly. Without changes,
                        // status 4 is refused, while other statuses still submit.
                        if (hasUnsavedChanges()) {
                            if (status == 4) {
                                // Read before the async request so the callback uses the value as
                                // it was at click time.
                                String bhdl = taskTuban.getFieldValue("f_bhdl");
                                LogUtil2.d("bhdlTest", "onClick: " + bhdl);
                                requestLastOutCome(new LastOutComeCallback() {
                                    @Override
                                    public void onFail(String error) {
                                        ToastUtil.showError(ConfigTaskTubanNewDetailMgr.this.mContext,
                                                "\u83b7\u53d6\u6700\u65b0\u5bfc\u51fa\u8bb0\u5f55\u5931\u8d25\uff1a"
                                                + error);
                                    }

                                    @Override
                                    public void onGetLastOutCome(String lastOutCome) {
                                        ConfigTaskTubanNewDetailMgr.this.submitWithBhdl(lastOutCome, BhdlUtil.parseBhdlAndMj(bhdl, false));
                                    }
                                });
                                return;
                            }
                            submitTuban(false, 0);
                            return;
                        }
                        if (status != 4) {
                            submitTuban(false, 0);
                            return;
                        }
                        context = this.mContext;
                        tip = "\u7cfb\u7edf\u68c0\u6d4b\u5230\u60a8\u6240\u586b\u5199\u7684\u5185\u5bb9\u672a\u53d1\u751f\u53d8\u5316\uff0c\u65e0\u6cd5\u6267\u884c\u6b64\u64cd\u4f5c\u3002\u8bf7\u4fee\u6539\u540e\u91cd\u65b0\u63d0\u4ea4\u3002";
                    } else {
                        context = this.mContext;
                        tip = context.getResources().getString(com.garralin.cloudquery_leader.R.string.str_shz_tip);
                    }
                    ToastUtil.showToast(context, tip);
                    return;
                }
                if (view.getId() == com.garralin.cloudquery_leader.R.id.view_gdjcph) {
                    ConfigTaskInfo info = taskInfo;
                    if (info != null && info.isGdjcph()) {
                        int currentStatus = status;
                        // The range here is 1 to 4, wider than the upload check: status 4 gets
                        // str_ydc_tip and 1 to 3 get str_shz_tip.
                        if (currentStatus > 0 && currentStatus < 5) {
                            Context context = this.mContext;
                            ToastUtil.showToast(context,
                                    currentStatus == 4
                                    ? context.getResources()
                                    .getString(com.garralin.cloudquery_leader.R.string.str_ydc_tip)
                                    : context.getResources()
                                    .getString(com.garralin.cloudquery_leader.R.string.str_shz_tip));
                            return;
                        }
                        if (tab3Fragments.size() != 0) {
                            for (String key : tab3Fragments.keySet()) {
                                ConfigTaskTab3Fragment fragment = tab3Fragments.get(key);
                                fragment.collectValues();
                                if (!fragment.isValid()) {
                                    return;
                                }
                            }
                        }
                        // When checkedFlag is false the click does nothing. The checks run in
                        // order: unsaved changes, then whether restore is allowed, then audit
                        // state. Restore runs directly only when the tuban is neither audit-passed
                        // nor under audit; otherwise it waits for the user to confirm.
                        if (checkedFlag) {
                            if (hasUnsavedChanges()) {
                                ToastUtil.showMsg(this.mContext,
                                        "\u8bf7\u63d0\u4ea4\u56fe\u6591\u540e\u518d\u8fdb\u884c\u6574\u6539\u6062\u590d");
                                return;
                            }
                            if (!canRestoreRectify()) {
                                ToastUtil.showMsg(this.mContext, "\u4e0d\u53ef\u8fdb\u884c\u6574\u6539\u6062\u590d");
                                return;
                            }
                            if (!isAuditPassed() && !isAuditing()) {
                                restoreRectify();
                                return;
                            }
                            Resources resources;
                            int tipRes;
                            if (isAuditPassed()) {
                                resources = this.mContext.getResources();
                                tipRes = com.garralin.cloudquery_leader.R.string.str_shtg_zghf_tip;
                            } else {
                                resources = this.mContext.getResources();
                                tipRes = com.garralin.cloudquery_leader.R.string.str_shz_zghf_tip;
                            }
                            showConfirmDialog(resources.getString(tipRes), new com.garralin.cloudquery_leader.listener.Callback() {
                                @Override
                                public void onFail(String error) {}

                                @Override
                                public void onSuccess(boolean success) {
                                    ConfigTaskTubanNewDetailMgr.this.restoreRectify();
                                }
                            });
                        }
                        return;
                    }
                    return;
                }
                if (view.getId() == com.garralin.cloudquery_leader.R.id.snap_detail_iv_cloud) {
                    // Cloud query needs the task data downloaded first.
                    if (notDownloaded) {
                        ToastUtil.showMsg(this.mContext,
                                "\u63a5\u6536\u4e0b\u8f7d\u540e\uff0c\u624d\u80fd\u652f\u6301\u4e91\u67e5\u8be2\uff01");
                        return;
                    }
                    // With no request id a new query starts from f_shape1, then f_shape, with
                    // "null" replaced by empty so a stored "null" counts as no boundary.
                    if (TextUtils.isEmpty(attributes.get("f_requestid"))) {
                        String wkt = StringUtil.replace(attributes.get("f_shape1"), "null", "");
                        if (TextUtils.isEmpty(wkt)) {
                            wkt = StringUtil.replace(attributes.get("f_shape"), "null", "");
                        }
                        if (!TextUtils.isEmpty(wkt)) {
                            startCloudQuery(wkt);
                            return;
                        }
                        ConfigTaskInfo info = taskInfo;
                        // The remote boundary is used only when the task allows a new query, and
                        // it is normalized before querying.
                        if (info != null && info.allowNewQuery()) {
                            requestXcWkt(new XcWktCallback() {
                                @Override
                                public void onFail(String error) {
                                    ToastUtil.showMsg(ConfigTaskTubanNewDetailMgr.this.mContext,
                                            "\u83b7\u53d6\u56fe\u6591\u8303\u56f4\u5931\u8d25\uff1a" + error);
                                }

                                @Override
                                public void onSuccess(String xcWkt) {
                                    String normalized = WktUtils.normalizeWkt(xcWkt);
                                    ConfigTaskTubanNewDetailMgr.this.startCloudQuery(normalized);
                                }
                            });
                            return;
                        }
                        ToastUtil.showMsg(this.mContext,
                                "\u65e0\u5730\u5757\u8fb9\u754c\uff0c\u65e0\u6cd5\u8fdb\u884c\u4e91\u67e5\u8be2");
                        return;
                    }
                    // Reuse the stored request: any finished service (state 1) shows results. If
                    // every service failed (state 3) a new query starts. An empty service list
                    // also counts as all failed, since 0 equals 0. Anything else is still running.
                    // If the root cannot be loaded, nothing is shown.
                    CloudServiceRoot root = new CloudServiceRoot();
                    root.setRequestId(attributes.get("f_requestid"));
                    if (CloudDbManager.getInstance(this.mContext).getCloudServiceRoot(root, errorMsg)) {
                        List<String> finishedTags = new ArrayList<>();
                        List failedTags = new ArrayList<>();
                        Iterator<CloudService> iterator = root.getCloudServices().iterator();
                        while (iterator.hasNext()) {
                            BaseCloudService service = (CloudService) iterator.next();
                            int state = service.state;
                            if (state == 1) {
                                finishedTags.add(service.tag);
                                continue;
                            }
                            if (state == 3) {
                                failedTags.add(service.tag);
                            }
                        }
                        if (finishedTags.size() > 0) {
                            showCloudResult(root, finishedTags);
                            return;
                        }
                        if (failedTags.size() == root.getCloudServices().size()) {
                            String wkt = StringUtil.replace(attributes.get("f_shape1"), "null", "");
                            if (TextUtils.isEmpty(wkt)) {
                                wkt = StringUtil.replace(attributes.get("f_shape"), "null", "");
                            }
                            if (!TextUtils.isEmpty(wkt)) {
                                startCloudQuery(wkt);
                                return;
                            }
                            ConfigTaskInfo info = taskInfo;
                            if (info != null && info.allowNewQuery()) {
                                // Before asking the server, the first stored service's WKB shape
                                // is tried as the boundary.
                                if (CollectionUtils2.isNotEmpty(root.getCloudServices())) {
                                    CloudService service = new CloudService();
                                    CloudDbManager.getInstance(this.mContext)
                                            .getCloudService(((CloudService) root.getCloudServices().get(0)).id, service, errorMsg);
                                    wkt = JtsUtil.wkbToWkt(service.shape);
                                }
                                if (TextUtils.isEmpty(wkt)) {
                                    requestXcWkt(new XcWktCallback() {
                                        @Override
                                        public void onFail(String error) {
                                            ToastUtil.showMsg(ConfigTaskTubanNewDetailMgr.this.mContext,
                                                    "\u83b7\u53d6\u56fe\u6591\u8303\u56f4\u5931\u8d25\uff1a" + error);
                                        }

                                        @Override
                                        public void onSuccess(String xcWkt) {
                                            // strip an "SRID=...;" prefix
                                            if (xcWkt != null && xcWkt.startsWith("SRID")) {
                                                String[] parts = xcWkt.split(";");
                                                if (parts != null && parts.length >= 2) {
                                                    xcWkt = parts[1].trim();
                                                }
                                            }
                                            ConfigTaskTubanNewDetailMgr.this.startCloudQuery(xcWkt);
                                        }
                                    });
                                    return;
                                }
                            }
                            return;
                        }
                        ToastUtil.showMsg(this.mContext, "\u6b63\u5728\u5206\u6790\u4e2d\uff0c\u8bf7\u7b49\u5f85\u2026\u2026");
                        return;
                    }
                }
                return;
            }
            tabText = tab2Text;
        }
        // Selects the tab by its label text, then fires the confirm button so the selection takes
        // effect.
        selectTab(tabText.getText().toString());
        btnTabConfirm.callOnClick();
    }

    /**
     * After the base handling, the max and exit offsets are pushed to the scroll layout and the
     * current status is applied again.
     */
    @Override
    public void onContentLayoutHeightChange(int height) {
        super.onContentLayoutHeightChange(height);
        ScrollLayout scrollLayout = this.scrollLayout;
        if (scrollLayout != null) {
            scrollLayout.setMaxOffset(maxOffset);
            this.scrollLayout.setExitOffset(exitOffset);
            onLayoutStatusChanged(this.scrollLayout.getCurrentStatus());
            refreshByStatus(this.scrollLayout.getCurrentStatus());
        }
    }
}
