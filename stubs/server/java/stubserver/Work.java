// Stand-in server (stubs/server): the business data the main screen loads after login: tasks (config tasks,
// task projects, parcels, task DB addresses, task classes), cloud-query items and results, notices and task
// messages, friend requests, map services, interest points.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Areas.forUser;
import static stubserver.Areas.rec;
import static stubserver.Areas.toInt;
import static stubserver.Areas.toLong;

final class Work {
    private Work() {
    }

    static void install(StubServer s, State st) {
        tasks(s, st);
        cloud(s, st);
        notices(s, st);
        people(s, st);
    }

    // ---- tasks ----------------------------------------------------------------------------------

    static List<Map<String, Object>> myTasks(State st, String userId) {
        return myTasks(st, userId, false);
    }

    /** The user's tasks; with daily, the fixed daily-work businesses ("daily": 1 general ... 7 houses) instead. */
    static List<Map<String, Object>> myTasks(State st, String userId, boolean daily) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : st.list("tasks")) {
            if (State.listed(t.get("members"), userId) && daily == Boolean.TRUE.equals(t.get("daily"))) out.add(t);
        }
        return out;
    }

    static Map<String, Object> myTask(State st, String userId, String bizId) {
        Map<String, Object> t = st.byId("tasks", bizId);
        if (t == null) throw new StubServer.Fail("任务不存在: " + bizId);
        if (!State.listed(t.get("members"), userId)) throw new StubServer.Fail(403, "无权访问该任务");
        return t;
    }

    private static int count(State st, String bizId, String userId, Integer state) {
        int n = 0;
        for (Map<String, Object> p : st.where("parcels", "bizId", bizId)) {
            if ((userId == null || State.same(p.get("userId"), userId)) && (state == null || State.same(p.get("state"), state))) n++;
        }
        return n;
    }

    private static String dbUrl(State st, String base, Object bizId, String me) {
        return base + "/" + st.map("oss").get("bucket") + "/" + TaskPackages.key(bizId, me);
    }

    private static void tasks(StubServer s, State st) {
        // cooperative tasks (TaskBiz) with the caller's parcel counts
        s.on("GET", "/landCloudWork3/mywork/getBizList.action", r -> {
            String me = r.myId();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : myTasks(st, me, true)) {
                String id = State.str(t.get("id"));
                Map<String, Object> b = rec("id", id, "name", t.get("name"), "remark", t.get("remark"), "ori", t.get("ori"),
                        "img", t.get("img"), "type", t.get("type"), "classId", t.get("classId"), "starttime", t.get("starttime"),
                        "endtime", t.get("endtime"), "numAll", count(st, id, null, null), "numMyTask", count(st, id, me, null),
                        "numSubmit", count(st, id, me, 2), "numWdc", count(st, id, me, 0), "numWttz", 0, "numXf", 0,
                        "numMyCreate", 0, "numJflzTb", 0, "numJflzFw", 0);
                long last = 0;
                for (Map<String, Object> m : st.where("taskMessages", "bizId", id)) last = Math.max(last, toLong(m.get("senddate"), 0));
                b.put("lastMsgTime", last);
                out.add(b);
            }
            return out;
        });
        s.on("GET", "/landCloudWork3/mywork/getMyPrjList.action", r -> projects(st, r.myId(), null));
        s.on("GET", "/landCloudWork3/mywork/getPrjListByBizId.action", r -> {
            String me = r.myId();
            myTask(st, me, r.need("bizId"));
            return projects(st, me, r.p("bizId"));
        });
        s.on("POST", "/landCloudWork3/mywork/savePrj.action", r -> {
            String me = r.myId();
            myTask(st, me, r.need("bizId"));
            Map<String, Object> p = r.p("id") != null && !r.p("id").isEmpty() ? st.byId("projects", r.p("id")) : null;
            if (p == null) {
                p = rec("id", st.nextId(), "bizId", r.p("bizId"), "userid", me, "state", 1, "ori", 1, "createTime", State.now(), "canDelete", true);
                st.list("projects").add(p);
            } else if (!State.same(p.get("userid"), me)) {
                throw new StubServer.Fail(403, "只能修改本人的项目");
            }
            p.put("prjName", r.need("prjName"));
            p.put("prjNum", r.p("prjnum", ""));
            // the saved project as TaskInterface.saveOrUpdatePrj reads data
            return rec("id", p.get("id"), "prjName", p.get("prjName"), "prjnum", p.get("prjNum"), "bizId", p.get("bizId"), "userId", p.get("userid"),
                    "createTime", p.get("createTime"), "assignTime", p.getOrDefault("assignTime", ""), "area", p.getOrDefault("area", ""));
        });
        // config tasks (LownerConfigInfo)
        s.on("GET", "/landCloudWork3/taskManager/getMyBizList.action", r -> {
            String me = r.myId();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : myTasks(st, me)) {
                String id = State.str(t.get("id"));
                out.add(rec("id", id, "name", t.get("name"), "myCount", count(st, id, me, null), "total", count(st, id, null, null),
                        "mode", t.get("mode"), "createTime", t.get("createTime"), "filterLevel", t.get("filterLevel"),
                        "packageName", t.get("packageName")));
            }
            return out;
        });
        s.on("GET", "/landCloudWork3/taskManager/getTaskDbUrl.action", r -> {
            Map<String, Object> t = myTask(st, r.myId(), r.need("bizId"));
            TaskPackages.ensure(st, t, r.myId());
            return rec("dburl", dbUrl(st, r.base(), t.get("id"), r.myId()), "version", t.get("dbVersion"));
        });
        s.on("POST", "/landCloudWork3/taskManager/getTaskDbUrlsByBizIds.action", r -> {
            String me = r.myId();
            List<Object> out = new ArrayList<>();
            for (String id : r.need("bizIds").split(",")) {
                Map<String, Object> t = st.byId("tasks", id.trim());
                if (t == null || !State.listed(t.get("members"), me)) continue;
                TaskPackages.ensure(st, t, me);
                out.add(rec("bizId", t.get("id"), "dbUrl", dbUrl(st, r.base(), t.get("id"), me)));
            }
            return out;
        });
        // the /land task list: a page of the caller's tasks matching filterParam
        s.on("GET", "/land/task/getPageList", r -> {
            String me = r.myId();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : myTasks(st, me)) rows.add(landTask(t));
            return Query.page(Query.filter(rows, r.p("filterParam", "")), toInt(r.p("page", "1"), 1), toInt(r.p("pageSize", "20"), 20));
        });
        StubServer.Handler queryTaskInfo = r -> {
            String me = r.myId();
            List<Object> out = new ArrayList<>();
            for (String id : r.need("bizId").split(",")) {
                Map<String, Object> t = st.byId("tasks", id.trim());
                if (t != null && State.listed(t.get("members"), me)) out.add(landTask(t));
            }
            return out;
        };
        s.on("POST", "/land/taskBiz/queryTaskInfo", queryTaskInfo);
        s.on("GET", "/land/taskBiz/queryTaskInfo", queryTaskInfo);
        // business classes (TaskGroup) by key
        s.on("GET", "/landCloudWork3/myDailyTask/getClassByKey.action", r -> {
            r.me();
            return st.where("taskClasses", "key", r.need("key"));
        });
        s.on("GET", "/land/taskClass/getAll", r -> {
            r.me();
            return st.where("taskClasses", "key", "gzpt3-ywly");
        });
    }

    private static Map<String, Object> landTask(Map<String, Object> t) {
        return rec("id", t.get("landId"), "originId", t.get("id"), "name", t.get("name"), "type", t.get("type"), "mode", t.get("mode"),
                "state", t.get("state"), "mgcd", t.get("mgcd"), "ywly", t.get("ywly"), "level", t.get("level"), "origin", t.get("origin"), "taskCode", t.get("taskCode"),
                "taskStage", t.get("taskStage"), "createTime", t.get("createTime"), "endTime", t.get("endTime"));
    }

    private static List<Object> projects(State st, String me, String bizId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : st.list("projects")) {
            if (!State.same(p.get("userid"), me) || (bizId != null && !State.same(p.get("bizId"), bizId))) continue;
            Map<String, Object> v = new LinkedHashMap<>(p);
            int all = 0;
            int todo = 0;
            for (Map<String, Object> tb : st.where("parcels", "prjId", p.get("id"))) {
                all++;
                if (State.same(tb.get("state"), 0)) todo++;
            }
            v.put("tbNum", all);
            v.put("tbNumWdc", todo);
            v.put("isMyTask", true);
            out.add(v);
        }
        return out;
    }

    // ---- cloud query ----------------------------------------------------------------------------

    private static void cloud(StubServer s, State st) {
        s.on("GET", "/landCloudWork3/cloudQuery/queryMyCloudItem.json", r -> {
            Map<String, Object> u = r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> n : st.where("cloudNodes", "analyzeType", r.p("analyzeType", "0"))) {
                String region = State.str(n.getOrDefault("regioncode", ""));
                if (region.isEmpty() || State.str(u.get("regionCode")).startsWith(region)) out.add(Areas.without(n, "analyzeType"));
            }
            return out;
        });
        s.on("GET", "/landCloudWork3/cloudQuery/getDataSourceList", r -> {
            r.me();
            return st.list("dataSources");
        });
        s.on("GET", "/landCloudWork3/cloudQuery/getGDDBDescribe", r -> {
            r.me();
            return st.list("landGrades");
        });
    }

    // ---- notices and task messages --------------------------------------------------------------

    private static boolean read(State st, String userId, Object noticeId) {
        for (Map<String, Object> m : st.where("noticeReads", "userId", userId)) {
            if (State.same(m.get("noticeId"), noticeId)) return true;
        }
        return false;
    }

    private static List<Object> unread(State st, String coll, String me) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : st.list(coll)) {
            if (forUser(n, me) && !read(st, me, n.get("id"))) out.add(Areas.without(n, "userIds"));
        }
        return out;
    }

    private static void notices(StubServer s, State st) {
        s.on("POST", "/landCloudWork3/notice/findSysNotices.action", r -> unread(st, "sysNotices", r.myId()));
        s.on("POST", "/landCloudWork3/taskNotice/getNoticeByTypeForApp.json", r -> {
            List<Object> out = new ArrayList<>();
            for (Object n : unread(st, "workGroupNotices", r.myId())) {
                if (State.same(((Map<?, ?>) n).get("type"), r.p("type", "7"))) out.add(n);
            }
            return out;
        });
        s.on("GET", "/landCloudWork3/noticeNew/getProsecuteNotices.action", r -> unread(st, "prosecuteNotices", r.myId()));
        // confirms (marks read) the caller's notices
        s.on("GET", "/landCloudWork3/notice/reply.action", r -> {
            String me = r.myId();
            for (String id : r.need("replyIds").split(",")) {
                if (!id.isBlank() && !read(st, me, id.trim())) st.list("noticeReads").add(rec("userId", me, "noticeId", id.trim(), "time", State.now()));
            }
            return null;
        });

        // task messages of the caller's tasks, newer than a time (milliseconds)
        s.on("GET", "/landCloudWork3/taskNoticeNew/getLastNotice.json", r -> {
            List<Map<String, Object>> l = taskMessages(st, r.myId(), r.base(), null, 0, null);
            l.removeIf(m -> read(st, r.myId(), m.get("id"))); // the newest one not yet confirmed (notice/reply)
            return l.isEmpty() ? null : l.get(l.size() - 1);
        });
        s.on("GET", "/landCloudWork3/taskNoticeNew/syncBizAll.json", r ->
                dated(taskMessages(st, r.myId(), r.base(), r.need("bizId"), toLong(r.p("time"), 0), null)));
        s.on("POST", "/landCloudWork3/taskNoticeNew/syncBizByOperAreas.json", r ->
                dated(taskMessages(st, r.myId(), r.base(), r.need("bizId"), toLong(r.p("time"), 0), r.p("operAreas"))));
        s.on("GET", "/landCloudWork3/notice/findTaskNoticesBySendTime.action", r -> {
            // a full re-sync (DailyTaskLoadActivity) carries the SMS code sent to the user's phone
            String code = r.p("verifyCode");
            if (code != null && !st.takeSms(State.str(r.me().get("phone")), code, "login", null)) {
                throw new StubServer.Fail("验证码错误或已过期");
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : dated(taskMessages(st, r.myId(), r.base(), r.need("bizId"), toLong(r.p("time"), 0), null))) {
                Map<String, Object> v = new LinkedHashMap<>(m);
                v.put("sendTime", m.get("senddate"));
                v.put("region", m.get("xzqdmsys"));
                v.put("addition", Json.write(rec("count", m.get("count"), "addOrUpdate", State.same(m.get("action"), 2) ? "UPDATE" : "ADD",
                        "taskMode", m.get("taskmode"))));
                out.add(v);
            }
            return out;
        });
    }

    /**
     * The messages with their senddate as the message lists show and sort it (yyyy-MM-dd HH:mm:ss); getLastNotice keeps
     * the milliseconds that the main screen compares with its last stored message.
     */
    static List<Map<String, Object>> dated(List<Map<String, Object>> messages) {
        for (Map<String, Object> m : messages) {
            m.put("senddate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(toLong(m.get("senddate"), 0))));
        }
        return messages;
    }

    /**
     * Task messages for the user's tasks (or one task), after the time, in the areas (a list or JSON text of codes) when given;
     * {base} in their texts is this server's address (an assignment's data names a file of this server).
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> taskMessages(State st, String me, String base, String bizId, long after, String areas) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.list("taskMessages")) {
            Map<String, Object> t = st.byId("tasks", m.get("bizId"));
            if (t == null || !State.listed(t.get("members"), me) || !forUser(m, me)) continue;
            if (bizId != null && !State.same(m.get("bizId"), bizId)) continue;
            if (toLong(m.get("senddate"), 0) <= after) continue;
            if (areas != null && !areas.isBlank() && !areas.contains(State.str(m.get("xzqdmsys")))) continue;
            TaskPackages.ensure(st, t, me);
            Map<String, Object> v = (Map<String, Object>) Areas.based(Areas.without(m, "userIds"), base);
            // an assignment of a task with a package (a message without data of its own) names the caller's package
            if (t.get("package") != null && !m.containsKey("data")) v.put("data", dbUrl(st, base, t.get("id"), me));
            out.add(v);
        }
        out.sort(Comparator.comparingLong(m -> toLong(m.get("senddate"), 0)));
        return out;
    }

    // ---- friends, map services, interest points -------------------------------------------------

    @SuppressWarnings("unchecked")
    private static void people(StubServer s, State st) {
        s.on("GET", "/landCloudWork3/friends/getToBeAgreedFriends.action", r -> {
            String me = r.myId();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> f : st.where("friends", "userid", me)) {
                if (!State.same(f.get("status"), 0)) continue;
                Map<String, Object> o = st.byId("users", f.get("ownerid"));
                if (o == null) continue;
                Map<String, Object> v = new LinkedHashMap<>(f);
                v.put("ownerName", o.get("rname"));
                v.put("ownerInfo", rec("post", o.get("post"), "company", o.get("institution"), "phoneNumber", o.get("phone"),
                        "desc", o.getOrDefault("desc", ""), "business", o.get("business"), "accid", o.get("accid"),
                        "myFriend", false, "imgUrl", o.get("imgUrl")));
                rows.add(v);
            }
            return new StubServer.Top().with("rows", rows).with("total", rows.size());
        });

        s.on("GET", "/landCloudWork3/mapserver/mylist.action", r -> {
            String me = r.myId();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : st.list("mapServers")) {
                if (Boolean.TRUE.equals(m.get("public")) || applyState(st, me, m.get("id")) == 2) out.add(Areas.based(Areas.without(m, "public"), r.base()));
            }
            return out;
        });
        s.on("GET", "/landCloudWork3/mapserver/list.action", r -> {
            String me = r.myId();
            String xzqdm = r.p("xzqdm", "");
            String name = r.p("name", "");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> m : st.list("mapServers")) {
                if (!xzqdm.isEmpty() && !State.str(m.get("xzqdm")).startsWith(xzqdm.replaceAll("0+$", ""))) continue;
                if (!name.isEmpty() && !State.str(m.get("name")).contains(name)) continue;
                Map<String, Object> v = (Map<String, Object>) Areas.based(Areas.without(m, "public"), r.base());
                v.put("applyState", Boolean.TRUE.equals(m.get("public")) ? 2 : applyState(st, me, m.get("id")));
                rows.add(v);
            }
            return new StubServer.Top().with("rows", Areas.page(rows, toInt(r.p("page", "1"), 1), toInt(r.p("rows", "0"), 0))).with("total", rows.size());
        });
        // an application waits (applyState 1) until an administrator grants it (2)
        s.on("GET", "/landCloudWork3/mapserver/apply.action", r -> {
            String me = r.myId();
            if (st.byId("mapServers", r.need("id")) == null) throw new StubServer.Fail("图层不存在");
            if (applyState(st, me, r.p("id")) == 0) st.list("mapApplies").add(rec("userId", me, "serverId", r.p("id"), "state", 1, "time", State.now()));
            return null;
        });

        s.on("GET", "/landCloudWork3/interestPoint/getMyInterestGroups.action", r -> {
            String me = r.myId();
            List<Object> rows = new ArrayList<>();
            // data: the groups as the app's InterestBeanNet reads them (the points keep lat and lon as sent)
            for (Map<String, Object> g : st.where("interestGroups", "userId", me)) {
                List<Object> pts = new ArrayList<>();
                for (Map<String, Object> p : points(g)) {
                    pts.add(rec("id", p.get("pointId"), "name", p.get("name"), "lat", p.get("lat"), "lon", p.get("lon"), "city", p.get("city"),
                            "cityName", p.get("cityName"), "createTime", p.get("creatTime"), "isDeleted", p.get("isDel"), "drawIndex", p.get("drawbleIndex")));
                }
                rows.add(rec("id", g.get("groupId"), "groupName", g.get("groupName"), "isDefault", toInt(String.valueOf(g.get("isDefault")), 0),
                        "createTime", g.get("creatGroupTime"), "isDeleted", g.get("isDel"), "interestPoints", pts));
            }
            // rows at the top level as well: NetworkApiClient.getRows, which the main screen's sync uses, reads them there
            List<Object> page = Areas.page(rows, toInt(r.p("page", "1"), 1), toInt(r.p("rows", "0"), 0));
            return new StubServer.Top().with("data", page).with("rows", page).with("total", rows.size());
        });
        s.on("GET", "/landCloudWork3/interestPoint/createInterestGroup.action", r -> {
            String id = st.nextId();
            st.list("interestGroups").add(rec("groupId", id, "userId", r.myId(), "groupName", r.need("groupName"), "icon", 0,
                    "creatGroupTime", State.now(), "isDel", 0, "intPoints", new ArrayList<>()));
            return id;
        });
        s.on("GET", "/landCloudWork3/interestPoint/renameInterestGroup.action", r -> {
            Map<String, Object> g = myGroup(st, r.myId(), r.need("groupId"));
            g.put("groupName", r.need("groupName"));
            return null;
        });
        s.on("GET", "/landCloudWork3/interestPoint/deleteInterestGroup.action", r -> {
            st.list("interestGroups").remove(myGroup(st, r.myId(), r.need("groupId")));
            return null;
        });
        s.on("GET", "/landCloudWork3/interestPoint/createInterestPoint.action", r -> {
            Map<String, Object> g = myGroup(st, r.myId(), r.need("groupId"));
            String id = st.nextId();
            points(g).add(rec("pointId", id, "name", r.need("name"), "lat", Areas.toDouble(r.need("lat"), 0), "lon", Areas.toDouble(r.need("lon"), 0),
                    "groupName", g.get("groupName"), "creatTime", System.currentTimeMillis(), "isDel", 0, "city", "", "cityName", "",
                    "drawbleIndex", toInt(r.p("drawIndex", "0"), 0)));
            return rec("id", id, "city", "", "cityName", "");
        });
        s.on("GET", "/landCloudWork3/interestPoint/updateInterestPoint.action", r -> {
            String me = r.myId();
            Map<String, Object> p = null;
            Map<String, Object> from = null;
            for (Map<String, Object> g : st.where("interestGroups", "userId", me)) {
                for (Map<String, Object> x : points(g)) {
                    if (State.same(x.get("pointId"), r.need("id"))) { p = x; from = g; }
                }
            }
            if (p == null) throw new StubServer.Fail("收藏点不存在");
            if (r.p("name") != null) p.put("name", r.p("name"));
            if (r.p("groupId") != null) {
                Map<String, Object> to = myGroup(st, me, r.p("groupId"));
                points(from).remove(p);
                p.put("groupName", to.get("groupName"));
                points(to).add(p);
            }
            return null;
        });
        s.on("GET", "/landCloudWork3/interestPoint/deleteInterestPoint.action", r -> {
            String me = r.myId();
            int n = 0;
            for (String id : r.need("ids").split(",")) {
                for (Map<String, Object> g : st.where("interestGroups", "userId", me)) {
                    if (points(g).removeIf(x -> State.same(x.get("pointId"), id.trim()))) n++;
                }
            }
            return n;
        });
    }

    private static int applyState(State st, String me, Object serverId) {
        for (Map<String, Object> a : st.where("mapApplies", "userId", me)) {
            if (State.same(a.get("serverId"), serverId)) return toInt(State.str(a.get("state")), 0);
        }
        return 0;
    }

    private static Map<String, Object> myGroup(State st, String me, String groupId) {
        if ("default".equals(groupId)) {
            // the caller's default group (stored without a name), made on first use
            for (Map<String, Object> d : st.where("interestGroups", "userId", me)) {
                if (toInt(String.valueOf(d.get("isDefault")), 0) == 1) return d;
            }
            Map<String, Object> d = rec("groupId", st.nextId(), "userId", me, "groupName", "", "icon", 0, "isDefault", 1,
                    "creatGroupTime", State.now(), "isDel", 0, "intPoints", new ArrayList<>());
            st.list("interestGroups").add(d);
            return d;
        }
        Map<String, Object> g = st.first("interestGroups", "groupId", groupId);
        if (g == null || !State.same(g.get("userId"), me)) throw new StubServer.Fail("收藏分组不存在");
        return g;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> points(Map<String, Object> g) {
        return (List<Map<String, Object>>) g.computeIfAbsent("intPoints", k -> new ArrayList<>());
    }
}
