// Stand-in server (stubs/server): the gateway of the com.lorriren screens (https://api.example/gateway/...
// and the raw task list and cloud-query result page on gtdc.landcloud.org.cn): SMS login, QR login, task lists and task details,
// regions and ownership by point, quality sample points (rwzxGdzl), form modules and form data,
// dictionaries, signed uploads, cloud queries, notices. Envelope {code:200,msg,data[,cookie]}.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Areas.rec;
import static stubserver.Areas.toDouble;
import static stubserver.Areas.toInt;

final class Gateway {
    static final String G = "/gateway/arableland-quality-service/api/v1";
    static final String M = "/gateway/gbcc-module-server-api/api";

    private Gateway() {
    }

    static void install(StubServer s, State st) {
        login(s, st);
        tasks(s, st);
        samples(s, st);
        forms(s, st);
        files(s, st);
    }

    /** data plus the cookie field that CommonDataCookieResponse reads. */
    private static StubServer.Top withCookie(Object data, String cookie) {
        return new StubServer.Top().with("data", data).with("cookie", cookie);
    }

    private static String session(StubServer.Req r) {
        return "SESSION=" + r.token();
    }

    // ---- login ----------------------------------------------------------------------------------

    private static void login(StubServer s, State st) {
        s.on("GET", G + "/user/SendsmscodeSys", r -> {
            String phone = r.need("phoneNumber");
            if (st.first("users", "phone", phone) == null) throw new StubServer.Fail("该手机号未注册");
            Map<String, Object> sms = st.sendSms(phone, "gateway");
            return withCookie("验证码已发送", (String) sms.get("cookie"));
        });
        // the code must come with the cookie of the SendsmscodeSys reply
        s.on("GET", G + "/user/smsloginSys", r -> {
            String phone = r.need("phoneNumber");
            Map<String, Object> u = st.first("users", "phone", phone);
            String cookie = r.header("cookie");
            if (u == null || cookie == null || !st.takeSms(phone, r.need("verifyCode"), "gateway", cookie)) {
                throw new StubServer.Fail("验证码错误或已失效");
            }
            if (State.same(u.get("state"), 0)) throw new StubServer.Fail("账号审核中");
            String token = st.newSession((String) u.get("id"));
            r.cookie(token);
            return userData(u, token);
        });
        // a web page shows a QR key; the logged-in app confirms it
        s.on("POST", G + "/user/loginQRCode", r -> {
            Map<String, Object> u = r.me();
            String key = r.need("key");
            String id = st.nextId();
            st.map("qrLogins").put(key, rec("id", id, "userId", u.get("id"), "time", State.now()));
            return withCookie(rec("code", 200, "message", "登录成功", "status", "OK", "data", rec("id", id, "key", key, "userId", u.get("id"))), session(r));
        });
    }

    static Map<String, Object> userData(Map<String, Object> u, String token) {
        return rec("userId", Areas.toLong(u.get("id"), 0), "userName", u.get("loginname"), "userRefName", u.get("loginname"),
                "rname", u.get("rname"), "phone", u.get("phone"), "orgId", u.get("orgId"), "orgName", u.get("institution"),
                "regionCode", u.get("regionCode"), "token", token);
    }

    // ---- tasks ----------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static Map<String, Object> membership(Map<String, Object> task, Object userId) {
        for (Map<String, Object> m : (List<Map<String, Object>>) task.getOrDefault("members", new ArrayList<>())) {
            if (State.same(m.get("userid"), userId)) return m;
        }
        return null;
    }

    private static List<Map<String, Object>> myGwTasks(State st, String me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : st.list("gwTasks")) {
            Map<String, Object> m = membership(t, me);
            if (m == null) continue;
            Map<String, Object> v = Areas.without(t, "members");
            v.put("userid", Areas.toLong(me, 0));
            v.put("bizroles", m.get("bizroles"));
            v.put("regioncodes", m.get("regioncodes"));
            v.put("regionnames", m.get("regionnames"));
            out.add(v);
        }
        return out;
    }

    private static Map<String, Object> gwTask(State st, String bizid) {
        Map<String, Object> t = st.first("gwTasks", "bizid", bizid);
        if (t == null) throw new StubServer.Fail("任务不存在: " + bizid);
        return t;
    }

    private static Map<String, Object> region(State st, String code) {
        return st.first("regions", "xzqdm", code);
    }

    private static boolean inside(Map<String, Object> box, double lon, double lat) {
        return lon >= toDouble(box.get("xmin"), 0) && lon <= toDouble(box.get("xmax"), 0)
                && lat >= toDouble(box.get("ymin"), 0) && lat <= toDouble(box.get("ymax"), 0);
    }

    private static void tasks(StubServer s, State st) {
        s.on("GET", G + "/user/getTaskPageListByUserSys", r ->
                Areas.page(myGwTasks(st, r.myId()), toInt(r.p("page", "1"), 1), toInt(r.p("pageSize", "30"), 30)));
        // the raw list (gtdc.landcloud.org.cn): a bare JSON array
        s.on("GET", "/gateway/landcloud-arableland-quality-service/api/v1/user/getTaskPageListByUserSys", r ->
                StubServer.Reply.json(Areas.page(myGwTasks(st, r.myId()), toInt(r.p("page", "1"), 1), toInt(r.p("pageSize", "30"), 30))));
        s.on("GET", G + "/user/formmoduleids", r -> {
            if (membership(gwTask(st, r.need("taskid")), r.myId()) == null) throw new StubServer.Fail(403, "无权访问该任务");
            return withCookie(st.where("taskChildren", "taskid", r.p("taskid")), session(r));
        });
        s.on("GET", G + "/taskInfo/getTaskinfobyId", r -> {
            Map<String, Object> t = gwTask(st, r.need("id"));
            Map<String, Object> m = membership(t, r.myId());
            if (m == null) throw new StubServer.Fail(403, "无权访问该任务");
            return rec("taskid", t.get("bizid"), "taskname", t.get("taskname"), "regionname", m.get("regionnames"),
                    "tasktype", t.get("type"), "tasktypeCN", "调查任务", "tasklevel", t.get("level"), "tasklevelCN", t.get("levelName"),
                    "createtime", t.get("createTime"), "taskstatus", t.get("state"), "taskstatusCN", State.same(t.get("state"), 1) ? "进行中" : "已结束",
                    "starttime", t.get("startTime"), "updatetime", t.get("createTime"), "endtime", t.get("endTime"), "ywly", t.get("ywly"),
                    "ywlyCN", t.get("ywlyName"), "openlevel", 1, "openlevelCN", "公开", "taskdesc", t.get("remark"), "desc", t.get("remark"),
                    "isstop", 0, "mode", t.get("mode"), "modeCN", State.same(t.get("mode"), 1) ? "分配模式" : "认领模式",
                    "attchment", "", "tasktemplateid", t.get("templateId"), "attchmentList", new ArrayList<>(), "attchmentListFrom", new ArrayList<>());
        });
        s.on("GET", G + "/taskInfo/getBizRegion", r -> {
            Map<String, Object> m = membership(gwTask(st, r.need("taskid")), r.need("userid"));
            if (m == null) throw new StubServer.Fail("用户不在该任务中");
            return rec("taskid", r.p("taskid"), "userid", toInt(r.p("userid"), 0), "bizroles", m.get("bizroles"),
                    "regioncodes", m.get("regioncodes"), "regionnames", m.get("regionnames"));
        });
        // the bounding box of the listed regions
        s.on("GET", G + "/regionGdzl/getshapeByRegioncodes", r -> {
            r.me();
            Map<String, Object> out = null;
            for (String code : r.need("xzqhdms").split(",")) {
                Map<String, Object> g = region(st, code.trim());
                if (g == null) continue;
                if (out == null) {
                    out = rec("xzqdm", g.get("xzqdm"), "xzqmc", g.get("xzqmc"), "xmin", g.get("xmin"), "xmax", g.get("xmax"),
                            "ymin", g.get("ymin"), "ymax", g.get("ymax"), "Offline", false);
                } else {
                    out.put("xmin", Math.min(toDouble(out.get("xmin"), 0), toDouble(g.get("xmin"), 0)));
                    out.put("xmax", Math.max(toDouble(out.get("xmax"), 0), toDouble(g.get("xmax"), 0)));
                    out.put("ymin", Math.min(toDouble(out.get("ymin"), 0), toDouble(g.get("ymin"), 0)));
                    out.put("ymax", Math.max(toDouble(out.get("ymax"), 0), toDouble(g.get("ymax"), 0)));
                }
            }
            if (out == null) throw new StubServer.Fail("行政区不存在");
            return out;
        });
        // per region: the submitted share of the task's sample points
        s.on("GET", G + "/taskInfo/getTaskTbCount", r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            for (String code : r.need("regionCodes").split(",")) {
                Map<String, Object> g = region(st, code.trim());
                int all = 0;
                int done = 0;
                for (Map<String, Object> p : st.list("rwzxGdzl")) {
                    if (!State.str(p.get("xzqdm")).startsWith(code.trim().replaceAll("(00)+$", ""))) continue;
                    all++;
                    if ("SUBMITED".equals(p.get("submitStatus"))) done++;
                }
                int percent = all == 0 ? 0 : done * 100 / all;
                out.add(rec("xzqdm", code.trim(), "xzqmc", g == null ? "" : g.get("xzqmc"), "sumcount", all,
                        "count2", percent, "progress", percent + "%"));
            }
            return out;
        });
        // the task's members with an administrator role
        s.on("GET", G + "/taskInfo/getAdminUserInfoByTaskId", r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> members = (List<Map<String, Object>>) gwTask(st, r.need("id")).getOrDefault("members", new ArrayList<>());
            for (Map<String, Object> m : members) {
                if (!State.str(m.get("bizroles")).contains("admin")) continue;
                Map<String, Object> u = st.byId("users", m.get("userid"));
                if (u == null) continue;
                Map<String, Object> g = region(st, State.str(u.get("regionCode")));
                String phone = State.str(u.get("phone"));
                out.add(rec("urserid", u.get("id"), "username", u.get("loginname"), "rname", u.get("rname"), "phonenumber", phone,
                        "hidePhone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone,
                        "orgid", u.get("orgId"), "orgname", u.get("institution"), "orgxzqdm", u.get("regionCode"),
                        "orgxzqmc", g == null ? "" : g.get("xzqmc")));
            }
            return out;
        });
        s.on("POST", G + "/sysnotify/appNotify", r -> {
            String me = r.myId();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : st.list("gwNotices")) {
                if (!State.listed(n.get("noticeUsers"), me) || (r.p("bizId") != null && !State.same(n.get("bizId"), r.p("bizId")))) continue;
                Map<String, Object> v = new LinkedHashMap<>(n);
                boolean read = false;
                for (Map<String, Object> x : st.where("noticeReads", "userId", me)) read |= State.same(x.get("noticeId"), n.get("id"));
                v.put("sfyd", read ? 1 : 0);
                rows.add(v);
            }
            int page = toInt(r.p("pageNo", "1"), 1);
            int size = toInt(r.p("pageSize", "10"), 10);
            return rec("records", Areas.page(rows, page, size), "total", rows.size(), "size", size, "current", page,
                    "optimizeCountSql", true, "hitCount", false, "searchCount", true, "pages", size <= 0 ? 1 : (rows.size() + size - 1) / size);
        });
        // the ownership area (zrq) and region at a point; the point must lie in one of the caller's regions
        StubServer.Handler atPoint = r -> {
            r.me();
            double lon = toDouble(r.need("lon"), 0);
            double lat = toDouble(r.need("lat"), 0);
            for (Map<String, Object> z : st.list("zrqs")) {
                if (!inside(z, lon, lat)) continue;
                Map<String, Object> g = region(st, State.str(z.get("xzqdm")));
                Map<String, Object> poi = rec("id", z.get("zrqdm"), "name", z.get("zrqmc"), "location", lon + "," + lat,
                        "adcode", z.get("xzqdm"), "adname", g == null ? "" : g.get("xzqmc"), "pcode", State.str(z.get("xzqdm")).substring(0, 2) + "0000",
                        "pname", "", "citycode", State.str(z.get("xzqdm")).substring(0, 4) + "00", "cityname", "", "address", z.get("zrqmc"),
                        "distance", "0", "type", "责任区", "typecode", "zrq", "parent", "");
                Map<String, Object> out = new LinkedHashMap<>(poi);
                out.putAll(rec("xzqdm", z.get("xzqdm"), "xzqmc", g == null ? "" : g.get("xzqmc"), "zrqdm", z.get("zrqdm"),
                        "zrqmc", z.get("zrqmc"), "szdm", z.get("szdm"), "szmc", z.get("szmc"), "tbbh", "", "xtbbh", "", "poiVo", poi));
                return out;
            }
            throw new StubServer.Fail("该位置不在任何责任区内");
        };
        s.on("GET", G + "/regionZrqsz/getZrqszInfoByPoint", atPoint);
        s.on("POST", G + "/regionZrqsz/checkInfoByPoint", r -> {
            String me = r.myId();
            double lon = toDouble(r.need("lon"), 0);
            double lat = toDouble(r.need("lat"), 0);
            Map<String, Object> m = membership(gwTask(st, r.need("taskid")), me);
            int allow = 0;
            if (m != null) {
                for (String code : State.str(m.get("regioncodes")).split(",")) {
                    Map<String, Object> g = region(st, code.trim());
                    if (g != null && inside(g, lon, lat)) allow = 1;
                }
            }
            return rec("isallow", allow);
        });
    }

    // ---- quality sample points (rwzxGdzl) -------------------------------------------------------

    private static void samples(StubServer s, State st) {
        // the points of a task (taskid = its bizid) within a region (xzqdm prefix, trailing 00 pairs dropped)
        s.on("POST", G + "/rwzxGdzl/alllist", r -> {
            String me = r.myId();
            String task = r.p("taskid") != null ? r.p("taskid") : r.p("bizid");
            String region = r.p("xzqdm", "").replaceAll("(00)+$", "");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : st.list("rwzxGdzl")) {
                if (task != null && !State.same(p.get("bizid"), task)) continue;
                if (r.p("userid") != null && !State.same(p.get("userid"), r.p("userid"))) continue;
                if (task == null && !State.same(p.get("userid"), me)) continue;
                if (!State.str(p.get("xzqdm")).startsWith(region)) continue;
                out.add(p);
            }
            return out;
        });
        s.on("GET", G + "/rwzxGdzl/getByid", r -> {
            r.me();
            Map<String, Object> p = st.byId("rwzxGdzl", r.need("id"));
            if (p == null) throw new StubServer.Fail("样点不存在");
            return p;
        });
        // add or replace a sample point; a new one gets its server number xydbh
        s.on("POST", G + "/rwzxGdzl/add", r -> {
            String me = r.myId();
            Map<String, Object> p = new LinkedHashMap<>(r.jsonObj());
            if (p.get("id") == null || State.str(p.get("id")).isEmpty()) p.put("id", st.nextId());
            Map<String, Object> old = st.byId("rwzxGdzl", p.get("id"));
            if (old != null && !State.same(old.get("userid"), me)) throw new StubServer.Fail(403, "只能修改本人的样点");
            if (p.get("xydbh") == null || State.str(p.get("xydbh")).isEmpty()) {
                p.put("xydbh", old != null && old.get("xydbh") != null ? old.get("xydbh") : State.str(p.getOrDefault("xzqdm", "")) + st.nextId());
            }
            p.put("userid", Areas.toLong(me, 0));
            if (p.get("bizid") == null) p.put("bizid", r.header("Taskid"));
            p.put("committime", State.now());
            st.list("rwzxGdzl").remove(old);
            st.list("rwzxGdzl").add(p);
            return p.get("id");
        });
        // the sample point (by id) with its media
        s.on("POST", G + "/rwzxGdzl/cloudImageList", r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            Map<String, Object> p = st.byId("rwzxGdzl", r.need("id"));
            if (p != null) out.add(p);
            return out;
        });
    }

    // ---- form modules and form data -------------------------------------------------------------

    private static void forms(StubServer s, State st) {
        s.on("GET", G + "/xxcj/form-module/details", r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            for (String id : r.need("ids").split(",")) {
                Map<String, Object> fm = st.first("formModules", "id", id.trim());
                if (fm == null) continue;
                Map<String, Object> v = Areas.without(fm, "id");
                v.put("taskChildData", st.first("taskChildren", "formmoduleid", id.trim()));
                out.add(v);
            }
            return withCookie(out, session(r));
        });
        s.on("GET", M + "/v1/xxcj/form-field-relate-config/list", r -> {
            r.me();
            Map<String, Object> fm = st.first("formModules", "id", r.need("formModuleId"));
            return rec("list", fm == null ? new ArrayList<>() : fm.getOrDefault("formFieldRelateConfigList", new ArrayList<>()));
        });
        // save (add or replace) one form record of a module
        s.on("POST", M + "/v2/xxcj/form-data/dcy/save", r -> {
            String me = r.myId();
            Map<String, Object> dto = r.jsonObj();
            Map<String, Object> fm = st.first("formModules", "id", dto.get("formModuleId"));
            if (fm == null) throw new StubServer.Fail("表单不存在: " + dto.get("formModuleId"));
            // the record's key: the request's id, else that of its common fields (the app's primary key), else a new one
            Object common0 = dto.get("formCommonFields") instanceof Map ? ((Map<?, ?>) dto.get("formCommonFields")).get("id") : null;
            String id = dto.get("id") != null && !State.str(dto.get("id")).isEmpty() ? State.str(dto.get("id"))
                    : common0 != null && !State.str(common0).isEmpty() ? State.str(common0) : st.nextId();
            Map<String, Object> old = st.byId("formData", id);
            if (old != null && !State.same(old.get("userId"), me)) throw new StubServer.Fail(403, "只能修改本人的数据");
            Object data = dto.get("dataJson") instanceof String ? Json.parse((String) dto.get("dataJson")) : dto.get("dataJson");
            st.list("formData").remove(old);
            Map<String, Object> common = dto.get("formCommonFields") instanceof Map ? new LinkedHashMap<>((Map<String, Object>) dto.get("formCommonFields")) : new LinkedHashMap<>();
            common.put("id", id);
            st.list("formData").add(rec("id", id, "formModuleId", dto.get("formModuleId"), "userId", me, "appId", r.header("appId"),
                    "subTaskId", r.header("subtaskid"), "data", data, "annex", dto.getOrDefault("fjBzList", new ArrayList<>()),
                    "common", common, "delFlag", 0, "updateTime", State.now()));
            return withCookie(rec("id", id), session(r));
        });
        // a page of a module's records, filtered by field values
        s.on("POST", M + "/v1/xxcj/form-module-app/pageDataForApp", r -> {
            r.me();
            Map<String, Object> q = r.jsonObj();
            Map<String, Object> fm = st.first("formModules", "id", q.get("formModuleId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : st.where("formData", "formModuleId", q.get("formModuleId"))) {
                if (!State.same(d.get("delFlag"), q.getOrDefault("delFlag", 0))) continue;
                if (q.get("subTaskId") != null && d.get("subTaskId") != null && !State.same(d.get("subTaskId"), q.get("subTaskId"))) continue;
                if (matches(tableData(d, fm), q.get("fieldList"))) rows.add(record(d, fm));
            }
            int page = toInt(State.str(q.getOrDefault("page", 1)), 1);
            int size = toInt(State.str(q.getOrDefault("size", 20)), 20);
            return withCookie(rec("records", Areas.page(rows, page, size), "count", rows.size()), session(r));
        });
        s.on("GET", M + "/v2/xxcj/form-data/fj/preview", r -> {
            r.me();
            Map<String, Object> d = st.byId("formData", r.need("id"));
            return d == null ? new ArrayList<>() : d.get("annex");
        });
        // for each sub-task: the records deleted on the server (delFlag 1) since starttime, as {mainid}
        s.on("POST", M + "/v2/xxcj/form-data/checkdelrecords", r -> {
            r.me();
            Map<String, Object> q = r.jsonObj();
            String since = q.get("starttime") == null ? "" : State.str(q.get("starttime"));
            Map<String, Object> out = new LinkedHashMap<>();
            if (q.get("subtaskids") instanceof List) {
                for (Object sub : (List<?>) q.get("subtaskids")) {
                    List<Object> gone = new ArrayList<>();
                    for (Map<String, Object> d : st.where("formData", "subTaskId", State.str(sub))) {
                        if (!State.same(d.get("delFlag"), 1)) continue;
                        if (!since.isEmpty() && String.valueOf(d.get("updateTime")).compareTo(since) < 0) continue;
                        gone.add(rec("mainid", d.get("id")));
                    }
                    out.put(State.str(sub), gone);
                }
            }
            return out;
        });
    }

    /** The common record fields of the save request (formCommonFields) and their columns. */
    private static final String[][] COMMON_COLUMNS = {{"id", "id"}, {"submitStatus", "submit_status"}, {"userId", "user_id"},
            {"submitUserId", "submit_user_id"}, {"submitUserName", "submit_user_name"}, {"createTime", "create_time"},
            {"updateTime", "update_time"}, {"submitTime", "submit_time"}, {"status", "status"}, {"presetType", "preset_type"}};

    /** A record as a row of the module's data table: field values by column name (fieldName), then the common columns. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> tableData(Map<String, Object> d, Map<String, Object> fm) {
        Map<String, Object> data = d.get("data") instanceof Map ? (Map<String, Object>) d.get("data") : new LinkedHashMap<>();
        Map<String, Object> row = new LinkedHashMap<>();
        Object fields = fm == null ? null : fm.get("formModuleFieldList");
        if (fields instanceof List) {
            for (Object o : (List<Object>) fields) {
                Map<String, Object> f = (Map<String, Object>) o;
                if (data.containsKey(State.str(f.get("modelId")))) row.put(State.str(f.get("fieldName")), data.get(State.str(f.get("modelId"))));
            }
        }
        Map<String, Object> common = d.get("common") instanceof Map ? (Map<String, Object>) d.get("common") : new LinkedHashMap<>();
        for (String[] c : COMMON_COLUMNS) if (common.get(c[0]) != null) row.put(c[1], common.get(c[0]));
        row.put("id", d.get("id"));
        row.put("del_flag", d.get("delFlag"));
        return row;
    }

    @SuppressWarnings("unchecked")
    private static boolean matches(Map<String, Object> data, Object fieldList) {
        if (!(fieldList instanceof List)) return true;
        for (Object f : (List<Object>) fieldList) {
            Map<String, Object> c = (Map<String, Object>) f;
            Object want = c.get("fieldValue");
            if (want != null && !State.str(want).isEmpty() && !State.same(data.get(c.get("fieldName")), want)) return false;
        }
        return true;
    }

    private static Map<String, Object> record(Map<String, Object> d, Map<String, Object> fm) {
        Map<?, ?> module = fm == null || !(fm.get("formModule") instanceof Map) ? Map.of() : (Map<?, ?>) fm.get("formModule");
        Object table = module.get("dataTableName") == null ? "" : module.get("dataTableName");
        Object tableId = module.get("dataTableId") == null ? "" : module.get("dataTableId");
        return rec("main", rec("tableId", tableId, "tableName", table, "tableData", tableData(d, fm),
                        "primaryKey", rec("fieldName", "id", "fieldValue", d.get("id"))),
                "detail", new ArrayList<>(), "annex", d.get("annex"));
    }

    // ---- dictionaries, uploads, cloud queries ---------------------------------------------------

    private static void files(StubServer s, State st) {
        s.on("GET", G + "/dic/getDicList", r -> {
            r.me();
            Object l = st.map("dictionaries").get(r.need("dicno"));
            if (l == null) throw new StubServer.Fail("字典不存在: " + r.p("dicno"));
            return l;
        });
        // the region tree of the listed codes: each region with the regions whose pcode it is, and its towns (szdm of its zrqs)
        StubServer.Handler tree = r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            for (String code : r.need("xzqdm").split(",")) {
                Map<String, Object> g = region(st, code.trim());
                if (g != null) out.add(node(st, g, r.path.endsWith("getAreaDataList")));
            }
            return out;
        };
        s.on("GET", G + "/dic/getAreaList", tree);
        s.on("GET", G + "/dic/getAreaDataList", tree);
        s.on("GET", G + "/dic/getTownList", r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            for (String code : r.need("xzqdm").split(",")) {
                Map<String, Object> g = region(st, code.trim());
                if (g == null) continue;
                Map<String, Object> n = node(st, g, true);
                n.put("xMin", g.get("xmin"));
                n.put("xMax", g.get("xmax"));
                n.put("yMin", g.get("ymin"));
                n.put("yMax", g.get("ymax"));
                n.put("pcode", g.get("pcode"));
                out.add(n);
            }
            return out;
        });
        // a temporary PUT address for one object of the gateway bucket
        s.on("GET", G + "/oss/getSignedUrl", r -> {
            r.me();
            String key = r.need("key").replaceFirst("^/+", "");
            return signedPut(st, r.base(), "landcloud3", key);
        });
        s.on("GET", G + "/oss/preview", r -> {
            r.me();
            return r.base() + "/" + r.p("bucket", "landcloud3") + "/" + r.need("path").replaceFirst("^/+", "");
        });
        // previewUrl for each {bsm, picurl}: the stored object's address
        s.on("POST", G + "/oss/getPicRelUrl", r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            if (r.json instanceof List) {
                for (Object o : (List<?>) r.json) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    String pic = State.str(m.get("picurl"));
                    out.add(rec("bsm", m.get("bsm"), "previewUrl", pic == null ? null : r.base() + "/landcloud3/" + pic.replaceFirst("^/+", "")));
                }
            }
            return out;
        });
        s.on("POST", G + "/user/getEviPhotoUrl", r -> {
            r.me();
            return rec("url", r.need("sourceurl"));
        });
        // evidence hash registered for a certificate; data is the receipt number
        s.on("POST", G + "/blockchain/uploadCode", r -> {
            r.me();
            String id = "BC" + st.nextId();
            st.list("chainRecords").add(rec("id", id, "hash", r.need("hash"), "certcode", r.need("certcode"), "checkcode", r.p("checkcode", ""), "time", State.now()));
            return id;
        });

        StubServer.Handler addQuery = r -> {
            String me = r.myId();
            String requestId = "GW-" + st.nextId();
            st.list("gwCloudQueries").add(rec("id", requestId, "userId", me, "param", r.json, "state", 1, "time", State.now()));
            return requestId;
        };
        s.on("POST", G + "/user/addCloudQuery", addQuery);
        s.on("POST", G + "/cloudQuery/add", r -> {
            Object id = addQuery.handle(r);
            return rec("id", id, "requestId", id, "state", 1);
        });
        s.on("GET", G + "/user/getCloudResultById_v2", r -> {
            r.me();
            Map<String, Object> q = st.byId("gwCloudQueries", r.need("id"));
            if (q == null) throw new StubServer.Fail("查询不存在");
            List<Object> out = new ArrayList<>();
            out.add(rec("id", q.get("id"), "state", q.get("state"), "param", q.get("param"), "time", q.get("time")));
            return out;
        });
        // the result page of the collection screens (collect/ui/WebViewActivity): the screen hands it the query
        // (QuaryParam: questid, token, point) through getAndroidMessage, and the page shows that query's result
        s.on("GET", "/cloudQueryH5", r -> new StubServer.Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head>"
                + "<meta charset=\"utf-8\"><title>云查询结果</title></head><body><h3>云查询结果</h3><p id=\"r\">查询中</p><script>"
                + "function getAndroidMessage(p){var e=document.getElementById('r');if(!p||!p.questid){e.textContent='没有查询';return;}"
                + "fetch('" + G + "/user/getCloudResultById_v2?id='+encodeURIComponent(p.questid),{headers:{token:p.token}})"
                + ".then(function(x){return x.json();}).then(function(j){var q=(j.data||[])[0];e.textContent=q?('查询 '+q.id+'，状态 '"
                + "+q.state+'，'+q.time+'，位置 '+p.ydlon+','+p.ydlat):(j.msg||'查询不存在');});}</script></body></html>")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    private static Map<String, Object> node(State st, Map<String, Object> g, boolean towns) {
        List<Object> children = new ArrayList<>();
        for (Map<String, Object> c : st.where("regions", "pcode", g.get("xzqdm"))) children.add(node(st, c, towns));
        if (towns) {
            for (Map<String, Object> z : st.where("zrqs", "xzqdm", g.get("xzqdm"))) {
                children.add(rec("xzqdm", z.get("szdm"), "xzqmc", z.get("szmc"), "pcode", g.get("xzqdm"), "hasChildren", false, "children", new ArrayList<>()));
            }
        }
        return rec("xzqdm", g.get("xzqdm"), "xzqmc", g.get("xzqmc"), "hasChildren", !children.isEmpty(), "children", children);
    }

    static String signedPut(State st, String base, String bucket, String key) {
        String sign = st.randomHex(16);
        st.map("tempUrls").put(sign, rec("bucket", bucket, "key", key, "expires", System.currentTimeMillis() + 3600_000));
        return base + "/" + bucket + "/" + key + "?sign=" + sign;
    }
}
