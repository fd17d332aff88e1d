// Stand-in server (stubs/server): patrol (I-query) records of /land/isearch, cultivated-land class
// corrections (/land/xzgd, code==200 clients), /land notices, plot review (approve records, submit), and
// the smaller task-detail calls (plot numbers, basic info, sample points, pre-upload, drones, templates).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Areas.rec;
import static stubserver.Areas.toDouble;
import static stubserver.Areas.toInt;

final class Patrol {
    private Patrol() {
    }

    static void install(StubServer s, State st) {
        isearch(s, st);
        corrections(s, st);
        review(s, st);
    }

    /** The Q_... parameters of a request (query or JSON body) as one filterParam text. */
    private static String filterOf(StubServer.Req r) {
        StringBuilder b = new StringBuilder(r.p("filterParam", ""));
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if ((e.getKey().startsWith("Q_") || e.getKey().startsWith("QOR_")) && e.getValue() != null && !e.getValue().isEmpty()) {
                b.append(b.length() > 0 ? ";" : "").append(e.getKey().replaceFirst("^QOR_", "Q_")).append('=').append(e.getValue());
            }
        }
        return b.toString();
    }

    // ---- patrol records -------------------------------------------------------------------------

    private static Map<String, Object> patrol(State st, String xcid) {
        Map<String, Object> p = st.first("patrols", "xcid", xcid);
        if (p == null) throw new StubServer.Fail("巡查记录不存在: " + xcid);
        return p;
    }

    private static void isearch(StubServer s, State st) {
        // a patrol record (key xcid) is stored or updated; each of its businesses gets a task message
        s.on("POST", "/land/isearch/pushOnePatrolTb", r -> {
            String me = r.myId();
            Map<String, Object> in = r.jsonObj();
            String xcid = State.str(in.getOrDefault("xcid", st.nextId()));
            Map<String, Object> p = st.first("patrols", "xcid", xcid);
            if (p == null) {
                p = rec("id", st.nextId(), "xcid", xcid, "userid", me, "createtime", State.now());
                st.list("patrols").add(p);
            }
            p.putAll(in);
            p.put("updatetime", State.now());
            List<Map<String, Object>> messages = new ArrayList<>();
            for (String biz : State.str(in.getOrDefault("bizids", "")).split(",")) {
                if (biz.isBlank()) continue;
                Map<String, Object> m = rec("id", st.nextId(), "bizId", biz.trim(), "title", "巡查图斑更新", "content", "巡查图斑 " + in.getOrDefault("tbbh", xcid) + " 已更新",
                        "senddate", System.currentTimeMillis(), "action", 2, "count", 1, "taskmode", 0, "type", 3, "data", xcid, "xzqdmsys", in.getOrDefault("xzqdm", ""));
                st.list("taskMessages").add(m);
                messages.add(new LinkedHashMap<>(m));
            }
            return Work.dated(messages);
        });
        s.on("POST", "/land/isearch/updateTbProperties", r -> {
            r.me();
            Map<String, Object> in = r.jsonObj();
            patrol(st, State.str(in.get("xcid"))).putAll(in);
            return null;
        });
        StubServer.Handler history = r -> {
            r.me();
            List<Map<String, Object>> rows = Query.filter(st.list("patrols"), filterOf(r));
            return Query.sort(rows, "SORT_createtime_DESC");
        };
        s.on("POST", "/land/isearch/getHistoryTbList", history);
        s.on("GET", "/land/isearch/getPageList", r -> {
            r.me();
            return Query.page(Query.filter(st.list("patrols"), filterOf(r)), toInt(r.p("page", "1"), 1), toInt(r.p("pageSize", "20"), 20));
        });
        s.on("GET", "/land/isearch/getWktByXcid/{id}", r -> {
            r.me();
            Map<String, Object> p = patrol(st, r.p("id"));
            return rec("wkt", p.get("wkt"), "ixcjgn1", p.get("ixcjgn1"));
        });
        s.on("GET", "/land/isearch/getTaskDataByXcid", r -> {
            r.me();
            return Json.write(patrol(st, r.need("xcid")));
        });
        // the newest patrol of the plot in that business
        s.on("GET", "/land/isearch/getLastBhdlByTbbh", r -> {
            r.me();
            Map<String, Object> last = null;
            for (Map<String, Object> p : st.where("patrols", "tbbh", r.need("tbbh"))) {
                if (State.listed(p.get("bizids"), r.need("bizid")) && (last == null || State.str(p.get("updatetime")).compareTo(State.str(last.get("updatetime"))) >= 0)) last = p;
            }
            if (last == null) return null;
            Object bhdl = last.get("bhdl");
            return rec("f_bhdl", rec("value", bhdl instanceof String ? bhdl : Json.write(bhdl)));
        });
        s.on("GET", "/land/isearch/getLastOutCome", r -> {
            r.me();
            Map<String, Object> last = null;
            for (Map<String, Object> p : st.where("patrols", "tbbh", r.need("bsm"))) {
                if (State.listed(p.get("bizids"), r.need("bizid"))) last = p;
            }
            return last == null ? null : last.get("mssm");
        });
        s.on("GET", "/land/isearch/deletePatrolTb", r -> {
            String me = r.myId();
            int n = 0;
            for (String id : r.need("xcids").split(",")) {
                Map<String, Object> p = st.first("patrols", "xcid", id.trim());
                if (p != null && State.same(p.get("userid"), me) && st.list("patrols").remove(p)) n++;
            }
            return n;
        });
    }

    // ---- cultivated-land class corrections ------------------------------------------------------

    private static void corrections(StubServer s, State st) {
        s.on("GET", "/land/xzgd/getOne", r -> {
            r.me();
            Map<String, Object> x = st.byId("xzgds", r.need("id"));
            if (x == null) throw new StubServer.Fail("图斑不存在");
            return x;
        });
        StubServer.Handler inBox = r -> {
            r.me();
            double cx = toDouble(r.p("centerx"), Double.NaN);
            double cy = toDouble(r.p("centery"), Double.NaN);
            // a level-zoomed window around the centre, or the given range
            double half = Double.isNaN(cx) ? 0 : 180.0 / Math.pow(2, toInt(r.p("level", "10"), 10));
            double xmin = Double.isNaN(cx) ? toDouble(r.need("xmin"), 0) : cx - half;
            double xmax = Double.isNaN(cx) ? toDouble(r.need("xmax"), 0) : cx + half;
            double ymin = Double.isNaN(cy) ? toDouble(r.need("ymin"), 0) : cy - half;
            double ymax = Double.isNaN(cy) ? toDouble(r.need("ymax"), 0) : cy + half;
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> x : st.list("xzgds")) {
                double lon = toDouble(x.get("lon"), 0), lat = toDouble(x.get("lat"), 0);
                if (lon >= xmin && lon <= xmax && lat >= ymin && lat <= ymax) out.add(x);
            }
            return out;
        };
        s.on("POST", "/land/xzgd/getByRange", inBox);
        s.on("POST", "/land/xzgd/getByCenterAndLevel", inBox);
        // the caller's correction of that plot (null when none)
        s.on("GET", "/land/xzgd/queryOneCorrect/{id}", r -> {
            String me = r.myId();
            Map<String, Object> x = st.byId("xzgds", r.p("id"));
            for (Map<String, Object> c : st.where("corrections", "xzgdId", r.p("id"))) {
                if (State.same(c.get("userId"), me)) {
                    Map<String, Object> v = Areas.without(c, "medias");
                    v.put("xmmc", x == null ? "" : x.get("xmmc"));
                    return v;
                }
            }
            return null;
        });
        s.on("POST", "/land/xzgd/queryCorrectMedias", r -> {
            r.me();
            Map<String, Object> c = st.byId("corrections", r.need("correctId"));
            return c == null ? new ArrayList<>() : c.getOrDefault("medias", new ArrayList<>());
        });
        s.on("POST", "/land/xzgd/correct", r -> {
            String me = r.myId();
            Map<String, Object> in = new LinkedHashMap<>(r.jsonObj());
            if (st.byId("xzgds", in.get("xzgdId")) == null) throw new StubServer.Fail("图斑不存在");
            Map<String, Object> old = null;
            for (Map<String, Object> c : st.where("corrections", "xzgdId", in.get("xzgdId"))) if (State.same(c.get("userId"), me)) old = c;
            in.put("id", old != null ? old.get("id") : st.nextId());
            in.put("userId", me);
            in.put("createTime", State.now());
            st.list("corrections").remove(old);
            st.list("corrections").add(in);
            return in.get("id");
        });
        s.on("GET", "/land/xzgd/queryMyCorrects/", r -> {
            String me = r.myId();
            return Query.page(st.where("corrections", "userId", me), toInt(r.p("page", "1"), 1), toInt(r.p("pageSize", "20"), 20));
        });

        s.on("GET", "/land/notice/getPageList", r -> {
            String me = r.myId();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : st.list("sysNotices")) if (Areas.forUser(n, me)) rows.add(Areas.without(n, "userIds"));
            return Query.page(rows, toInt(r.p("page", "1"), 1), toInt(r.p("pageSize", "20"), 20));
        });
        s.on("POST", "/land/task/finishMyTask/{id}", r -> {
            String me = r.myId();
            Map<String, Object> t = st.first("tasks", "landId", r.p("id"));
            if (t == null || !State.listed(t.get("members"), me)) throw new StubServer.Fail("任务不存在");
            for (Map<String, Object> p : st.where("parcels", "bizId", t.get("id"))) {
                if (State.same(p.get("userId"), me) && State.same(p.get("state"), 1)) p.put("state", 2);
            }
            return null;
        });
    }

    // ---- review and task details ----------------------------------------------------------------

    private static Map<String, Object> myParcel(State st, String me, String bizId, String tbId) {
        Work.myTask(st, me, bizId);
        Map<String, Object> p = st.byId("parcels", tbId);
        if (p == null || !State.same(p.get("bizId"), bizId)) throw new StubServer.Fail("图斑不存在: " + tbId);
        return p;
    }

    private static void review(StubServer s, State st) {
        String w = "/landCloudWork3";
        s.on("GET", w + "/review/queryApproveRecord.json", r -> {
            myParcel(st, r.myId(), r.need("taskId"), r.need("tbId"));
            return st.where("approveRecords", "tbId", r.p("tbId"));
        });
        // submits the plot for review: state 2 and an approve record
        s.on("GET", w + "/review/submitGdjc.do", r -> {
            Map<String, Object> u = r.me();
            Map<String, Object> p = myParcel(st, (String) u.get("id"), r.need("taskId"), r.need("tbId"));
            p.put("state", 2);
            st.list("approveRecords").add(rec("id", st.nextId(), "tbId", p.get("id"), "taskId", p.get("bizId"), "userId", u.get("id"),
                    "userName", u.get("rname"), "result", "提交审核", "opinion", "", "time", State.now()));
            return null;
        });
        s.on("GET", w + "/myDailyTask/getTaskInfo.action", r -> {
            Map<String, Object> p = myParcel(st, r.myId(), r.need("taskId"), r.need("tbId"));
            return rec("prjId", p.get("prjId"), "shape", p.get("wkt"), "shape1", p.get("wkt"), "mj", p.get("mj"), "createtime", p.getOrDefault("createtime", ""),
                    "requestId", p.getOrDefault("requestId", ""), "mszzq", p.getOrDefault("mszzq", ""), "mszzh", p.getOrDefault("mszzh", ""),
                    "timezzq", p.getOrDefault("timezzq", ""), "timezzh", p.getOrDefault("timezzh", ""));
        });
        // the next plot number of a business in the region at the point
        s.on("GET", w + "/myDailyTask/generatorSeqByBizId.action", r -> {
            Map<String, Object> t = Work.myTask(st, r.myId(), r.need("bizId"));
            Map<String, Object> g = Field.regionAt(st, "regions", toDouble(r.p("x"), 0), toDouble(r.p("y"), 0));
            String prefix = g == null ? State.str(r.p("tbbh", "")) : State.str(g.get("xzqdm"));
            int n = toInt(State.str(t.getOrDefault("seq", 0)), 0) + 1;
            t.put("seq", n);
            return rec("tbbh", prefix + "-" + String.format("%04d", n));
        });
        s.on("POST", "/land/taskData/generateBasicInfo", r -> {
            Work.myTask(st, r.myId(), r.need("bizId"));
            String wkt = r.p("wkt", "");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(-?\\d+\\.?\\d*)\\s+(-?\\d+\\.?\\d*)").matcher(wkt);
            Map<String, Object> g = m.find() ? Field.regionAt(st, "regions", Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))) : null;
            Map<String, Object> out = rec("xzqdm", g == null ? "" : g.get("xzqdm"), "xzqmc", g == null ? "" : g.get("xzqmc"));
            if ("true".equals(r.p("genBsm")) || "1".equals(r.p("genBsm"))) out.put("bsm", st.nextId());
            return out;
        });
        s.on("GET", "/land/task/data/unique/regioncode", r -> {
            Map<String, Object> t = Work.myTask(st, r.myId(), r.need("bizId"));
            // the region codes that hold the task's data (the app marks them with red dots)
            return StubServer.Reply.json(rec("code", 200, "message", "", "data", t.getOrDefault("regions", new ArrayList<>())));
        });
        s.on("GET", "/bizcore/taskData/queryDataSplitDetail", r -> {
            Map<String, Object> p = myParcel(st, r.myId(), r.need("bizId"), r.need("dataId"));
            return p.getOrDefault("splits", new ArrayList<>());
        });
        // the land-quality sample point at a place: the task's nearest plot (its number only when genNum=true)
        s.on("GET", w + "/landQualityGrade/samplePointInfo.json", r -> {
            Work.myTask(st, r.myId(), r.need("bizId"));
            double lon = toDouble(r.need("lon"), 0), lat = toDouble(r.need("lat"), 0);
            List<Map<String, Object>> ps = new ArrayList<>(st.where("parcels", "bizId", r.p("bizId")));
            if (ps.isEmpty()) throw new StubServer.Fail("该任务没有样点");
            ps.sort((a, b) -> Double.compare(dist(a, lon, lat), dist(b, lon, lat)));
            Map<String, Object> p = ps.get(0);
            return rec("ydbh", "true".equals(r.p("genNum", "false")) ? p.get("tbbh") : "", "xzqdm", p.get("xzqdm"),
                    "xzqmc", p.getOrDefault("xzqmc", ""));
        });
        // which plots of the list are ready to upload (assigned to the caller) and which are not
        s.on("POST", w + "/mywork/preUpload.action", r -> {
            String me = r.myId();
            Work.myTask(st, me, r.need("bizId"));
            List<Object> ok = new ArrayList<>();
            List<Object> refused = new ArrayList<>();
            for (String id : r.p("tbids", r.p("dataIds", "")).split(",")) {
                if (id.isBlank()) continue;
                Map<String, Object> p = st.byId("parcels", id.trim());
                (p != null && State.same(p.get("userId"), me) ? ok : refused).add(id.trim());
            }
            return rec("TB", ok, "FW", refused);
        });
        s.on("POST", w + "/mywork/getDroneExist.action", r -> {
            r.me();
            Map<String, Object> out = new LinkedHashMap<>();
            for (String id : r.need("ids").split(",")) {
                List<Map<String, Object>> d = st.where("droneResults", "jctbid", id.trim());
                if (!d.isEmpty()) out.put(id.trim(), d.get(d.size() - 1).get("time"));
            }
            return out;
        });
        s.on("POST", w + "/drone/getResult.action", r -> {
            r.me();
            return st.where("droneResults", "jctbid", r.need("jctbid"));
        });
        s.on("POST", w + "/drone/deleteDrone.action", r -> {
            r.me();
            st.list("droneResults").removeIf(d -> State.same(d.get("jctbid"), r.p("jctbid")));
            return null;
        });
        s.on("POST", w + "/drone/copyDrone.action", r -> {
            r.me();
            int n = 0;
            for (Map<String, Object> d : new ArrayList<>(st.where("droneResults", "jctbid", r.need("ori")))) {
                Map<String, Object> c = new LinkedHashMap<>(d);
                c.put("id", st.nextId());
                c.put("jctbid", r.need("des"));
                st.list("droneResults").add(c);
                n++;
            }
            return n;
        });
        StubServer.Handler templates = r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : st.list("archiveTemplates")) {
                if ((r.p("type") == null || State.same(t.get("type"), r.p("type"))) && (r.p("bizId") == null || t.get("bizId") == null || State.same(t.get("bizId"), r.p("bizId")))) out.add(t);
            }
            return out;
        };
        s.on("GET", w + "/archiveTemplate/getList.json", templates);
        s.on("GET", w + "/archiveTemplate/getListByRequestId.json", templates);
    }

    private static double dist(Map<String, Object> p, double lon, double lat) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(-?\\d+\\.?\\d*)\\s+(-?\\d+\\.?\\d*)").matcher(State.str(p.getOrDefault("wkt", "")));
        if (!m.find()) return Double.MAX_VALUE;
        return Math.hypot(Double.parseDouble(m.group(1)) - lon, Double.parseDouble(m.group(2)) - lat);
    }
}
