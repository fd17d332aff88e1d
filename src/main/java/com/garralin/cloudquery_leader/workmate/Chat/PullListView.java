/*
 * A ListView with a pull-down header, hidden by giving it a negative top padding equal to its
 * measured height. A press records the start Y. Moving down while the first visible position is 0
 * shifts that padding by the drag distance. Crossing zero padding switches between the pull and
 * release states. Lifting either hides the header again or enters REFRESHING and calls
 * loadHeaderData. While REFRESHING, drags are ignored until hideHeaderView resets the state, so
 * the owner must call it once loading ends. firstVisibleItem comes from the inner scroll listener.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullListView extends ListView {
    private static final String TAG = "PullDownRefreshListView";
    /**
     * Header states: 1 means pulling but not far enough, 2 means pulled far enough to load when
     * released, and 4 means loading.
     */
    private static final int PULL_DOWN_REFRESH = 1;
    private static final int RELEASE_REFRESH = 2;
    private static final int REFRESHING = 4;
    private View footerView;
    private View headerView;
    private int startY;
    /**
     * Last first-visible position reported by ScrollTracker. The header is position 0, so 0 means
     * the list is at its top.
     */
    private int firstVisibleItem;
    private TextView tv_header_state;
    private RotateAnimation animationDownToRelease;
    private RotateAnimation animationRelaseToDown;
    private LinearLayout ll_head;
    /**
     * Measured header height. Its negative is the padding that hides the header exactly.
     */
    private int ll_head_height;
    private int footer_height;
    private int head_state = 1;
    private boolean isLoadingData = false;
    private ProgressBar progressBar;
    private OnPullListener onPullListener;

    public PullListView(Context context) {
        super(context);
        init();
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.initHeader();
        this.setListener();
    }

    private void initHeader() {
        this.headerView = inflate(this.getContext(), R.layout.view_pull_list_header_view, null);
        this.ll_head = this.headerView.findViewById(R.id.ll_head_7f08078f);
        this.progressBar = this.headerView.findViewById(R.id.progress_bar_7f0809a0);
        this.tv_header_state = this.headerView.findViewById(R.id.tv_header_state);
        this.addHeaderView(this.headerView);
        // measure(0, 0) uses UNSPECIFIED specs, so the height is the content's own height, known
        // before the first layout pass.
        this.ll_head.measure(0, 0);
        this.ll_head_height = this.ll_head.getMeasuredHeight();
        // Starts hidden: a top padding of minus the height pushes the whole header above the list.
        this.headerView.setPadding(0, -this.ll_head_height, 0, 0);
        this.progressBar.setVisibility(VISIBLE);
    }

    private void setListener() {
        this.setOnScrollListener(new ScrollTracker());
    }

    /**
     * Returns to the pull state and hides the header. This is the only way out of REFRESHING, so
     * further pulls work again.
     */
    public void hideHeaderView() {
        this.head_state = PULL_DOWN_REFRESH;
        this.progressBar.setVisibility(VISIBLE);
        this.tv_header_state.setText("正在加载…");
        this.headerView.setPadding(0, -this.ll_head_height, 0, 0);
    }

    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        switch (paramMotionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startY = ((int) paramMotionEvent.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A zero startY means no press position was recorded, so the first move becomes
                // the starting point.
                if (this.startY == 0)
                    this.startY = ((int) paramMotionEvent.getY());
                int i = (int) paramMotionEvent.getY() - this.startY;
                if ((this.head_state != REFRESHING) && (this.firstVisibleItem == 0) && (i > 0)) {
                    // Padding follows the finger. With a height of 120, a 150 px drag gives
                    // padding 30 (above 0, so release-to-load). A 100 px drag gives -20, so the
                    // header stays partly hidden.
                    int j = -this.ll_head_height + i;
                    if ((this.head_state == PULL_DOWN_REFRESH) && (j > 0)) {
                        this.head_state = RELEASE_REFRESH;
                        this.tv_header_state.setText("正在加载…");
                    } else if (this.head_state == RELEASE_REFRESH && j <= 0) {
                        this.head_state = PULL_DOWN_REFRESH;
                        this.tv_header_state.setText("正在加载…");
                    }
                    this.headerView.setPadding(0, j, 0, 0);
                    // Consumes the move so the list does not scroll while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Released too early: the header slides back out of view and nothing loads.
                if (this.head_state == PULL_DOWN_REFRESH) {
                    this.headerView.setPadding(0, -this.ll_head_height, 0, 0);
                } else if (this.head_state == RELEASE_REFRESH) {
                    // Released far enough: the header is shown in full at padding 0 and the state
                    // is locked to REFRESHING.
                    this.headerView.setPadding(0, 0, 0, 0);
                    this.head_state = REFRESHING;
                    this.progressBar.setVisibility(VISIBLE);
                    this.tv_header_state.setText("正在加载…");
                    // With no listener set, the header is hidden at once, so the list cannot get
                    // stuck in REFRESHING.
                    if (this.onPullListener != null)
                        this.onPullListener.loadHeaderData();
                    else
                        this.hideHeaderView();
                }
        }
        // Every event not consumed above, including the UP after a pull, still reaches ListView's
        // own handling.
        return super.onTouchEvent(paramMotionEvent);
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    public interface OnPullListener {
        void loadHeaderData();
    }

    /**
     * Tracks only the first visible position, which onTouchEvent uses to allow pulls only at the
     * top of the list.
     */
    private class ScrollTracker implements OnScrollListener {

        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            PullListView.this.firstVisibleItem = i;
        }
    }
}
