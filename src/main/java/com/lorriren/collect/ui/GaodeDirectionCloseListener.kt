/*
 * Opens the Gaode map app with directions to a point when the app-select dialog's Gaode option is
 * chosen. It then closes both the app-select dialog and the confirm dialog.
 */
package com.lorriren.collect.ui

import android.app.Dialog
import com.lorriren.common.util.ExportMapHelper
import com.lorriren.common.widgets.dialog.CollectionMapAppSelectDialog
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog
import kotlin.jvm.internal.Ref

class GaodeDirectionCloseListener(
    private val activity: ShapeCollectMapActivity,
    private val lat: String,
    private val lng: String,
    private val dialogRef: Ref.ObjectRef<CollectionMapAppSelectDialog>,
) : SimpleDialog.OnCloseListener {
    /**
     * The app-select dialog is read from the Ref when clicked, not when built, so it can be stored
     * after this listener is created.
     */
    override fun onClick(dialog: Dialog, confirm: Boolean, content: String?) {
        ExportMapHelper.gaodeDirection(activity, lat, lng)
        dialogRef.element.dismiss();
        dialog.dismiss()
    }
}
