/*
 * Starts the view model's sync with the three checkbox choices taken from the sync dialog, then
 * closes the confirm dialog and the sync dialog.
 */
package com.lorriren.collect.ui

import android.app.Dialog
import com.lorriren.collect.weight.ShapeCollectSyncDialog
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog

class SyncConfirmCloseListener(
    private val activity: ShapeCollectMapActivity,
    private val checkedNy: Boolean,
    private val checkedWy: Boolean,
    private val checkedImg: Boolean,
    private val shapeCollectSyncDialog: ShapeCollectSyncDialog
) : SimpleDialog.OnCloseListener {
    override fun onClick(dialog: Dialog, confirm: Boolean, content: String?) {
        // The sync runs whatever value confirm holds; the flags are those captured when the
        // listener was built.
        activity.viewModel.syncRwzxGdzl2LocalById(checkedNy, checkedWy, checkedImg)
        dialog.dismiss()
        shapeCollectSyncDialog.dismiss()
    }
}
