// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): one page of the session list.
package com.netease.nimlib.sdk.msg.model;

import java.util.List;

public class RecentSessionList {
    private final List<RecentSession> sessionList;
    private final boolean hasMore;

    public RecentSessionList(List<RecentSession> sessionList, boolean hasMore) {
        this.sessionList = sessionList;
        this.hasMore = hasMore;
    }

    public List<RecentSession> getSessionList() {
        return sessionList;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
