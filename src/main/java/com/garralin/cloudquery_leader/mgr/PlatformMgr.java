package com.garralin.cloudquery_leader.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.workmate.ShareActivity;

/**
 * The platform page of the main screen (map button map_iv_platform): the platform screen as a
 * panel over the map, with back and close, and sharing the platform.
 */
public class PlatformMgr extends BaseLayout {
    private ViewGroup platformLayout;

    public PlatformMgr(Context context, ViewGroup uiContainer, PanelManager panelMgr) {
        super(context, uiContainer, panelMgr);
    }

    private void initUI() {
        platformLayout = (ViewGroup) mInflater.inflate(R.layout.layout_platform, null);
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        };
        platformLayout.findViewById(R.id.btn_back).setOnClickListener(back);
        platformLayout.findViewById(R.id.btn_close).setOnClickListener(back);
        platformLayout.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.start(mContext, 4, null);
            }
        });
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, platformLayout)) {
            if (platformLayout == null) {
                initUI();
            }
            mUiContainer.addView(platformLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            platformLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
        ((MainActivity) mContext).hideLoading();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (platformLayout != null) {
            platformLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isVisible() {
        return platformLayout != null && platformLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void destroyLayout() {
        if (platformLayout != null) {
            mUiContainer.removeView(platformLayout);
            platformLayout = null;
        }
    }

    @Override
    public void backBtnClick() {
        destroyLayout();
        super.backBtnClick();
    }
}
