/*
 * Button handler for a GwContentWrapDialog. Both buttons dismiss the dialog first; the left one
 * then calls CameraXActivity.cancelPic, and the right one continuePic.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import com.garralin.base.view.GwContentWrapDialog

class OutOfRangeDialogListener(
    private val dlg: GwContentWrapDialog,
    private val activity: CameraXActivity
) : GwContentWrapDialog.OnGWDialogClickListener {

    override fun onLeftButtonClick() {
        dlg.dismiss()
        activity.cancelPic()
    }

    override fun onRightButtonClick() {
        dlg.dismiss()
        activity.continuePic()
    }
}
