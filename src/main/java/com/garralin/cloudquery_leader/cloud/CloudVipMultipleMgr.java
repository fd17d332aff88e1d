/*
 * Panel for a multi-field query form with name, layer and info inputs, using the same lazy
 * inflate, attach and destroy lifecycle as the description query panel. The three inputs share one
 * focus listener. It hides a field's hint while that field is focused and restores the hint on
 * blur, using the view tag as temporary storage. The root reference doubles as the built flag:
 * null means the next addLayout inflates a new form.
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

public class CloudVipMultipleMgr  extends BaseLayout {
    /**
     * Null until initUI runs and again after destroyLayout or hiddenLayout; isVisible and
     * addLayout key off it.
     */
    private ViewGroup queryVipMultipleLayout;

    private TextView tvTittle;
    private View backView;

    private EditText etQueryName;
    private EditText etQueryLayer;
    private EditText etQueryInfo;

    private Button btnSend;

    /**
     * One listener instance shared by all three inputs; it is created in initClick.
     */
    private View.OnFocusChangeListener onFocusChangeListener;

    public CloudVipMultipleMgr(Context context, ViewGroup uiContainer, PanelManager panelMgr) {
        super(context, uiContainer, panelMgr);
    }


    private void initClick(){
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cast requires that this listener is attached only to EditText views.
                EditText editText = (EditText) v;
                String strHint = "";
                if (hasFocus) // 得到焦点时暂存并隐藏提示信息
                {
                    // The hint is copied into the tag before it is cleared, so the blur branch can
                    // restore it; a hint of "Name" becomes tag "Name" and an empty hint while
                    // focused.
                    strHint = editText.getHint().toString();
                    editText.setTag(strHint);
                    editText.setHint("");

                } else // 失去焦点时恢复提示信息
                {
                    // Depends on the focus-gain branch having already stored the hint in the tag.
                    strHint = editText.getTag().toString();
                    editText.setHint(strHint);

                }
            }
        };
    }

    private void initUI(){
        // Inflated with a null parent, so the layout params supplied in addLayout take effect.
        queryVipMultipleLayout= (ViewGroup) mInflater.inflate(R.layout.cloud_vip_multiple_query, null);

        backView = queryVipMultipleLayout.findViewById(R.id.rl_back);
        tvTittle = queryVipMultipleLayout.findViewById(R.id.tv_title);
        tvTittle.setText("描述查询");

        etQueryName = queryVipMultipleLayout.findViewById(R.id.et_multiple_name);
        etQueryName.setOnFocusChangeListener(onFocusChangeListener);
        etQueryLayer = queryVipMultipleLayout.findViewById(R.id.et_multiple_layer);
        etQueryLayer.setOnFocusChangeListener(onFocusChangeListener);
        etQueryInfo = queryVipMultipleLayout.findViewById(R.id.et_multiple_info);
        etQueryInfo.setOnFocusChangeListener(onFocusChangeListener);
        btnSend = queryVipMultipleLayout.findViewById(R.id.btn_multiple_send);

        initClick();
    }

    @Override
    protected void addLayout() {
        // If the form is absent from the container, it is inflated when needed and attached
        // full-size; otherwise it is only made VISIBLE.
        if (!ViewUtil.checkViewAdded(mUiContainer, queryVipMultipleLayout)) {

            if (null == queryVipMultipleLayout) {
                initUI();
            }
            ViewGroup.LayoutParams lytPms = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(queryVipMultipleLayout, lytPms);
        } else {
            queryVipMultipleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        super.backBtnClick();
        // Runs after the base back handling so the panel stack is updated before the view goes
        // away.
        destroyLayout();
    }

    @Override
    public void destroyLayout() {
        if (null != queryVipMultipleLayout) {
            mUiContainer.removeView(queryVipMultipleLayout);
            // Nulling forces re-inflation on the next show, which discards typed values.
            queryVipMultipleLayout = null;
        }
    }

    @Override
    public void hiddenLayout() {
        if (null != queryVipMultipleLayout) {
            queryVipMultipleLayout = null;
        }
    }

    @Override
    public boolean isLayoutInStack() {
        return super.isLayoutInStack();
    }

    @Override
    protected boolean isVisible() {
        // Requires both a built form and VISIBLE state.
        return null != queryVipMultipleLayout
                && queryVipMultipleLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void removeLayout() {
        super.removeLayout();
    }

    @Override
    public void showLayout() {
        super.showLayout();
        // The context must be a MainActivity; the loading indicator is hidden once the form is
        // attached.
        addLayout();
        ((MainActivity)mContext).hideLoading();
    }

    @Override
    public void showLayoutFromStack() {
        // Re-adds the form only, with no loading-indicator change.
        addLayout();
    }
}
