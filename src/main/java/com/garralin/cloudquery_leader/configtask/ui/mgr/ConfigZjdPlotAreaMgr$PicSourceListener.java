/*
 * Routes the picture source choice. Choosing the album opens the photo picker, and taking a
 * picture starts the camera for the stored index; both then close the dialog.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;

/**
 * 打开相册或者拍照
 */
 class ConfigZjdPlotAreaMgr$PicSourceListener implements QuestionPicSourceDialog.OnPicSourceClickListener {
    final int index;
    final QuestionPicSourceDialog dialog;
    final ConfigZjdPlotAreaMgr mgr;
    ConfigZjdPlotAreaMgr$PicSourceListener(ConfigZjdPlotAreaMgr mgr,int index, QuestionPicSourceDialog dia) {
        this.mgr = mgr;
        this.index = index;
        this.dialog = dia;
    }
    @Override
    public void choose(int index) {
        // The index argument is not used here.
        mgr.openPhotoPicker();
        dialog.dismiss();
    }
    @Override
    public void takepic(int index) {
        // Uses the index given at construction, not the callback argument.
        mgr.startSelfCamera(this.index);
        dialog.dismiss();
    }
}
