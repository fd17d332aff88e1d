// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): a conversation as the recent-contacts list shows it: its last message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final IMMessage last;

    public RecentContact(String contactId, SessionTypeEnum sessionType, IMMessage last) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.last = last;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getRecentMessageId() {
        return last == null ? null : last.getUuid();
    }

    public long getTime() {
        return last == null ? 0 : last.getTime();
    }

    public String getContent() {
        return last == null ? null : last.getContent();
    }

    public String getFromAccount() {
        return last == null ? null : last.getFromAccount();
    }

    /** The sender's nickname: the name the app's messages carry (remote extension userName), else the account. */
    public String getFromNick() {
        Object name = last == null || last.getRemoteExtension() == null ? null : last.getRemoteExtension().get("userName");
        return name == null || String.valueOf(name).isEmpty() ? getFromAccount() : String.valueOf(name);
    }
}
