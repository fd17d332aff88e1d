package com.garralin.cloudquery_leader.workmate.db;

import android.content.Context;

import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatBasic;

import java.util.List;

/**
 * The chat store under the names that the work-circle panels and the share calls use: each member is
 * the same job as the ChatDbManager member it hands on to, on the same database.
 */
public class WorkmateDbManager {
    private static WorkmateDbManager instance;
    private final ChatDbManager db;

    private WorkmateDbManager(Context context) {
        db = ChatDbManager.getInstance(context);
    }

    public static synchronized WorkmateDbManager getInstance(Context context) {
        if (instance == null) instance = new WorkmateDbManager(context);
        return instance;
    }

    public boolean saveChatBasic(ChatBasic chat, StringBuffer err) { return db.saveBasic(chat, err); }
    public boolean saveChat(ChatBasic chat, StringBuffer err) { return db.saveBasic(chat, err); }
    public boolean hasChat(String id) { return db.checkBasicExit(id); }
    public boolean hasMessage(String id) { return db.checkBasicExit(id); }
    public boolean getChatList(List<ChatBasic> list, StringBuffer err) { return db.getBasicListFromDb(list, err); }
    public boolean loadChatList(List<ChatBasic> list, StringBuffer err) { return db.getBasicListFromDb(list, err); }
    public int getUnreadCount() { return db.getAllMessageNumFromDb(); }
    public int getUnreadChatCount() { return db.getAllMessageNumFromDb(); }
    public boolean markAllRead(StringBuffer err) { return db.updateAllMessageIsNew(err); }
    public boolean updateAllMessageIsNew(StringBuffer err) { return db.updateAllMessageIsNew(err); }
    public boolean deleteChat(String id, StringBuffer err) { return db.deleteBasicByID(id, err); }
    public boolean deleteChatFromDb(String id, StringBuffer err) { return db.deleteBasicByID(id, err); }
    public boolean deleteChatMedia(String id, StringBuffer err) { return db.deleteMediaLocalPath(id, err); }
    public boolean deleteMediaFiles(String id, StringBuffer err) { return db.deleteMediaLocalPath(id, err); }
}
