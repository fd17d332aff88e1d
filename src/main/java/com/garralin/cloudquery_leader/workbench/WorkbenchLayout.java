/*
 * Shows a full-screen panel with a title bar and four tabs over a ViewPager paging
 * NewsListFragment, WorkbenchFragment, NoticeFragment and LawFragment in that order. addLayout
 * builds the view on first use through initUI, attaches it to the container, and only unhides it
 * if it is already attached. Tab clicks and page swipes both go through selectTab, which keeps a
 * single tab selected and shows the mark-all-read button only on the third tab. destroyLayout
 * detaches the view, removes the fragments from the activity's FragmentManager and drops the list,
 * so the next addLayout rebuilds everything.
 */
package com.garralin.cloudquery_leader.workbench;

import com.garralin.base.bean.GwMessage;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.law.ui.LawFragment;
import com.garralin.cloudquery_leader.news.ui.NewsListFragment;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchLayout extends BaseLayout {
    private ViewGroup rootLayout;

    private View backButton;
    private TextView titleView;

    private View firstTab;
    private View secondTab;
    private View thirdTab;
    private View fourthTab;

    private ViewPager viewPager;

    private FragmentListPagerAdapter pagerAdapter;

    private List<Fragment> fragments;

    private FragmentManager fragmentManager;
    private View markAllReadButton;

    public WorkbenchLayout(Context context, ViewGroup uiContainer, PanelManager manager) {
        super(context, uiContainer, manager);
        // mContext must be a MainActivity; any other context fails this cast.
        fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
    }

    /**
     * The order in which fragments are added fixes the index-to-tab mapping that onPageSelected
     * and the tab click handlers assume (0 to 3).
     */
    private void initPages(){
        fragments = new ArrayList<>();
        NewsListFragment fragment1 = new NewsListFragment();
        fragment1.setActivity(this);
        fragments.add(fragment1);
        WorkbenchFragment fragment2 = new WorkbenchFragment();
        fragment2.setLayoutHost(this);
        fragments.add(fragment2);
        NoticeFragment fragment3 = new NoticeFragment();
        fragment3.setMessageType(this, 2);
        fragments.add(fragment3);
        LawFragment fragment4 = new LawFragment();
        fragments.add(fragment4);

        // Uses the same activity FragmentManager as the fragmentManager field; destroyLayout
        // removes the fragments from that manager so a rebuilt pager does not pick up the old
        // instances.
        pagerAdapter = new FragmentListPagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 3 leave the tab selection unchanged.
                switch (position){
                    case 0:
                        selectTab(firstTab);
                        break;
                    case 1:
                        selectTab(secondTab);
                        break;
                    case 2:
                        selectTab(thirdTab);
                        break;
                    case 3:
                        selectTab(fourthTab);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if(fragments.size() >= 2) {
            // Moves to index 2, the NoticeFragment page; initUI then calls
            // secondTab.callOnClick(), which moves the pager to index 1.
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Clears all four tabs before selecting one, so exactly one tab stays selected; the
     * mark-all-read button is visible only for the third tab.
     */
    private void selectTab(View view){
        firstTab.setSelected(false);
        secondTab.setSelected(false);
        thirdTab.setSelected(false);
        fourthTab.setSelected(false);
        view.setSelected(true);
        if(view == thirdTab){
            markAllReadButton.setVisibility(View.VISIBLE);
        }else{
            markAllReadButton.setVisibility(View.GONE);
        }
    }

    private void initClick() {
        // A clickable root consumes taps that would otherwise reach views lying under this
        // full-screen panel.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 屏蔽点击
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });

        markAllReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success, the "new.msg" broadcast makes NoticeFragment's receiver reload its
                // list and drop the new flags; the error text is discarded.
                if(UserDbManager.getInstance(mContext).updateAllMessageNotNew(new StringBuffer())){
                    mContext.sendBroadcast(new Intent("new.msg"));
                }
            }
        });

        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab first checks that a page exists at its index, so a shorter fragment
                // list leaves that tab inert.
                if(fragments.size() >= 1) {
                    selectTab(firstTab);
                    viewPager.setCurrentItem(0);
                }
            }
        });

        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragments.size() >= 2) {
                    selectTab(secondTab);
                    viewPager.setCurrentItem(1);
                }
            }
        });

        thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragments.size() >= 3) {
                    selectTab(thirdTab);
                    viewPager.setCurrentItem(2);
                }

                // Runs on a worker thread through ThreadUtil whether or not the pager switched;
                // the message list and error buffer are local to this call.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<GwMessage> messages = new ArrayList<>();
                        mApp.getSurveyLogic2().getNotices(1, 20, messages, new StringBuffer());
                    }
                });

            }
        });

        fourthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fragments.size() >= 4) {
                    selectTab(fourthTab);
                    viewPager.setCurrentItem(3);
                }
            }
        });
    }

    /**
     * The layout is inflated with no parent, so its layout params come from addLayout. initPages
     * needs viewPager, initClick needs the tabs, and callOnClick works only after initClick has
     * set the listeners.
     */
    private void initUI() {
        rootLayout = (ViewGroup) mInflater.inflate(R.layout.layout_workbench, null);

        backButton = rootLayout.findViewById(R.id.leftImgView);
        titleView = rootLayout.findViewById(R.id.titleConView);
        titleView.setText("工作台");

        markAllReadButton = rootLayout.findViewById(R.id.rightTextView);

        firstTab = rootLayout.findViewById(R.id.messageButton);
        secondTab = rootLayout.findViewById(R.id.workBenchButton);
        thirdTab = rootLayout.findViewById(R.id.noticeButton);
        fourthTab = rootLayout.findViewById(R.id.legalButton);

        viewPager = rootLayout.findViewById(R.id.viewPager);

        initPages();
        initClick();
        secondTab.callOnClick();
    }

    /**
     * There are three cases. If the view was never built or was destroyed, it is built and
     * attached. If it was built but is not attached, the existing view is attached. If it is
     * already attached, it is only made visible again, which undoes hiddenLayout.
     */
    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, rootLayout)) {
            if (null == rootLayout) {
                initUI();
            }

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootLayout, lp);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        destroyLayout();
        super.backBtnClick();
        ((MainActivity)mContext).showAllLayers();
    }

    @Override
    public void destroyLayout() {
        if (null != rootLayout) {
            mUiContainer.removeView(rootLayout);
            rootLayout = null;
        }

        if (CollectionUtil.isNotEmpty(fragments)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                Log.i("baselog", "destroyLayout: " + fragment.isDetached() + ", " + fragment);
                ft.remove(fragment);
                fragment.isDetached();
            }
            ft.commit();
        }
        fragments = null;

        // Hides the soft keyboard for the activity window so it does not stay open after the panel
        // closes.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void hiddenLayout() {
        if (null != rootLayout) {
            rootLayout.setVisibility(View.GONE);
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected boolean isVisible() {
        // Reports false when the panel was never built or has been destroyed.
        if (null == rootLayout)
            return false;

        return rootLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }
}
