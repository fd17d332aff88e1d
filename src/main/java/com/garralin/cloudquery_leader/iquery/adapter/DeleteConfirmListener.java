/*
 * Answers the delete confirmation that AddDeleteClickListener shows. The left button only
 * dismisses it. The right button removes the item at the listener's captured position, updates the
 * list and notifies the host.
 */
package com.garralin.cloudquery_leader.iquery.adapter;

import com.garralin.base.view.GwContentWrapDialog;

class DeleteConfirmListener implements GwContentWrapDialog.OnGWDialogClickListener {
    final AddDeleteClickListener clickListener;
    final GwContentWrapDialog dialog;

    DeleteConfirmListener(AddDeleteClickListener clickListener, GwContentWrapDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onLeftButtonClick() {
        dialog.dismiss();
    }

    @Override
    public void onRightButtonClick() {
        dialog.dismiss();
        clickListener.adapter.items.remove(clickListener.position);
        clickListener.adapter.notifyItemRemoved(clickListener.position);
        // Rebinding from the removed index to the end renumbers the labels. It also recreates the
        // listeners, so the positions they capture shift down by one.
        clickListener.adapter.notifyItemRangeChanged(clickListener.position, clickListener.adapter.items.size());
        if (clickListener.adapter.listener != null) {
            clickListener.adapter.listener.onInfoChanged();
        }
    }
}
