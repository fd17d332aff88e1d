/*
 * Handles the two choices of a QuestionPicSourceDialog for one photo slot named by tag: picking an
 * existing photo calls openPhotoPicker, and taking a new one calls openCameraForConfig on the
 * owning ConfigTaskAutoUiGroupPhotoFragment. If the fragment's activity is already destroyed, both
 * do nothing and leave the dialog open.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import com.garralin.base.util.ContextUtil;
import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;

class ConfigTaskAutoUiGroupPhotoFragment$PhotoPicSourceListener implements QuestionPicSourceDialog.OnPicSourceClickListener {
    final ConfigTaskAutoUiGroupPhotoFragment this$0;

    final QuestionPicSourceDialog val$bottomPicSourceDialog;

    final String val$tag;

    /**
     * The fragment, dialog and tag are fixed here, and the tag is passed unchanged to whichever
     * action is chosen.
     */
    ConfigTaskAutoUiGroupPhotoFragment$PhotoPicSourceListener(ConfigTaskAutoUiGroupPhotoFragment fragment, QuestionPicSourceDialog dialog, String tag) {
        this.this$0 = fragment;
        this.val$bottomPicSourceDialog = dialog;
        this.val$tag = tag;
    }

    @Override
    public void choose(int index) {
        if (ContextUtil.isActivityDestroyed(this.this$0.getActivity()))
            return;

        // The dialog is dismissed before the next screen is opened.
        this.val$bottomPicSourceDialog.dismiss();
        this.this$0.openPhotoPicker(this.val$tag);
    }

    @Override
    public void takepic(int index) {
        if (ContextUtil.isActivityDestroyed(this.this$0.getActivity()))
            return;

        this.val$bottomPicSourceDialog.dismiss();
        this.this$0.openCameraForConfig(this.val$tag);
    }
}
