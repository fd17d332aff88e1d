package com.lorriren.comp.utils.bottomRefresh;

import com.lorriren.comp.beans.BottomRefDialogBean;

/** Told by the list adapter of a tapped row and its position. */
public interface onViewClickCallBack {
    void onDialogViewClickCallBack(BottomRefDialogBean bean, int pos);
}
