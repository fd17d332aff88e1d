package com.lorriren.comp.utils.bottomRefresh;

import com.lorriren.comp.beans.BottomRefDialogBean;

/** Told of a tapped row of a bottom list dialog, before its selection changes. */
public interface onDialogSelectClick {
    void onViewClickCallBack(BottomRefDialogBean bean, BottomRefreshDialogAdapter adapter, BottomRefreshListDialog dialog, int pos);
}
