/*
 * Handles the two buttons of a permission dialog: both close it, and the right one also opens this
 * app's system settings page through AppSettingsOpener.
 */
package com.garralin.base.camera.camerax

import com.garralin.base.view.GwContentWrapDialog

import permission.AppSettingsOpener

class AppSettingsClickListener : GwContentWrapDialog.OnGWDialogClickListener {

    private val logoffDlg: GwContentWrapDialog
    private val fragment: CameraXFragment

    constructor(logoffDlg: GwContentWrapDialog, fragment: CameraXFragment) {
        this.logoffDlg = logoffDlg
        this.fragment = fragment
    }

     override fun onLeftButtonClick() {
        logoffDlg.dismiss()
    }

    override fun onRightButtonClick() { //进入系统APP 权限设置界面
        logoffDlg.dismiss()
        // The fragment's context is read at click time, so it is null once the fragment has been
        // detached.
        AppSettingsOpener.openAppSettings(fragment.context)
    }
}
