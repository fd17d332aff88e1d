/*
 * Shows a full-screen panel with a text box for the field-situation description, inflated into the
 * container on first show and removed on destroy. showLayout(fragment, desc) records the fragment
 * that owns the text and fills the box; the done button in the title bar hands the text back to
 * that fragment and then closes the panel the same way as the back button. Because destroyLayout
 * drops the inflated view, the next show inflates a fresh one.
 */
package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.gallery.quicksnap.fragment.ExternalSituationFragment;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.util.ViewUtil;

//外业情况描述编辑界面
public class DescEditMgr extends BaseLayout implements View.OnClickListener {

    private EditText edit;
    private ExternalSituationFragment fragment;
    private LinearLayout titleBack;
    private TextView titleTv;
    private TextView titleRightTv;
    private ViewGroup descEditLayout;

    public DescEditMgr(Context context, ViewGroup container, PanelManager mgr) {
        super(context,container, mgr);
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    /**
     * Wires both title-bar clicks to onClick; the title bar's right-hand text view is reused here
     * as the done button.
     */
    private void initUI() {
        if(descEditLayout==null) {
            descEditLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.external_situation_desc_edit, null);
        }
        titleBack = (LinearLayout) descEditLayout.findViewById(R.id.descBack);
        titleTv = (TextView) descEditLayout.findViewById(R.id.title);
        titleRightTv = (TextView) descEditLayout.findViewById(R.id.tvQueryMapLayer);
        edit = (EditText) descEditLayout.findViewById(R.id.descEdit);
        titleTv.setText("外业情况描述");
        titleBack.setOnClickListener(this);
        titleRightTv.setVisibility(View.VISIBLE);
        titleRightTv.setText("完成");
        titleRightTv.setOnClickListener(this);
    }

    @Override
    protected void addLayout() {
        // When the panel is already in the container it is only made visible again, so the same
        // view and its typed text are reused.
        if(!ViewUtil.checkViewAdded(mUiContainer, descEditLayout)) {
            if(descEditLayout==null)
                initUI();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(descEditLayout,params);
        }else{
            descEditLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        super.backBtnClick();
        destroyLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    /**
     * onClick passes the edited text to this fragment, so this overload must be used before the
     * done button can be pressed; a null or empty desc leaves the box as inflated.
     */
    public void showLayout(ExternalSituationFragment fragment, String desc) {
        this.fragment = fragment;
        showLayout();
        if (desc != null && !desc.equals("")) {
            edit.setText(desc);
        }
    }

    @Override
    public void destroyLayout() {
        if(descEditLayout!=null) {
            mUiContainer.removeView(descEditLayout);
            // Clearing the reference makes the next addLayout inflate a new view, so text from a
            // closed session does not carry over.
            descEditLayout=null;
        }
    }

    @Override
    public void hiddenLayout() {
        if(descEditLayout!=null)
            descEditLayout.setVisibility(View.GONE);
    }

    @Override
    protected boolean isVisible() {
        if(descEditLayout!=null&&descEditLayout.getVisibility()==View.VISIBLE){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // No break here: after the text is saved, control falls through to the back case so
            // done also closes the panel.
            case R.id.tvQueryMapLayer:
                fragment.setDesc(edit.getText().toString());
            case R.id.descBack:
                backBtnClick();
                break;
        }
    }
}
