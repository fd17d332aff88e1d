/*
 * Shows a six-page picture guide as a full-screen layer in the shared UI container, with a page
 * counter, a step tip and previous/next buttons. addLayout inflates the view lazily through
 * initUI, which finds the views, wires the clicks and fills the pager; a later show of an attached
 * layer only makes it visible again. Swipes and button clicks both end in updateStep, which keeps
 * the counter, buttons and tip in step with the pager. Leaving by back or by the last page's
 * button tears the view down, so the next show starts again from page one.
 */
package com.garralin.cloudquery_leader.news.ui;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.news.media.adapter.ImagePagerAdapter;
import com.garralin.cloudquery_leader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsGuideLayer extends BaseLayout {

    /**
     * Null until initUI inflates it and set back to null by destroyLayout; the other methods use
     * it to tell whether the layer exists.
     */
    private ViewGroup rootView;
    private View backButton;
    private TextView titleView;
    private TextView pageCounter;
    private ViewPager viewPager;
    private Button prevButton;
    private Button nextButton;
    private TextView tipView;
    /**
     * One drawable id per page; its size is the page count used by updateStep and by the next
     * button's last-page test.
     */
    private List<Integer> imageIds = new ArrayList<>();
    private ImagePagerAdapter adapter;

    public NewsGuideLayer(Context context, ViewGroup container, ManagerHub manager) {
        super(context, container, manager);
    }

    @Override
    protected void addLayout() {
        // If the view is not in the container (first show, or after destroyLayout) it is inflated
        // when needed and added to fill the container; if it is already attached it was only
        // hidden, so it is just made visible.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initUI();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            mUiContainer.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void initClick() {
        // Returning true consumes every touch on the layer's background, so touches do not fall
        // through to views underneath it in the container.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateStep hides this button on the first page, so it can only be clicked from
                // page two on.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = viewPager.getCurrentItem();
                // Example: with six images the last index is 5, so a click on index 5 closes the
                // layer while a click on index 2 moves the pager to index 3.
                if (currentItem == imageIds.size() - 1) {
                    backBtnClick(); // 最后一页点击完成，返回
                } else {
                    viewPager.setCurrentItem(currentItem + 1);
                }
            }
        });
    }

    /**
     * The views must be found before the clicks and the pager are set up, because both use the
     * fields that findViews fills.
     */
    private void initUI() {
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_guide, null);
        }
        findViews();
        initClick();
        setupPager();
    }

    private void findViews() {
        backButton = rootView.findViewById(R.id.nav_back_btn);
        titleView = (TextView) rootView.findViewById(R.id.nav_title_tv);
        pageCounter = (TextView) rootView.findViewById(R.id.nav_page_count_tv);
        pageCounter.setVisibility(View.VISIBLE);
        pageCounter.setTextColor(mContext.getResources().getColor(R.color.black));
        titleView.setText("新闻来源");

        viewPager = (ViewPager) rootView.findViewById(R.id.guide_viewpager);
        tipView = (TextView) rootView.findViewById(R.id.step_tip_tv);
        prevButton = (Button) rootView.findViewById(R.id.nav_prev_btn);
        nextButton = (Button) rootView.findViewById(R.id.nav_next_btn);

    }

    private void setupPager() {

        // Cleared first so each call ends with exactly six ids instead of appending to an earlier
        // list.
        imageIds.clear();
        imageIds.add(R.drawable.news_guide_1);
        imageIds.add(R.drawable.news_guide_2);
        imageIds.add(R.drawable.news_guide_3);
        imageIds.add(R.drawable.news_guide_4);
        imageIds.add(R.drawable.news_guide_5);
        imageIds.add(R.drawable.news_guide_6);

        adapter = new ImagePagerAdapter(imageIds);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int i) {
                updateStep(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        // The listener only reports page changes, so the first page's counter, buttons and tip are
        // set by calling updateStep directly.
        viewPager.setCurrentItem(0);
        updateStep(viewPager.getCurrentItem());
    }

    /**
     * Example: position 2 of 6 shows "3/6", shows the previous button and gives next the next-step
     * label; position 5 shows "6/6" and switches the label to the finish text. A position outside
     * 0 to 5 keeps the previous tip.
     */
    private void updateStep(int position) {
        int total = imageIds.size();
        pageCounter.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, total));

        // 控制按钮
        prevButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        nextButton.setText(position < total - 1 ? "下一步" : "完    成");

        // 提示文字
        if (position == 0) {
            tipView.setText(mContext.getResources().getText(R.string.news_guide_1));
        } else if (position == 1) {
            tipView.setText(mContext.getResources().getText(R.string.news_guide_2));
        } else if (position == 2) {
            tipView.setText(mContext.getResources().getText(R.string.news_guide_3));
        } else if (position == 3) {
            tipView.setText(mContext.getResources().getText(R.string.news_guide_4));
        } else if (position == 4) {
            tipView.setText(mContext.getResources().getText(R.string.news_guide_5));
        } else if (position == 5) {
            tipView.setText(mContext.getResources().getText(R.string.news_guide_6));
        }
    }

    @Override
    public void backBtnClick() {
        super.backBtnClick();
        destroyLayout();
    }

    @Override
    public void destroyLayout() {
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }
        imageIds.clear();
    }

    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {

    }

    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }
}
