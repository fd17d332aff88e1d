// Stand-in server (stubs/server): field work on the business server: regions (by parent code, by point,
// villages), shares of cloud queries (the queries themselves are CloudQueries'), task parcels (claim,
// status), the signed-URL upload of task media and its records, and snap media (attachments, media records).
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Areas.rec;
import static stubserver.Areas.toDouble;

final class Field {
    private Field() {
    }

    static void install(StubServer s, State st) {
        regions(s, st);
        cloudShares(s, st);
        parcels(s, st);
        media(s, st);
    }

    /** The smallest seeded region whose box holds the point, or null. */
    static Map<String, Object> regionAt(State st, String coll, double lon, double lat) {
        Map<String, Object> best = null;
        double area = Double.MAX_VALUE;
        for (Map<String, Object> g : st.list(coll)) {
            double w = toDouble(g.get("xmax"), 0) - toDouble(g.get("xmin"), 0);
            double h = toDouble(g.get("ymax"), 0) - toDouble(g.get("ymin"), 0);
            if (lon >= toDouble(g.get("xmin"), 0) && lon <= toDouble(g.get("xmax"), 0)
                    && lat >= toDouble(g.get("ymin"), 0) && lat <= toDouble(g.get("ymax"), 0) && w * h < area) {
                best = g;
                area = w * h;
            }
        }
        return best;
    }

    private static Map<String, Object> needRegionAt(StubServer.Req r, State st) {
        r.me();
        Map<String, Object> g = regionAt(st, "regions", toDouble(r.need("lon"), 0), toDouble(r.need("lat"), 0));
        if (g == null) throw new StubServer.Fail("该位置不在服务范围内");
        return g;
    }

    // ---- regions --------------------------------------------------------------------------------

    private static void regions(StubServer s, State st) {
        // the regions under a code (-1: the provinces), a county unless the seed gives its level (province 1, city 2)
        StubServer.Handler children = r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : st.where("regions", "pcode", r.need("pCode"))) {
                out.add(rec("code", g.get("xzqdm"), "name", g.get("xzqmc"), "pcode", g.get("pcode"), "level", g.getOrDefault("level", 3)));
            }
            return out;
        };
        // open before login too: the registration screen picks its region with it
        s.on("GET", "/landCloudWork3/region/queryByPcode.json", children);
        s.on("GET", "/landCloudWork3/region/queryByPcodeByBizId.json", r -> {
            r.me();
            return children.handle(r);
        });
        s.on("GET", "/landCloudWork3/cloudQuery/getXzqByPont.action", r -> {
            Map<String, Object> g = needRegionAt(r, st);
            return rec("xzqdm", g.get("xzqdm"), "xzqmc", g.get("xzqmc"));
        });
        s.on("GET", "/landCloudWork3/cloudQuery/getXzqmcByPont.action", r -> needRegionAt(r, st).get("xzqmc"));
        s.on("GET", "/landCloudWork3/myDailyTask/getXzqmcByPont.action", r -> {
            Map<String, Object> g = needRegionAt(r, st);
            return rec("xzqdm", g.get("xzqdm"), "xzqmc", g.get("xzqmc"));
        });
        // villages: the ownership areas (zrqs) of the seed
        s.on("GET", "/landCloudWork3/myDailyTask/getVillageInfo.action", r -> {
            r.me();
            Map<String, Object> z = regionAt(st, "zrqs", toDouble(r.need("lon"), 0), toDouble(r.need("lat"), 0));
            if (z == null) throw new StubServer.Fail("该位置不在任何村级范围内");
            return rec("code", z.get("szdm"), "name", z.get("szmc"));
        });
        s.on("GET", "/landCloudWork3/myDailyTask/getVillageCode.action", r -> {
            r.me();
            Map<String, Object> z = regionAt(st, "zrqs", toDouble(r.need("lon"), 0), toDouble(r.need("lat"), 0));
            if (z == null) throw new StubServer.Fail("该位置不在任何村级范围内");
            return z.get("szdm");
        });
        // the caller's region packages (RegionInterface.getMultiRegionInfo): one per province of the user's work
        // areas, the one holding the current area the default; each a SQLite file in the app's RegionDb form
        // (table xj) with the seeded regions of that province, built on first demand at <bucket>/regiondb/<id>.db
        s.on("GET", "/landCloudWork3/apk/findRegionByUserId.action", r -> {
            Map<String, Object> u = r.me();
            Map<String, Object> out = new LinkedHashMap<>();
            for (Object a : (List<?>) u.getOrDefault("areas", new ArrayList<>())) {
                String code = State.str(((Map<?, ?>) a).get("countyCode"));
                if (code.length() < 2) continue;
                String id = code.substring(0, 2) + "0000";
                String key = "regiondb/" + id + ".db";
                regionDb(st, st.object(State.str(st.map("oss").get("bucket")), key), id.substring(0, 2));
                Object was = out.get(id);
                boolean current = State.same(((Map<?, ?>) a).get("isCurrent"), 1) || was != null && State.same(((Map<?, ?>) was).get("isdefault"), 1);
                out.put(id, rec("id", id, "version", "1", "iteration", "1", "isdefault", current ? 1 : 0,
                        "dburl", r.base() + "/" + st.map("oss").get("bucket") + "/" + key));
            }
            return new ArrayList<>(out.values());
        });
        // the task's regions with their boxes
        s.on("GET", "/landCloudWork3/myDailyTask/findBizArea.action", r -> {
            Map<String, Object> t = Work.myTask(st, r.myId(), r.need("taskId"));
            List<Object> out = new ArrayList<>();
            for (Object code : (List<?>) t.getOrDefault("regions", new ArrayList<>())) {
                Map<String, Object> g = st.first("regions", "xzqdm", code);
                if (g == null) continue;
                double xmin = toDouble(g.get("xmin"), 0), xmax = toDouble(g.get("xmax"), 0);
                double ymin = toDouble(g.get("ymin"), 0), ymax = toDouble(g.get("ymax"), 0);
                out.add(rec("code", g.get("xzqdm"), "name", g.get("xzqmc"), "pcode", g.get("pcode"), "level", 3, "straightcity", 0,
                        "x", (xmin + xmax) / 2, "y", (ymin + ymax) / 2, "xmin", xmin, "xmax", xmax, "ymin", ymin, "ymax", ymax));
            }
            return out;
        });
    }

    private static synchronized void regionDb(State st, Path file, String province) throws Exception {
        if (Files.isRegularFile(file)) return;
        Files.createDirectories(file.getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.deleteIfExists(tmp);
        try (java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:sqlite:" + tmp)) {
            db.createStatement().execute("CREATE TABLE xj (xzqdm TEXT, xzqmc TEXT, level INTEGER, pcode TEXT,"
                    + " f_xmin DOUBLE, f_xmax DOUBLE, f_ymin DOUBLE, f_ymax DOUBLE)");
            try (java.sql.PreparedStatement i = db.prepareStatement("INSERT INTO xj VALUES (?,?,?,?,?,?,?,?)")) {
                for (Map<String, Object> g : st.list("regions")) {
                    if (!State.str(g.get("xzqdm")).startsWith(province)) continue;
                    i.setString(1, State.str(g.get("xzqdm")));
                    i.setString(2, State.str(g.get("xzqmc")));
                    i.setInt(3, Areas.toInt(State.str(g.getOrDefault("level", 3)), 3));
                    i.setString(4, State.str(g.get("pcode")));
                    i.setDouble(5, toDouble(g.get("xmin"), 0));
                    i.setDouble(6, toDouble(g.get("xmax"), 0));
                    i.setDouble(7, toDouble(g.get("ymin"), 0));
                    i.setDouble(8, toDouble(g.get("ymax"), 0));
                    i.executeUpdate();
                }
            }
        }
        Files.move(tmp, file);
    }

    // ---- shared cloud queries -------------------------------------------------------------------

    private static Map<String, Object> share(State st, String me, String shareId) {
        Map<String, Object> sh = st.byId("cloudShares", shareId);
        if (sh == null || State.same(sh.get("state"), 0)) throw new StubServer.Fail("分享不存在或已撤销");
        boolean allowed = State.same(sh.get("ownerId"), me) || State.listed(sh.get("targetUsers"), me);
        for (Object g : (List<?>) sh.getOrDefault("workGroupIds", new ArrayList<>())) {
            Map<String, Object> wg = st.byId("workGroups", g);
            allowed |= wg != null && People.role(wg, me) > 0;
        }
        if (!allowed) throw new StubServer.Fail(403, "无权查看该分享");
        return sh;
    }

    private static List<Map<String, Object>> sharedQueries(State st, Map<String, Object> sh) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : (List<?>) sh.getOrDefault("queryIds", new ArrayList<>())) {
            Map<String, Object> q = st.byId("cloudQueries", id);
            if (q != null) out.add(Areas.without(q, "userId"));
        }
        return out;
    }

    private static void cloudShares(StubServer s, State st) {
        String w = "/landCloudWork3/cloudQueryShare";
        StubServer.Handler add = r -> {
            String me = r.myId();
            List<Object> ids = new ArrayList<>();
            for (String id : r.need("ids").split(",")) {
                Map<String, Object> q = st.byId("cloudQueries", id.trim());
                if (q == null || !State.same(q.get("userId"), me)) throw new StubServer.Fail("云查询不存在: " + id);
                ids.add(q.get("id"));
            }
            boolean toGroups = r.path.endsWith("addOneToWorkGroups.action");
            List<Object> targets = new ArrayList<>(List.of((Object[]) r.need("targetUsers").split(",")));
            String id = st.nextId();
            st.list("cloudShares").add(rec("id", id, "ownerId", me, "queryIds", ids, "targetUsers", toGroups ? new ArrayList<>() : targets,
                    "workGroupIds", toGroups ? targets : new ArrayList<>(), "sm", r.p("sm", ""), "state", 1, "time", State.now()));
            List<Object> rows = new ArrayList<>();
            rows.add(rec("id", id, "image", ""));
            return new StubServer.Top().with("rows", rows);
        };
        s.on("POST", w + "/addOne.action", add);
        s.on("POST", w + "/addOneToWorkGroups.action", add);
        s.on("POST", w + "/preview.action", r -> sharedQueries(st, share(st, r.myId(), r.need("shareId"))));
        // accepting copies the shared queries into the caller's own list
        StubServer.Handler accept = r -> {
            String me = r.myId();
            Map<String, Object> sh = share(st, me, r.need("shareId"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : sharedQueries(st, sh)) {
                Map<String, Object> c = new LinkedHashMap<>(q);
                c.put("id", st.nextId());
                c.put("userId", me);
                c.put("shareId", sh.get("id"));
                c.put("relId", q.get("id"));
                c.put("reported", 0);
                CloudQueries.analyse(r, st, c);
                st.list("cloudQueries").add(c);
                out.add(Areas.without(c, "userId"));
            }
            return out;
        };
        s.on("POST", w + "/accept.action", accept);
        s.on("POST", w + "/acceptInWorkGroup.action", accept);
        s.on("POST", w + "/cancel.action", r -> {
            Map<String, Object> sh = st.byId("cloudShares", r.need("shareId"));
            if (sh == null || !State.same(sh.get("ownerId"), r.myId())) throw new StubServer.Fail("只能撤销本人的分享");
            sh.put("state", 0);
            return null;
        });
    }

    // ---- task parcels ---------------------------------------------------------------------------

    /** The parcel ids of a JSON array (as the app sends them) or of a comma list. */
    private static List<String> tbIds(String text) {
        List<String> ids = new ArrayList<>();
        Object parsed = text.trim().startsWith("[") ? Json.parse(text) : null;
        for (Object id : parsed instanceof List ? (List<?>) parsed : List.of(text.split(","))) {
            if (!State.str(id).isBlank()) ids.add(State.str(id).trim());
        }
        return ids;
    }

    private static void parcels(StubServer s, State st) {
        // which of the parcels another surveyor holds (data: parcel id -> held by another); tbIds: a JSON array
        s.on("POST", "/bizmcore/assign/checkRecordByTbIds", r -> {
            String me = r.myId();
            Work.myTask(st, me, r.need("bizId"));
            Map<String, Object> out = new LinkedHashMap<>();
            for (String id : tbIds(r.need("tbIds"))) {
                Map<String, Object> p = st.byId("parcels", id);
                Object owner = p == null ? null : p.get("userId");
                out.put(id, owner != null && !State.str(owner).isEmpty() && !State.same(owner, me));
            }
            return out;
        });
        s.on("POST", "/bizmcore/assign/claim", r -> {
            String me = r.myId();
            Work.myTask(st, me, r.need("bizId"));
            List<Object> claimed = new ArrayList<>();
            for (String id : tbIds(r.need("tbIds"))) {
                Map<String, Object> p = st.byId("parcels", id.trim());
                if (p == null || !State.same(p.get("bizId"), r.p("bizId"))) throw new StubServer.Fail("图斑不存在: " + id);
                Object owner = p.get("userId");
                if (owner != null && !State.str(owner).isEmpty() && !State.same(owner, me)) throw new StubServer.Fail("图斑已被他人领取: " + p.get("tbbh"));
                p.put("userId", me);
                claimed.add(p.get("id"));
            }
            return claimed;
        });
        s.on("GET", "/bizmcore/assign/queryMyClaimDataIds", r -> {
            String me = r.myId();
            Work.myTask(st, me, r.need("bizId"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : st.where("parcels", "bizId", r.p("bizId"))) {
                if (State.same(p.get("userId"), me)) out.add(p.get("id"));
            }
            return out;
        });
        s.on("POST", "/land/taskData/queryTbSubmitStatusByForm", r -> {
            Work.myTask(st, r.myId(), r.need("bizId"));
            List<Object> out = new ArrayList<>();
            for (String id : r.need("ids").split(",")) {
                Map<String, Object> p = st.byId("parcels", id.trim());
                if (p != null) out.add(rec("f_id", p.get("id"), "f_status", p.get("state"), "f_submit_userid", p.get("userId")));
            }
            return out;
        });
        // signed PUT addresses for the media of one parcel; the header goes with the PUT
        s.on("POST", "/landCloudWork3/tempUrl/getTempWriteUrl.action", r -> {
            String me = r.myId();
            Map<String, Object> q = r.jsonObj();
            Work.myTask(st, me, State.str(q.get("bizid")));
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) q.getOrDefault("medias", new ArrayList<>())) {
                Map<?, ?> m = (Map<?, ?>) o;
                String key = "task/" + q.get("bizid") + "/" + q.get("fid") + "/" + m.get("id") + "." + m.get("type");
                String write = Gateway.signedPut(st, r.base(), "survey-media", key);
                out.add(rec("id", m.get("id"), "writeUrl", write, "readUrl", r.base() + "/survey-media/" + key,
                        "header", "Content-Type:application/octet-stream"));
            }
            return out;
        });
        s.on("POST", "/bizcore/media/uploadAttach", r -> {
            String me = r.myId();
            Work.myTask(st, me, r.need("bizId"));
            String id = st.nextId();
            st.list("attaches").add(rec("id", id, "userId", me, "bizId", r.p("bizId"), "tbId", r.p("tbId", ""), "xzqdm", r.p("xzqdm", ""),
                    "serverpath", r.need("url"), "downloadUrl", r.p("url"), "ext", r.p("ext", ""), "fileName", r.p("fileName", ""),
                    "mediasize", r.p("fileSize", "0"), "sm3", r.p("sm3", ""), "time", State.now()));
            return id;
        });
        StubServer.Handler attaches = r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : st.where("attaches", "bizId", r.need("bizId"))) {
                if (r.p("tbId") == null || State.same(a.get("tbId"), r.p("tbId"))) out.add(a);
            }
            return out;
        };
        s.on("POST", "/bizcore/media/getCloudAttach", attaches);
        // the task data package uploaded to the object store under filePath
        s.on("POST", "/landCloudWork3/myDailyTask/upload.action", r -> {
            String me = r.myId();
            Work.myTask(st, me, r.need("bizId"));
            String filePath = r.need("filePath").replaceFirst("^/+", "");
            String[] bk = filePath.startsWith("http") ? filePath.replaceFirst("^https?://[^/]+/", "").split("/", 2) : new String[]{"survey-media", filePath};
            Path p = st.object(bk[0], bk.length > 1 ? bk[1] : "");
            if (!Files.isRegularFile(p)) throw new StubServer.Fail("上传包不存在: " + r.p("filePath"));
            String id = st.nextId();
            st.list("taskUploads").add(rec("id", id, "userId", me, "bizId", r.p("bizId"), "filePath", r.p("filePath"), "size", Files.size(p),
                    "uploadType", r.p("uploadType", "0"), "time", State.now()));
            return rec("id", id, "spot", rec("check", new ArrayList<>()), "media", rec("check", new ArrayList<>()));
        });
    }

    // ---- snap media -----------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static void media(StubServer s, State st) {
        // a multipart file into the object store plus its media record; data: the server path
        s.on("POST", "/landCloudWork3/appMedia/uploadAttach.action", r -> {
            String me = r.myId();
            byte[] file = r.files.get("file");
            if (file == null) throw new StubServer.Fail("缺少文件");
            String id = st.nextId();
            String key = "media/" + me + "/" + r.p("gallaryid", "0") + "/" + id + "." + r.p("ext", "jpg");
            Path p = st.object("survey-media", key);
            Files.createDirectories(p.getParent());
            Files.write(p, file);
            st.list("medias").add(rec("id", id, "userId", me, "bizId", r.p("bizId", ""), "galleryid", r.p("gallaryid", ""), "tbId", r.p("gallaryid", ""),
                    "serverpath", key, "downloadUrl", r.base() + "/survey-media/" + key, "mediasize", file.length,
                    "deviceSource", r.p("deviceSource", ""), "time", State.now()));
            return key;
        });
        // media records sent as JSON (one or a list); data: how many were stored
        s.on("POST", "/landCloudWork3/appMedia/uploadMedia.action", r -> {
            String me = r.myId();
            List<Object> items = r.json instanceof List ? (List<Object>) r.json : List.of(r.jsonObj());
            int n = 0;
            for (Object o : items) {
                Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
                m.putIfAbsent("id", st.nextId());
                m.put("userId", me);
                st.list("medias").removeIf(x -> State.same(x.get("id"), m.get("id")));
                st.list("medias").add(m);
                n++;
            }
            return n;
        });
        s.on("GET", "/landCloudWork3/appMedia/delMediaById.action", r -> {
            String me = r.myId();
            if (!st.list("medias").removeIf(m -> State.same(m.get("id"), r.p("id")) && State.same(m.get("userId"), me))) {
                throw new StubServer.Fail("媒体不存在");
            }
            return null;
        });
        StubServer.Handler byParcel = r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : st.list("medias")) {
                if ((r.p("bizId") == null || State.same(m.get("bizId"), r.p("bizId"))) && State.same(m.get("tbId"), r.need("tbId"))) {
                    out.add(Areas.based(Areas.without(m, "userId"), r.base()));
                }
            }
            return out;
        };
        s.on("POST", "/landCloudWork3/myDailyTask/getTaskAttahchInfo.action", byParcel);
        s.on("GET", "/landCloudWork3/myDailyTask/getTaskAttahchInfo.action", byParcel);
        s.on("POST", "/bizcore/media/getCloudMedia", byParcel);
        s.on("POST", "/landCloudWork3/appMedia/getNonentity.action", r -> {
            r.me();
            List<Object> missing = new ArrayList<>();
            for (String id : r.need("ids").split(",")) {
                if (!id.isBlank() && st.byId("medias", id.trim()) == null) missing.add(id.trim());
            }
            return missing;
        });
    }
}
