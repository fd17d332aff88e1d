package com.lorriren.comp.utils.bottomRefresh;

import com.lorriren.comp.beans.BottomRefDialogBean;

import java.util.List;

/** Told of the ticked rows when the confirm button of a bottom list dialog is pressed. */
public interface onDialogConfirmClick {
    void onConfirmCallBack(List<BottomRefDialogBean> selected, BottomRefreshListDialog dialog);
}
