/*
 * Panel that shows a description-query form inside the shared UI container and follows the
 * BaseLayout show, back and stack lifecycle. The view tree is inflated lazily on the first add. It
 * is then attached full-size, or just made visible again if it is already in the container. Going
 * back or destroying removes the view and nulls the reference, so the next show inflates a fresh
 * form. The back area is the only view given a click listener here.
 */
package com.garralin.cloudquery_leader.cloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.ViewUtil;

public class CloudVipDescribeMgr extends BaseLayout {
    /**
     * Root of the inflated form; null means the form is not built, and both addLayout and
     * isVisible branch on it.
     */
    private ViewGroup queryVipDescribeLayout;

    private TextView tvTittle;
    private View backView;


    private EditText etQueryName;
    private EditText etQueryImage;
    private EditText etQueryYearInfo;
    private EditText etQueryDescribeInfo;

    private Button btnSend;

    public CloudVipDescribeMgr(Context context, ViewGroup uiContainer, PanelManager panelMgr) {
        super(context, uiContainer, panelMgr);
    }


    /**
     * Runs at the end of initUI, once backView has been found.
     */
    private void initClick(){
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

    }

    private void initUI(){
        // Inflated with a null parent, so the root's layout params come from addLayout rather than
        // the XML.
        queryVipDescribeLayout= (ViewGroup) mInflater.inflate(R.layout.cloud_vip_describe_query, null);

        backView = queryVipDescribeLayout.findViewById(R.id.rl_back);
        tvTittle = queryVipDescribeLayout.findViewById(R.id.tv_title);
        tvTittle.setText("描述查询");

        etQueryName = queryVipDescribeLayout.findViewById(R.id.et_name_info);
        etQueryImage = queryVipDescribeLayout.findViewById(R.id.et_image_info);
        etQueryYearInfo = queryVipDescribeLayout.findViewById(R.id.et_year_info);
        etQueryDescribeInfo = queryVipDescribeLayout.findViewById(R.id.et_describe_info);
        btnSend = queryVipDescribeLayout.findViewById(R.id.btn_send);

        initClick();

    }

    @Override
    protected void addLayout() {
        // If the form is not in the container, it is inflated when needed and attached with
        // MATCH_PARENT both ways; otherwise it is only set VISIBLE.
        if (!ViewUtil.checkViewAdded(mUiContainer, queryVipDescribeLayout)) {

            if (null == queryVipDescribeLayout) {
                initUI();
            }
            ViewGroup.LayoutParams lytPms = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(queryVipDescribeLayout, lytPms);
        } else {
            queryVipDescribeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        // Base back handling runs first, then the form is removed from the container.
        super.backBtnClick();
        destroyLayout();
    }

    @Override
    public void destroyLayout() {
        if (null != queryVipDescribeLayout) {
            mUiContainer.removeView(queryVipDescribeLayout);
            // Clearing the field makes the next addLayout inflate a new form, so typed text is not
            // kept.
            queryVipDescribeLayout = null;
        }
    }

    @Override
    public void hiddenLayout() {
        if (null != queryVipDescribeLayout) {
            queryVipDescribeLayout = null;
        }
    }

    @Override
    public boolean isLayoutInStack() {
        return super.isLayoutInStack();
    }

    @Override
    protected boolean isVisible() {
        // GONE or INVISIBLE count as not visible, as does a form that was never built.
        return null != queryVipDescribeLayout
                && queryVipDescribeLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void removeLayout() {
        super.removeLayout();
    }

    @Override
    public void showLayout() {
        // mContext must be a MainActivity or this cast throws; the loading indicator is hidden
        // only after the form is added.
        super.showLayout();
        addLayout();
        ((MainActivity)mContext).hideLoading();
    }

    @Override
    public void showLayoutFromStack() {
        // Restoring from the stack only re-adds the form and leaves the loading indicator alone.
        addLayout();
    }


}
