package com.garralin.cloudquery_leader.workmate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garralin.base.bean.SortType;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatBasic;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatMessage;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ShareType;
import com.garralin.cloudquery_leader.workmate.bean.CloudFilterBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local store of the work circle's chats: one row per chat (a workmate or a work group, keyed by
 * its NIM account id) with its unread count, and the messages of each chat (keyed by the NIM message
 * uuid, sessionId = the chat's id).
 */
public class ChatDbManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "workmate_chat.db";
    private static final String T_BASIC = "chat_basic";
    private static final String T_MSG = "chat_message";
    private static ChatDbManager instance;

    public static synchronized ChatDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDbManager(context.getApplicationContext());
        }
        return instance;
    }

    protected ChatDbManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_BASIC + " (id TEXT PRIMARY KEY, chatid TEXT, iconUrl TEXT, name TEXT,"
                + " time TEXT, redNum INTEGER DEFAULT 0, type INTEGER, topTime INTEGER DEFAULT 0, isIgnoreNotify INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + T_MSG + " (id TEXT PRIMARY KEY, sessionId TEXT, userid TEXT, username TEXT,"
                + " iconUrl TEXT, content TEXT, msgContentType INTEGER, time INTEGER, type INTEGER, imageUrl TEXT,"
                + " localPath TEXT, fileMD5 TEXT, shareJson TEXT, shareId TEXT, shareAcceptedId TEXT, timeLength INTEGER,"
                + " shareType INTEGER, userType INTEGER, widthHeight REAL, isRead INTEGER, isSaveShare INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves a chat row (and its last message, when it has one); an existing row of the same id is replaced. */
    public synchronized boolean saveBasic(ChatBasic basic, StringBuffer strErr) {
        strErr.setLength(0);
        try {
            ContentValues v = new ContentValues();
            v.put("id", basic.getId());
            v.put("chatid", basic.getChatid());
            v.put("iconUrl", basic.getIconUrl());
            v.put("name", basic.getName());
            v.put("time", basic.getTime());
            v.put("redNum", basic.getRedNum());
            v.put("type", basic.getType());
            v.put("topTime", basic.getTopTime());
            v.put("isIgnoreNotify", basic.getIsIgnoreNotify());
            getWritableDatabase().insertWithOnConflict(T_BASIC, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            if (basic.getLastChatMessage() != null) {
                ChatMessage last = basic.getLastChatMessage();
                if (TextUtils.isEmpty(last.getSessionId())) last.setSessionId(basic.getId());
                return saveMessage(last, strErr);
            }
            return true;
        } catch (Exception e) {
            strErr.append("保存会话失败：").append(e.getMessage());
            return false;
        }
    }

    /** Saves (or replaces) one message of a chat. */
    public synchronized boolean saveMessage(ChatMessage m, StringBuffer strErr) {
        try {
            ContentValues v = new ContentValues();
            v.put("id", m.getId());
            v.put("sessionId", m.getSessionId());
            v.put("userid", m.getUserid());
            v.put("username", m.getUsername());
            v.put("iconUrl", m.getIconUrl());
            v.put("content", m.getContent() == null ? null : m.getContent().toString());
            v.put("msgContentType", m.getMsgContentType());
            v.put("time", m.getTime());
            v.put("type", m.getType());
            v.put("imageUrl", m.getImageUrl());
            v.put("localPath", m.getLocalPath());
            v.put("fileMD5", m.getFileMD5());
            v.put("shareJson", m.getShareJson());
            v.put("shareId", m.getShareId());
            v.put("shareAcceptedId", m.getShareAcceptedId());
            v.put("timeLength", m.getTimeLength());
            v.put("shareType", m.getShareType());
            v.put("userType", m.getUserType());
            v.put("widthHeight", m.getWidthHeight());
            v.put("isRead", m.getIsRead());
            v.put("isSaveShare", m.getIsSaveShare());
            getWritableDatabase().insertWithOnConflict(T_MSG, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (Exception e) {
            strErr.append("保存消息失败：").append(e.getMessage());
            return false;
        }
    }

    /** Adds count to a chat's unread number. */
    public synchronized void addRedNum(String basicId, int count) {
        getWritableDatabase().execSQL("UPDATE " + T_BASIC + " SET redNum = redNum + ? WHERE id = ?",
                new Object[]{count, basicId});
    }

    /** Clears the unread number of one chat. */
    public synchronized void clearRedNum(String basicId) {
        getWritableDatabase().execSQL("UPDATE " + T_BASIC + " SET redNum = 0 WHERE id = ?", new Object[]{basicId});
    }

    public synchronized boolean checkBasicExit(String id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + T_BASIC + " WHERE id = ?", new String[]{id})) {
            return c.moveToFirst();
        }
    }

    public synchronized boolean checkMessageExit(String id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + T_MSG + " WHERE id = ?", new String[]{id})) {
            return c.moveToFirst();
        }
    }

    /** Fills list with the chats, pinned ones first, then the newest; each with its last message. */
    public synchronized boolean getBasicListFromDb(List<ChatBasic> list, StringBuffer strErr) {
        strErr.setLength(0);
        list.clear();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + T_BASIC
                + " ORDER BY topTime DESC, CAST(time AS INTEGER) DESC", null)) {
            while (c.moveToNext()) {
                ChatBasic b = new ChatBasic();
                b.setId(str(c, "id"));
                b.setChatid(str(c, "chatid"));
                b.setIconUrl(str(c, "iconUrl"));
                b.setName(str(c, "name"));
                b.setTime(str(c, "time"));
                b.setRedNum(c.getInt(c.getColumnIndexOrThrow("redNum")));
                b.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                b.setTopTime(c.getLong(c.getColumnIndexOrThrow("topTime")));
                b.setIsIgnoreNotify(c.getInt(c.getColumnIndexOrThrow("isIgnoreNotify")));
                List<ChatMessage> last = new ArrayList<>();
                query(last, "sessionId = ? ORDER BY time DESC LIMIT 1", new String[]{b.getId()});
                if (!last.isEmpty()) b.setLastChatMessage(last.get(0));
                list.add(b);
            }
            return true;
        } catch (Exception e) {
            strErr.append("读取会话列表失败：").append(e.getMessage());
            return false;
        }
    }

    /** The messages of one chat, oldest first. */
    public synchronized boolean getMessageListByBasicId(String basicId, List<ChatMessage> list, StringBuffer strErr) {
        strErr.setLength(0);
        list.clear();
        try {
            query(list, "sessionId = ? ORDER BY time ASC", new String[]{basicId});
            return true;
        } catch (Exception e) {
            strErr.append("读取聊天记录失败：").append(e.getMessage());
            return false;
        }
    }

    /** The unread number over all chats. */
    public synchronized int getAllMessageNumFromDb() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT SUM(redNum) FROM " + T_BASIC, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Marks every chat read. */
    public synchronized boolean updateAllMessageIsNew(StringBuffer strErr) {
        strErr.setLength(0);
        try {
            getWritableDatabase().execSQL("UPDATE " + T_BASIC + " SET redNum = 0");
            return true;
        } catch (Exception e) {
            strErr.append(e.getMessage());
            return false;
        }
    }

    /** Deletes a chat and its messages. */
    public synchronized boolean deleteBasicByID(String id, StringBuffer strErr) {
        strErr.setLength(0);
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(T_MSG, "sessionId = ?", new String[]{id});
            db.delete(T_BASIC, "id = ?", new String[]{id});
            return true;
        } catch (Exception e) {
            strErr.append(e.getMessage());
            return false;
        }
    }

    /** Deletes the files that the messages of a chat saved on this device. */
    public synchronized boolean deleteMediaLocalPath(String id, StringBuffer strErr) {
        strErr.setLength(0);
        try (Cursor c = getReadableDatabase().rawQuery("SELECT localPath FROM " + T_MSG
                + " WHERE sessionId = ? AND localPath IS NOT NULL", new String[]{id})) {
            while (c.moveToNext()) {
                File f = new File(c.getString(0));
                if (f.isFile() && !f.delete()) {
                    strErr.append(f.getPath());
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            strErr.append(e.getMessage());
            return false;
        }
    }

    /** The type of the chat (1 a workmate, 2 a work group) that holds a message; its chat id goes to chatId. -1 when not found. */
    public synchronized int getChatTypeByMsgId(String msgId, StringBuffer chatId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT b.type, b.id FROM " + T_MSG + " m JOIN " + T_BASIC
                + " b ON m.sessionId = b.id WHERE m.id = ?", new String[]{msgId == null ? "" : msgId})) {
            if (!c.moveToFirst()) return -1;
            chatId.append(c.getString(1));
            return c.getInt(0);
        }
    }

    /** Sets a shared item's state (ChatMessage.SHARE_*) and, when accepted, the id it was saved under. */
    public synchronized boolean updateMessageIsSaveShareByID(int state, String acceptedId, String msgId, StringBuffer strErr) {
        strErr.setLength(0);
        try {
            getWritableDatabase().execSQL("UPDATE " + T_MSG + " SET isSaveShare = ?, shareAcceptedId = ? WHERE id = ?",
                    new Object[]{state, acceptedId, msgId});
            return true;
        } catch (Exception e) {
            strErr.append(e.getMessage());
            return false;
        }
    }

    public synchronized boolean updateMessageLocalPath(ChatMessage msg, StringBuffer strErr) {
        strErr.setLength(0);
        try {
            getWritableDatabase().execSQL("UPDATE " + T_MSG + " SET localPath = ?, fileMD5 = ? WHERE id = ?",
                    new Object[]{msg.getLocalPath(), msg.getFileMD5(), msg.getId()});
            return true;
        } catch (Exception e) {
            strErr.append(e.getMessage());
            return false;
        }
    }

    /** One page of the cloud-query shares of a chat, filtered by sender and share state, sorted as the filter says. */
    public synchronized boolean getAllCloudServiceMessageByBasicId(String basicId, List<ChatMessage> list, CloudFilterBean filter,
                                                                   int pageNum, int pageSize, StringBuffer strErr) {
        strErr.setLength(0);
        list.clear();
        StringBuilder where = new StringBuilder("sessionId = ? AND shareType IN (?, ?)");
        List<String> args = new ArrayList<>();
        args.add(basicId);
        args.add(String.valueOf(ShareType.CLOUD_SHARE));
        args.add(String.valueOf(ShareType.CLOUD_ANALYSE_SHARE));
        if (filter != null && filter.getUserType() != CloudFilterBean.SHARE_ALL) {
            where.append(" AND userType = ?");
            args.add(String.valueOf(filter.getUserType()));
        }
        List<String> states = new ArrayList<>();
        if (filter != null && filter.isNonw()) states.add(String.valueOf(ChatMessage.SHARE_NONE));
        if (filter != null && filter.isSaved()) states.add(String.valueOf(ChatMessage.SHARE_SAVED));
        if (filter != null && filter.isCaceled()) states.add(String.valueOf(ChatMessage.SHARE_CANCELED));
        if (!states.isEmpty()) {
            where.append(" AND isSaveShare IN (").append(TextUtils.join(",", java.util.Collections.nCopies(states.size(), "?"))).append(")");
            args.addAll(states);
        }
        boolean timeDesc = filter != null && filter.getTimeSort() == SortType.Desc;
        where.append(" ORDER BY time ").append(timeDesc ? "DESC" : "ASC").append(" LIMIT ? OFFSET ?");
        args.add(String.valueOf(pageSize));
        args.add(String.valueOf(pageNum * pageSize));
        try {
            query(list, where.toString(), args.toArray(new String[0]));
            return true;
        } catch (Exception e) {
            strErr.append(e.getMessage());
            return false;
        }
    }

    private void query(List<ChatMessage> out, String where, String[] args) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + T_MSG + " WHERE " + where, args)) {
            while (c.moveToNext()) {
                ChatMessage m = new ChatMessage();
                m.setId(str(c, "id"));
                m.setSessionId(str(c, "sessionId"));
                m.setUserid(str(c, "userid"));
                m.setUsername(str(c, "username"));
                m.setIconUrl(str(c, "iconUrl"));
                m.setContent(str(c, "content"));
                m.setMsgContentType(c.getInt(c.getColumnIndexOrThrow("msgContentType")));
                m.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                m.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                m.setImageUrl(str(c, "imageUrl"));
                m.setLocalPath(str(c, "localPath"));
                m.setFileMD5(str(c, "fileMD5"));
                m.setShareJson(str(c, "shareJson"));
                m.setShareId(str(c, "shareId"));
                m.setShareAcceptedId(str(c, "shareAcceptedId"));
                m.setTimeLength(c.getLong(c.getColumnIndexOrThrow("timeLength")));
                m.setShareType(c.getInt(c.getColumnIndexOrThrow("shareType")));
                m.setUserType(c.getInt(c.getColumnIndexOrThrow("userType")));
                m.setWidthHeight(c.getDouble(c.getColumnIndexOrThrow("widthHeight")));
                m.setIsRead(c.getInt(c.getColumnIndexOrThrow("isRead")));
                m.setIsSaveShare(c.getInt(c.getColumnIndexOrThrow("isSaveShare")));
                out.add(m);
            }
        }
    }

    private static String str(Cursor c, String col) {
        return c.getString(c.getColumnIndexOrThrow(col));
    }
}
