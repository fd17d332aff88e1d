/*
 * Bridges a two-button dialog to the camera activity: either button first dismisses the dialog,
 * then the left one cancels the picture and the right one continues it.
 */
package com.garralin.cloudquery_leader.gallery.camerax

import com.garralin.base.view.GwContentWrapDialog

internal class CameraDialogClickListener(
    private val dlg: GwContentWrapDialog,
    private val activity: SelfKotlinCameraActivity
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
