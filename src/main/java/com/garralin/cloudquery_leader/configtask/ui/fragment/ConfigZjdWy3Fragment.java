package com.garralin.cloudquery_leader.configtask.ui.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.KZInfoBean;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.util.ChangeMediaTypetypeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 宅基地任务的外业页签：在宅基地表单之上显示宗地、房屋扩展信息的填写情况，
 * 并接收证书扫描件。
 */
public class ConfigZjdWy3Fragment extends ConfigZjdWy2Fragment {
    /**
     * 宗地、房屋证书扫描件的照片类别
     */
    private static final int TYPE_ZD_SCAN = 204;
    private static final int TYPE_FW_SCAN = 205;
    private ChangeMediaTypetypeListener changeMediaTypetypeListener;
    private final List<Media> scanMedias = new ArrayList<>();

    public ConfigZjdWy3Fragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConfigZjdWy3Fragment(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean isOnlinePreview) {
        super(taskInfo, tuban, isOnlinePreview);
    }

    public void setChangeMediaTypetypeListener(ChangeMediaTypetypeListener listener) {
        this.changeMediaTypetypeListener = listener;
    }

    /**
     * 证书扫描件；宗地、房屋扫描件有变化时通知照片页签刷新。
     */
    public void setScanMedias(List<Media> medias) {
        scanMedias.clear();
        if (medias != null) scanMedias.addAll(medias);
        if (changeMediaTypetypeListener != null) {
            for (Media media : scanMedias) {
                if (media.getTypeType() == TYPE_ZD_SCAN || media.getTypeType() == TYPE_FW_SCAN) {
                    changeMediaTypetypeListener.onChange(media.getTypeType());
                }
            }
        }
    }

    /**
     * 宗地(f_zdkzxx)、房屋(f_fwkzxx)扩展信息的摘要：面积和界址点个数，未填写时提示填写。
     */
    public void refreshZdFwTipView() {
        if (zdtipTv == null || tuban == null) return;
        zdtipTv.setText(summary(tuban.getFieldValue("f_zdkzxx")));
        fwtipTv.setText(summary(tuban.getFieldValue("f_fwkzxx")));
    }

    private static String summary(String json) {
        KZInfoBean bean = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                bean = JSON.parseObject(json, KZInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bean == null || TextUtils.isEmpty(bean.getMj())) return "未填写";
        return "面积" + bean.getMj() + "平方米" + (TextUtils.isEmpty(bean.getGs()) ? "" : "，界址点" + bean.getGs() + "个");
    }

    /**
     * 换成同步后的图斑，界面已创建时刷新外业字段和扩展信息摘要。
     */
    public void initDatas(ConfigTaskTuban tuban) {
        this.tuban = tuban;
        if (getView() != null) {
            initDatas();
            refreshZdFwTipView();
        }
    }
}
