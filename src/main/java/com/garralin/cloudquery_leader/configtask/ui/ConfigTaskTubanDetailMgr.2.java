package com.garralin.cloudquery_leader.configtask.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.upload.ConfigTaskUploadManager;
import com.garralin.cloudquery_leader.dailytask.bean.XfjbBackEntitiy;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.garralin.mobile.projections.Projection;
import java.util.List;

/**
 * Layout for one configured task's record. The handler is built with no Looper argument, so it
 * binds to the constructing thread; construct this on the main thread so the upload messages reach
 * the UI.
 */
public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {
    private Projection m_proj;
    private Button bottomCancelShareBtn;
    private Button bottomSaveShareBtn;

    private UploadProgressDialog uploadDialog;
    private StringBuffer strErr = new StringBuffer();
    private StringBuffer returnId = new StringBuffer();
    ConfigTaskTuban configTaskTuban;
    ConfigTaskDataManager dataManager;
    StringBuffer error = new StringBuffer();
    ConfigTaskInfo taskInfo;

    /**
     * 上传结果通知主线程
     */

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 111 finishes a successful upload locally, 112 reports a failure whose text is in
            // msg.obj, and 113 moves the progress dialog.
            if (msg.what == 111) {
                List<TaskField> taskFields = configTaskTuban.getTaskFields();
                int count = 0;
                String bizid = null;
                for (TaskField field : taskFields) {
                    // Every field is assumed to have a non-null f_fieldname.
                    if (field.f_fieldname.equals("f_status")) {
                        count++;
                        field.setValue(4);
                    } else if (field.f_fieldname.equals("f_id")) {
                        count++;
                        // f_id must hold a String, or this cast throws.
                        bizid = (String) field.getValue();
                    } else if (field.f_fieldname.equals("f_changeshape")) {
                        count++;
                        field.setValue(0);
                    }
                    // Stops once all three fields are seen. If one is absent the whole list is
                    // scanned.
                    if (count == 3) {
                        break;
                    }
                }
                // With no f_id the local row cannot be matched, so the upload is reported as
                // failed and nothing is saved.
                if (bizid == null) {
                    uploadDialog.dismiss();
                    Toast.makeText(mContext, "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Only "dcwy" tasks copy the server-assigned code into f_tbbh. The first entry
                    // whose id equals f_id and whose code is non-empty is used.
                    boolean tbbhOpt = "dcwy".equals(taskInfo.f_remark);
                    if (tbbhOpt) {
                        ConfigTaskUploadManager mgr = ConfigTaskUploadManager.getInstance(mContext.getApplicationContext());
                        List<XfjbBackEntitiy> backInfo = mgr.getXfjbBackEntitiys();
                        if (CollectionUtil.isNotEmpty(backInfo)) {
                            // 后台填写编号
                            XfjbBackEntitiy back = null;
                            for (XfjbBackEntitiy e : backInfo) {
                                if (bizid.equals(e.getId())) {
                                    if (!TextUtils.isEmpty(e.getCode())) {
                                        back = e;
                                        break;
                                    }
                                }
                            }
                            if (back != null) {
                                for (TaskField field : taskFields) {
                                    if ("f_tbbh".equals(field.f_fieldname)) {
                                        field.setValue(back.getCode());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // "zjd" tasks fill three fields from the same server code.
                    boolean zjdOpt = "zjd".equals(taskInfo.f_remark);
                    if (zjdOpt) {
                        ConfigTaskUploadManager mgr = ConfigTaskUploadManager.getInstance(mContext.getApplicationContext());
                        List<XfjbBackEntitiy> backInfo = mgr.getXfjbBackEntitiys();
                        if (CollectionUtil.isNotEmpty(backInfo)) {
                            // 后台填写编号
                            XfjbBackEntitiy back = null;
                            for (XfjbBackEntitiy e : backInfo) {
                                if (bizid.equals(e.getId())) {
                                    if (!TextUtils.isEmpty(e.getCode())) {
                                        back = e;
                                        break;
                                    }
                                }
                            }
                            if (back != null) {
                                int cntField = 0;
                                for (TaskField field : taskFields) {
                                    if ("f_tbbh".equals(field.f_fieldname)) {
                                        field.setValue(back.getCode());
                                        cntField++;
                                    } else if ("f_bdcdydm".equals(field.f_fieldname)) {
                                        // A code "ABC" gives "ABCF99990001".
                                        field.setValue(back.getCode() + "F99990001");
                                        cntField++;
                                    } else if ("f_zdsxh".equals(field.f_fieldname)) {
                                        // 编号第 14 位之后的部分
                                        if(back.getCode().length() > 14){
                                            // A 19-character code keeps its last 5 characters.
                                            // Codes of 14 characters or fewer leave the field
                                            // unchanged, but it still counts toward the three.
                                            field.setValue(back.getCode().substring(14));
                                        }
                                        cntField++;
                                    }
                                    if(cntField == 3){
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }

                // Saves the updated status fields into the row whose f_id is bizid. Media are
                // marked only if this save succeeds.
                if (dataManager.updateData(configTaskTuban, "f_id =? ", new String[]{bizid})) {
                    // 更新媒体状态
                    boolean ok = dataManager.updateMediaStatus(true, " f_galleryid = ? and ( f_type = ? or f_type =? or f_type =? )", new String[]{bizid, String.valueOf(1), String.valueOf(2), String.valueOf(3)});
                    if (!ok) {
                        ToastUtil.showMsg(mContext, "更新媒体信息错误!");
                    }
                    uploadDialog.dismiss();
                    Toast.makeText(mContext, "上传成功！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("task.uploaded");
                    // The broadcast carries the task's f_bizid, not the record's f_id.
                    intent.putExtra("bizid", taskInfo.f_bizid);
                    mContext.sendBroadcast(intent);
                } else {
                    uploadDialog.dismiss();
                    Toast.makeText(mContext, "上传失败" + strErr.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast.makeText(mContext, "上传成功！", Toast.LENGTH_SHORT).show();
                viewBack();
            } else if (msg.what == 112) {
                // The failure text must be a String.
                String aux = (String) msg.obj;
                uploadDialog.dismiss();
                Toast.makeText(mContext, "上传失败：" + aux, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 113) {
                uploadDialog.updateProgress(msg.arg1, msg.arg2);
            }
        }

    };

    private StringBuffer strCloudAreaCode = new StringBuffer();
    private StringBuffer strLocationName = new StringBuffer();

    /**
     * This initializer runs after the BaseLayout constructor has set mContext, which must be a
     * MainActivity.
     */
    private FragmentManager supportFragmentManager = ((MainActivity) mContext).getSupportFragmentManager();

    public ConfigTaskTubanDetailMgr(Context context, ViewGroup container, ManagerHub hub) {
        super(context, container, hub);
        // The context must be a MainActivity.
        m_proj = ((MainActivity) context).getBaseProjection2();
        getGps();
    }

    private void afterSaveGallery(String bizid, String msg) {
        // The button is disabled before the database call and stays disabled even if the update
        // fails.
        bottomSaveShareBtn.setEnabled(false);
        // Status 1 marks the message saved and stores msg. The same value is sent as "shareoper".
        boolean bl = ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(1, msg, bizid, error);
        if (bl) {
            // 通知消息已保存
            Intent intent = new Intent("share.oper");
            intent.putExtra("msgId", bizid);
            intent.putExtra("shareoper", 1);
            mContext.sendBroadcast(intent);
        } else {
            ToastUtil.showMsg(mContext, "消息保存失败：" + error);
        }
    }

    private void afterCancelShareGallery(String bizid) {
        bottomCancelShareBtn.setEnabled(false);
        // Status 2 marks the share cancelled and stores no message text.
        boolean bl = ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(2, null, bizid, error);
        if (bl) {
            // 通知消息已取消
            Intent intent = new Intent("share.oper");
            intent.putExtra("msgId", bizid);
            intent.putExtra("shareoper", 2);
            mContext.sendBroadcast(intent);
        } else {
            ToastUtil.showMsg(mContext, "消息取消失败：" + error);
        }
    }

}
