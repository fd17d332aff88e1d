package com.garralin.cloudquery_leader.interestpoint.rename;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.interestpoint.InterestMainActivity;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;

/**
 * Opens the favourite-point pages: the group manager, one point on the map, or the page that
 * names and saves a new point.
 */
public class InterestPointDetailMgr {
    public static final int MODE_MANAGE = 1;

    private final Context context;
    private final ManagerHub uiMgr;

    public InterestPointDetailMgr(Context context, ViewGroup container, ManagerHub uiMgr) {
        this.context = context;
        this.uiMgr = uiMgr;
    }

    public void showDetail(int mode, InterestBean.InterestPointBean point) {
        if (mode == MODE_MANAGE) {
            context.startActivity(new Intent(context, InterestMainActivity.class));
        } else if (point != null) {
            uiMgr.getInterestPointListMgr().showPoint(point);
        }
    }

    public void showPage(int type, InterestBean.InterestPointBean point) {
        uiMgr.getInterestPointEditMgr().showPage(type, point);
    }
}
