/*
 * UI-thread result of SharedGalleryOpenTask. On success it opens MainActivity to show the shared
 * gallery, passing both the share id and the message id. On failure it shows the error, and a
 * "share cancelled" or "deleted" error text sets the message's isSaveShare to 2 or 3. The value is
 * written to the chat database before chatList, and the adapter is refreshed last.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import android.content.Intent;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

class SharedGalleryOpenResultTask implements Runnable {
    final SharedGalleryOpenTask task;
    final boolean success;
    final Gallery gallery;

    SharedGalleryOpenResultTask(SharedGalleryOpenTask task, boolean success, Gallery gallery) {
        this.task = task;
        this.success = success;
        this.gallery = gallery;
    }

    @Override
    public void run() {
        task.activity.mProgressDialog.dismiss();
        if (!success) {
            ToastUtil.showMsg(task.activity.mContext, "获取随手拍失败：" + task.activity.strErr);
            //随手拍分享已被取消
            if (task.activity.strErr.toString().contains("分享已被取消")) {
                // A failed database update returns before chatList changes, so the list never
                // shows a state that was not stored.
                if (!ChatDbManager.getInstance(task.activity.mContext).updateMessageIsSaveShareByID(2, null, task.msgId, task.activity.strErr)) {
                    return;
                }
                // The loop stops at the first message whose id matches msgId.
                for (int i = 0; i < task.activity.chatList.size(); i++) {
                    if (task.activity.chatList.get(i).getId().equals(task.msgId)) {
                        task.activity.chatList.get(i).setIsSaveShare(2);
                        break;
                    }
                }
                // chatList already holds the new value, so a missing adapter only skips the
                // refresh.
                if (task.activity.chatAdapter == null) {
                    return;
                }
            } else if (task.activity.strErr.toString().contains("已被删除")) {
                //随手拍已处于已删除状态o.O~
                if (!ChatDbManager.getInstance(task.activity.mContext).updateMessageIsSaveShareByID(3, null, task.msgId, task.activity.strErr)) {
                    return ;
                }
                for (int i = 0; i < task.activity.chatList.size(); i++) {
                    if (task.activity.chatList.get(i).getId().equals(task.msgId)) {
                        task.activity.chatList.get(i).setIsSaveShare(3);
                        break;
                    }
                }
                if (task.activity.chatAdapter == null) {
                    return ;
                }
            } else {
                // Errors of any other kind change nothing beyond the toast.
                return ;
            }
            //更新消息数据库，以及当前消息
            task.activity.chatAdapter.setChatList(task.activity.chatList);
            return;
        }
        //在MainActivity中查看随手拍
        Intent intent = new Intent(task.activity.mContext, MainActivity.class);
        intent.putExtra("gallery", gallery);
        // Alongside the online flag, shareId and msgId let the viewer tie the gallery back to its
        // share and chat message, together with the chat type, personal and work-group values.
        intent.putExtra("isOnline", true);
        intent.putExtra("shareId", task.shareId);
        intent.putExtra("msgId", task.msgId);
        intent.putExtra("chatType", task.activity.m_ChatType);
        intent.putExtra("personal", task.activity.m_personal);
        intent.putExtra("workGroup", task.activity.m_workGroup);
        task.activity.mContext.startActivity(intent);
    }
}
