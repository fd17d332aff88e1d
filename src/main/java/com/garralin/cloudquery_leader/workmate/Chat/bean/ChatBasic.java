/*
 * Holds one chat list entry as a Serializable bean: identifiers, display name and icon, a time
 * text, unread count, pin time, mute flag, a selection flag and the latest message. Accessors just
 * store and return the fields, with no checks. Every field keeps its Java default except isChosen,
 * which is set explicitly to false.
 */
package com.garralin.cloudquery_leader.workmate.Chat.bean;

import java.io.Serializable;

/**
 * Chat的基本类
 */
public class ChatBasic implements Serializable {
    private String id;   //id
    private String chatid;    //聊天id
    private String iconUrl;//头像url
    private String name;   //聊天名字
    private String time;   //时间
    /**
     * Starts at 0 until set.
     */
    private int redNum;    //红点数量
    private int type;      //类型
    /**
     * A long that stays 0 until set.
     */
    private long topTime;    //置顶时间
    private int isIgnoreNotify;    //是否消息免打扰
    /**
     * A plain, non-transient field, so the selection state is serialized along with the rest of
     * the entry.
     */
    private boolean isChosen=false;    //是否选择
    /**
     * ChatMessage also implements Serializable, so serializing an entry that has a last message
     * set does not throw NotSerializableException.
     */
    private ChatMessage lastChatMessage;

    public String getChatid() {
        return chatid;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public int getIsIgnoreNotify() {
        return isIgnoreNotify;
    }

    public ChatMessage getLastChatMessage() {
        return lastChatMessage;
    }

    public String getName() {
        return name;
    }

    public int getRedNum() {
        return redNum;
    }

    public String getTime() {
        return time;
    }

    public long getTopTime() {
        return topTime;
    }

    public int getType() {
        return type;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    /**
     * Named after the bean property "chosen", matching the isChosen getter rather than the field
     * name.
     */
    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsIgnoreNotify(int isIgnoreNotify) {
        this.isIgnoreNotify = isIgnoreNotify;
    }

    public void setLastChatMessage(ChatMessage lastChatMessage) {
        this.lastChatMessage = lastChatMessage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedNum(int redNum) {
        this.redNum = redNum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
