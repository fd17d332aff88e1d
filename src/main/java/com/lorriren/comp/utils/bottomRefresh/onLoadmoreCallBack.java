package com.lorriren.comp.utils.bottomRefresh;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/** Asked for more rows when the list of a bottom list dialog is pulled up. */
public interface onLoadmoreCallBack {
    void onLoadMoreCallBack(BottomRefreshDialogAdapter adapter, RefreshLayout refreshLayout);
}
