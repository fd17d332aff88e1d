/*
 * Handles a click in a confirmation dialog by opening Gaode directions from point1 to point2
 * through ExportMapHelper. It then closes the map-app selection dialog and the dialog that was
 * clicked. The checked and value arguments are not used.
 */
package com.lorriren.staging.activity

import android.app.Dialog
import com.lorriren.common.util.ExportMapHelper
import com.lorriren.common.widgets.dialog.CollectionMapAppSelectDialog
import com.lorriren.smartdialogmoudle.dialogs.SimpleDialog
import kotlin.jvm.internal.Ref

/**
 * The selection dialog is read from the Ref holder only when clicked, so it must have been stored
 * there by then.
 */
class GaodeDirectionCloseListener internal constructor(private val activity: ShapeCollectMapActivity, private val point1: String, private val point2: String, private val mCollectionMapAppSelectDialog: Ref.ObjectRef<CollectionMapAppSelectDialog>) : SimpleDialog.OnCloseListener {
    override fun onClick(p0: Dialog, checked: Boolean, value: String?) {
        ExportMapHelper.gaodeDirection(activity, point1, point2)
        mCollectionMapAppSelectDialog.element.dismiss()
        p0.dismiss()
    }

}
