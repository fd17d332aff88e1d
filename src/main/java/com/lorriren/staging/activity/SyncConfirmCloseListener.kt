/*
 * Handles the sync confirmation by starting the view model's local sync with the three option
 * flags. It then closes both the confirmation and the sync options dialog.
 */
package com.lorriren.staging.activity

import android.app.Dialog
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog
import com.lorriren.staging.weight.ShapeCollectSyncDialog

class SyncConfirmCloseListener internal constructor(private val activity: ShapeCollectMapActivity, private val checkedNy: Boolean, private val checkedWy: Boolean, private val checkedImg: Boolean, private val shapeCollectSyncDialog: ShapeCollectSyncDialog) : SimpleDialog.OnCloseListener {
    override fun onClick(p0: Dialog, checked: Boolean, value: String?) {
        // The flags were fixed when this listener was built, so later checkbox changes are not
        // seen, and the dialog's own checked value is ignored.
        activity.viewModel.syncRwzxGdzl2LocalById(checkedNy, checkedWy, checkedImg)
        p0.dismiss()
        shapeCollectSyncDialog.dismiss()
    }

}
