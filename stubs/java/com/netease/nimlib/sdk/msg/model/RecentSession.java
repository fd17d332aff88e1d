// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): one conversation in the server's session list.
package com.netease.nimlib.sdk.msg.model;

public class RecentSession {
    private final RecentContact contact;

    public RecentSession(RecentContact contact) {
        this.contact = contact;
    }

    public RecentContact toRecentContact() {
        return contact;
    }
}
