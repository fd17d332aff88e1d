/*
 * A GwContentWrapDialog with a title and content that uses the dlg_systip layout and hides the
 * title divider after the base onCreate has run.
 */
package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.os.Bundle;

import com.garralin.base.view.GwContentWrapDialog;
import com.garralin.cloudquery_leader.R;

public class SystemTipDialog extends GwContentWrapDialog {
    public SystemTipDialog(Context context,String title,CharSequence content) {
        super(context,title,content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_systip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleDividerVisible(false);
    }
}
