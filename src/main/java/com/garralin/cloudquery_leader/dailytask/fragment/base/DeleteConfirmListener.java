/*
 * Dialog callback for deleting one audio row. On the positive button it deletes the media whose
 * f_id is the media's id and whose f_galleryid is the adapter's f_id. It then drops the media from
 * the adapter's list, marks the fragment changed and redraws. The negative button only closes the
 * dialog.
 */
package com.garralin.cloudquery_leader.dailytask.fragment.base;

import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

class DeleteConfirmListener implements TitleMessageDialog.TitleMessageDialogListener {
    DeleteConfirmListener(AudioLongClickListener audioLongClickListener) {
        this.listener = audioLongClickListener;
    }

    final  AudioLongClickListener listener;
    @Override
    public void onPositiveClick(TitleMessageDialog dialog) {
        dialog.dismiss();
        ConfigTaskDataManager dataManager = listener.adapter.fragment.dataManager;
        if(dataManager != null) {
            dataManager.deleteMedia("f_id = ? and f_galleryid = ?", new String[]{listener.media.getId(), listener.adapter.f_id});
            listener.adapter.audioMedias.remove(listener.media);
            listener.adapter.fragment.isChange = true;
            // Notifies the fragment's audioAdapter field, not listener.adapter itself.
            if(listener.adapter.fragment.audioAdapter != null)
                listener.adapter.fragment.audioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNegativeClick(TitleMessageDialog dialog) {
        dialog.dismiss();
    }
}
