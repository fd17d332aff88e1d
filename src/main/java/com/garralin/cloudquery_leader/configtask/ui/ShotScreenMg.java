package com.garralin.cloudquery_leader.configtask.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.util.ScreenShotUtil;

/**
 * The screenshot panel of the main screen: when shown it takes a picture of the screen below it
 * and shows that picture over the whole container, until it is hidden.
 */
public class ShotScreenMg extends BaseLayoutMgr {

    private ImageView shotView;

    public ShotScreenMg(Context context, ViewGroup uiContainer, ManagerHub uiMgr) {
        super(context, uiContainer, uiMgr);
    }

    @Override
    protected void addLayout() {
        Bitmap shot = ScreenShotUtil.getViewBitmap(mUiContainer);
        if (shotView == null) {
            shotView = new ImageView(mContext);
            shotView.setBackgroundColor(Color.BLACK);
            shotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mUiContainer.addView(shotView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        shotView.setImageBitmap(shot);
        shotView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (shotView != null) {
            shotView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLayoutFromStack() {
        if (shotView != null) {
            shotView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isVisible() {
        return shotView != null && shotView.getVisibility() == View.VISIBLE;
    }
}
