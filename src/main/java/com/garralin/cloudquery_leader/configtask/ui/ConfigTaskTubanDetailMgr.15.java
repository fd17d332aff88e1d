package com.garralin.cloudquery_leader.configtask.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigZjdJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.mobile.core.ScreenPos;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    private GalleryDelReceiver mGalleryDelReceiver;
    private CloudResultReceiver cloudResultReciver;

    private ViewGroup snapDetailLayout;

    ConfigTaskTuban configTaskTuban;
    ConfigTaskInfo taskInfo;

    BaseJbxxFragment jbxxFragment;
    private GpsUtils mGpsUtils;

    Map<String, String> tuBanKeyValue = new HashMap<>();

    private PopupWindow popupWindow;
    private Media drawMedia;

    /**
     * Shows the survey sketch in a full-screen popup. Its confirm button gathers the tuban's
     * fields and opens the draw manager.
     */
    public void showDrawPopupView() {
        // Without a local sketch file there is nothing to show, so no popup is built.
        if (drawMedia == null || TextUtils.isEmpty(drawMedia.getLocalPath())) {
            ToastUtil.showMsgInCenterLong(mContext, "调查草图路径为空");
            return;
        }
        // Close the soft keyboard before the full-screen popup opens. The cast requires mContext
        // to be an Activity.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_delete, null);
        View guanbiView = view.findViewById(R.id.iv_dialog_close);
        View startChangeView = view.findViewById(R.id.tv_dialog_content_sure);

        TextView titleView = view.findViewById(R.id.tv_dialog_title);
        ImageView ivEdittext = view.findViewById(R.id.iv_draw_image);
        titleView.setText("查看调查草图");
        Glide.with(mContext).load(drawMedia.getLocalPath()).into(ivEdittext);

        // A focusable popup takes touches and the back key away from the layout underneath.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        guanbiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        startChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double lon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
                double lat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
                String wkt = tuBanKeyValue.get("f_shape");
                // Drawing needs a task, a non-empty f_id, and either a positive lon and lat or a
                // non-empty f_shape WKT. Missing or unparsable coordinates fall back to 0, so they
                // count as absent.
                if (taskInfo == null || tuBanKeyValue == null || tuBanKeyValue.get("f_id") == null || TextUtils.isEmpty(tuBanKeyValue.get("f_id"))
                        || ((lon <= 0 || lat <= 0) && TextUtils.isEmpty(wkt))) {
                    ToastUtil.showMsgInCenterLong(mContext, "未勾绘宗地范围");
                    return;
                }
                String f_lxr = (String) SharedPrefrencesUtil.getData(mContext, "user", "rname", "");
                String sfydjzl = "";
                // Values typed into the ConfigZjdJbxxFragment form win. The stored task fields
                // below only fill whichever of these two is still empty.
                if (jbxxFragment != null && jbxxFragment instanceof ConfigZjdJbxxFragment) {
                    sfydjzl = ((ConfigZjdJbxxFragment) jbxxFragment).getSfydjzl();
                }
                String tbbh = "";
                if (jbxxFragment != null && jbxxFragment instanceof ConfigZjdJbxxFragment) {
                    tbbh = ((ConfigZjdJbxxFragment) jbxxFragment).getValue("f_tbbh");
                }
                String f_zxqk = "";
                String f_zdtzm = "";
                int findCount = 0;
                for (TaskField taskField : configTaskTuban.getTaskFields()) {
                    if (taskField.f_fieldname.equals("f_zdkzxx")) {
                        f_zxqk = String.valueOf(taskField.getValue());
                        findCount++;
                    } else if (taskField.f_fieldname.equals("f_tbbh")) {
                        if (TextUtils.isEmpty(tbbh)) {
                            tbbh = String.valueOf(taskField.getValue());
                        }
                        findCount++;
                    } else if (taskField.f_fieldname.equals("f_sfydjzl")) {
                        if (TextUtils.isEmpty(sfydjzl)) {
                            sfydjzl = String.valueOf(taskField.getValue());
                        }
                        findCount++;
                    } else if (taskField.f_fieldname.equals("f_zdwz")) {
                        f_zdtzm = String.valueOf(taskField.getValue());
                        findCount++;
                    }
                    // Four fields are watched, so the scan stops once each one has been matched.
                    if (findCount == 4) {
                        break;
                    }
                }
                // Only the exact text "1" means true. Empty or any other value passes false.
                boolean isDjzl = "1".equals(sfydjzl);
                // Close the popup before hiding this layout and handing the tuban over to the draw
                // manager.
                popupWindow.dismiss();

                hiddenLayout();
                mUiMgr.getConfigTaskDrawMgr().showLayout(taskInfo, tuBanKeyValue.get("f_id"), wkt, lon, lat, isDjzl, f_zdtzm, tbbh, f_lxr, f_zxqk);
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // snapDetailLayout only supplies the window. With MATCH_PARENT and zero offsets the popup
        // covers the screen.
        popupWindow.showAtLocation(snapDetailLayout, Gravity.TOP | Gravity.START, 0, 0);
    }

    @Override
    public void showLayout() {
        super.showLayout();
        // The null checks register each receiver only once, even when showLayout runs repeatedly.
        if (cloudResultReciver == null) {
            cloudResultReciver = new CloudResultReceiver();
            mContext.registerReceiver(cloudResultReciver, new IntentFilter("new.cloud.result"));
        }
        if (mGalleryDelReceiver == null) {
            mGalleryDelReceiver = new GalleryDelReceiver();
            mContext.registerReceiver(mGalleryDelReceiver, new IntentFilter("task.change"));
        }
        if (mGpsUtils != null) {
            mGpsUtils.addSatelliteListener();
        }
        addLayout();

        ((MainActivity) mContext).hideSobotButton();
        ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.getRealHeight(mContext) * 0.5f + DensityUtil.dip2px(mContext, 120)));
    }

    class GalleryDelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra is treated as an add.
            boolean isAdd = intent.getBooleanExtra("isAdd", true);
            if (!isAdd) {
                List<String> mLists = intent.getStringArrayListExtra("taskIds");
            }
        }
    }

}
