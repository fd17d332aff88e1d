// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): keeps the messages this process sends, by conversation, and lists the
// conversations back. Nothing leaves the process; a custom notification has no one to reach.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentSession;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private final AuthService auth;
    /** conversation key ("p2p" or "team", a bar, the id) to its messages, oldest first */
    private final Map<String, List<IMMessage>> sessions = new LinkedHashMap<>();

    public MsgService(AuthService auth) {
        this.auth = auth;
    }

    private static String key(SessionTypeEnum type, String id) {
        return (type == SessionTypeEnum.Team ? "team" : "p2p") + "|" + id;
    }

    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        message.setFromAccount(auth.getAccount());
        String k = key(message.getSessionType(), message.getSessionId());
        List<IMMessage> list = sessions.get(k);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(k, list);
        }
        if (!list.contains(message)) list.add(message);
        return new InvocationFuture<>(null);
    }

    public synchronized InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        notification.setFromAccount(auth.getAccount());
        notification.setTime(System.currentTimeMillis());
        return new InvocationFuture<>(null);
    }

    /**
     * The history of the anchor's conversation as this account sees it, oldest first, at most limit
     * messages (the newest): in a team, every message sent to it; between two accounts, what this
     * account sent to the other and what the other sent to this account.
     */
    public synchronized InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        List<IMMessage> found = new ArrayList<>();
        String me = auth.getAccount();
        List<IMMessage> sent = sessions.get(key(anchor.getSessionType(), anchor.getSessionId()));
        if (sent != null) {
            for (IMMessage m : sent) {
                if (anchor.getSessionType() == SessionTypeEnum.Team || me == null || me.equals(m.getFromAccount())) found.add(m);
            }
        }
        if (anchor.getSessionType() != SessionTypeEnum.Team && me != null && !me.equals(anchor.getSessionId())) {
            List<IMMessage> received = sessions.get(key(SessionTypeEnum.P2P, me));
            if (received != null) {
                for (IMMessage m : received) {
                    if (anchor.getSessionId().equals(m.getFromAccount())) found.add(m);
                }
            }
        }
        java.util.Collections.sort(found, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        return new InvocationFuture<>(found.size() > limit ? new ArrayList<>(found.subList(found.size() - limit, found.size())) : found);
    }

    /** Drops the messages of one conversation; the conversation itself stays listed. */
    public synchronized void clearServerHistory(String sessionId, SessionTypeEnum sessionType, boolean sync) {
        List<IMMessage> list = sessions.get(key(sessionType, sessionId));
        if (list != null) list.clear();
    }

    /** Drops conversations, given as pairs of kind ("p2p" or "team") and id. */
    public synchronized void deleteMySession(String[] kindAndIds) {
        for (int i = 0; i + 1 < kindAndIds.length; i += 2) {
            sessions.remove(kindAndIds[i] + "|" + kindAndIds[i + 1]);
        }
    }

    /** The conversations whose last message falls between minTime and maxTime, newest first. */
    public synchronized InvocationFuture<RecentSessionList> queryMySessionList(long minTime, long maxTime,
                                                                               int needLastMsg, int limit, int incremental) {
        List<RecentSession> found = new ArrayList<>();
        for (Map.Entry<String, List<IMMessage>> e : sessions.entrySet()) {
            List<IMMessage> list = e.getValue();
            IMMessage last = list.isEmpty() ? null : list.get(list.size() - 1);
            long time = last == null ? 0 : last.getTime();
            if (last != null && (time < minTime || time > maxTime)) continue;
            String[] parts = e.getKey().split("\\|", 2);
            SessionTypeEnum type = "team".equals(parts[0]) ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
            found.add(new RecentSession(new RecentContact(parts[1], type, last)));
        }
        java.util.Collections.sort(found, (a, b) -> Long.compare(b.toRecentContact().getTime(), a.toRecentContact().getTime()));
        boolean more = found.size() > limit;
        return new InvocationFuture<>(new RecentSessionList(more ? new ArrayList<>(found.subList(0, limit)) : found, more));
    }
}
