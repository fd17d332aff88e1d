/*
 * Handles the two choices of a QuestionPicSourceDialog for one photo slot named by tag: picking an
 * existing photo calls pickPhoto, and taking a new one calls openSelfCamera on the owning
 * ConfigTaskAutoUiGroupPhotoVerticalFragment. If the fragment's activity is already destroyed,
 * both do nothing and leave the dialog open.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import com.garralin.base.util.ContextUtil;
import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;

class ConfigTaskAutoUiGroupPhotoVerticalFragment$VerticalPhotoPicSourceListener implements QuestionPicSourceDialog.OnPicSourceClickListener {
    final ConfigTaskAutoUiGroupPhotoVerticalFragment this$0;

    final QuestionPicSourceDialog val$bottomPicSourceDialog;

    final String val$tag;

    /**
     * The fragment, dialog and tag are fixed at construction, and the tag is passed unchanged to
     * whichever action is chosen.
     */
    ConfigTaskAutoUiGroupPhotoVerticalFragment$VerticalPhotoPicSourceListener(ConfigTaskAutoUiGroupPhotoVerticalFragment fragment, QuestionPicSourceDialog dialog, String tag) {
        this.this$0 = fragment;
        this.val$bottomPicSourceDialog = dialog;
        this.val$tag = tag;
    }

    @Override
    public void choose(int index) {
        if (ContextUtil.isActivityDestroyed(this.this$0.getActivity()))
            return;

        // The dialog is dismissed before the picker or camera is opened.
        this.val$bottomPicSourceDialog.dismiss();
        this.this$0.pickPhoto(this.val$tag);
    }

    @Override
    public void takepic(int index) {
        if (ContextUtil.isActivityDestroyed(this.this$0.getActivity()))
            return;

        this.val$bottomPicSourceDialog.dismiss();
        this.this$0.openSelfCamera(this.val$tag);
    }
}
