// Stand-in server (stubs/server): the snap ("随手拍") cloud disk of the business server: snaps uploaded as a
// package of records, the list of my snaps, basic-info edits, deletion, the operation records that the
// two-way sync exchanges (the app's pending operations arrive as a SQLite file, read with sqlite-jdbc), the
// PDF archive of one snap (from the app's record, or from the cloud disk's by its id), and the user's snap-sharing switch.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Areas.rec;

final class Snaps {
    private Snaps() {
    }

    static void install(StubServer s, State st) {
        String w = "/landCloudWork3";

        // the package of snaps the upload screen sends: a JSON list of snaps, each with its media
        s.on("POST", w + "/jctb/uploadAppBasic.action", r -> {
            String me = r.myId();
            byte[] file = r.files.get("file");
            if (file == null) throw new StubServer.Fail("缺少上传包");
            Object pack = Json.parse(new String(file, StandardCharsets.UTF_8));
            if (!(pack instanceof List)) throw new StubServer.Fail("上传包格式错误");
            List<Object> ids = new ArrayList<>();
            for (Object o : (List<?>) pack) {
                Map<String, Object> g = snapFrom(cast(o), me);
                boolean existed = snap(st, (String) g.get("id"), me) != null;
                putSnap(st, g);
                oper(st, me, 1, (String) g.get("id"), null, existed ? 2 : 1, Json.write(Areas.without(g, "userId")), null);
                Object list = cast(o).get("list");
                if (list instanceof List) {
                    for (Object mo : (List<?>) list) {
                        Map<String, Object> m = new LinkedHashMap<>(cast(mo));
                        m.put("galleryid", g.get("id"));
                        m.put("userId", me);
                        putMedia(st, m);
                        oper(st, me, 3, State.str(m.get("id")), State.str(g.get("id")), 1, Json.write(Areas.without(m, "userId")), null);
                    }
                }
                ids.add(rec("oldId", g.get("id"), "newId", g.get("id")));
            }
            return new StubServer.Top().with("basicIds", ids).with("checkList", new ArrayList<>()).with("data", ids.size());
        });

        // the user's switch for sharing their snaps (isShare 1 or 0)
        s.on("POST", w + "/jctb/saveShareSetting.action", r -> {
            String v = r.need("isShare");
            if (!"1".equals(v) && !"0".equals(v)) throw new StubServer.Fail("isShare 只能是 1 或 0");
            st.map("snapShare").put(r.myId(), "1".equals(v));
            return null;
        });

        // my snaps on the cloud disk, newest first
        s.on("GET", w + "/jctb/getBasicListForApp.action", r -> {
            String me = r.myId();
            List<Map<String, Object>> mine = new ArrayList<>(st.where("snaps", "userId", me));
            mine.sort(Comparator.comparingLong((Map<String, Object> g) -> Areas.toLong(g.get("time"), 0)).reversed());
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> g : Areas.page(mine, Areas.toInt(r.p("page", "1"), 1), Areas.toInt(r.p("rows", "30"), 30))) {
                rows.add(Areas.without(g, "userId"));
            }
            return new StubServer.Top().with("rows", rows).with("total", mine.size());
        });

        // the basic information of one snap: heading, type, description
        s.on("GET", w + "/jctb/updateAppbasic.action", r -> {
            String me = r.myId();
            Map<String, Object> g = snap(st, r.need("id"), me);
            if (g == null) throw new StubServer.Fail("随手拍不存在");
            if (r.p("heading") != null) g.put("heading", r.p("heading"));
            if (r.p("type") != null) g.put("type", r.p("type"));
            if (r.p("desc") != null) g.put("desc", r.p("desc"));
            g.put("time", System.currentTimeMillis());
            oper(st, me, 1, (String) g.get("id"), null, 2, Json.write(Areas.without(g, "userId")), null);
            return null;
        });

        s.on("POST", w + "/sync/deleteGallery.action", r -> {
            String me = r.myId();
            String id = r.need("id");
            if (snap(st, id, me) == null) throw new StubServer.Fail("随手拍不存在");
            deleteSnap(st, id);
            oper(st, me, 1, id, null, 3, null, null);
            return null;
        });

        // the operations on the given snaps (comma-joined baseId), after lastSyncTime when given
        s.on("GET", w + "/sync/getSyncOne.action", r -> {
            String me = r.myId();
            long after = Areas.toLong(r.p("lastSyncTime", "0"), 0);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : st.where("snapOpers", "userId", me)) {
                boolean mineObj = State.listed(r.need("baseId"), o.get("objid")) || State.listed(r.need("baseId"), o.get("parentobjid"));
                if (mineObj && Areas.toLong(o.get("opttime"), 0) > after) out.add(Areas.without(o, "userId"));
            }
            return out;
        });

        // the app's pending operations (a SQLite file of table operrecord) after it applied ours (ids)
        s.on("POST", w + "/sync/uploadSync.action", r -> {
            String me = r.myId();
            byte[] file = r.files.get("file");
            if (file != null) {
                Path db = Files.createTempFile(st.dataDir(), "sync", ".db");
                Files.write(db, file);
                try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db);
                     Statement q = c.createStatement();
                     ResultSet rs = q.executeQuery("select * from operrecord order by cast(f_opttime as integer)")) {
                    while (rs.next()) {
                        apply(st, me, rs.getString("f_id"), rs.getInt("f_objtype"), rs.getString("f_objid"),
                                rs.getString("f_parentobjid"), rs.getInt("f_opttype"), rs.getString("f_data"));
                    }
                } finally {
                    Files.deleteIfExists(db);
                }
            }
            return System.currentTimeMillis();
        });

        // the archive of one snap (basicAppInfo: the snap and its photos as JSON) as a PDF document
        s.on("POST", w + "/export/pdfByTaskInfo.action", r -> {
            r.me();
            Map<String, Object> info = cast(Json.parse(r.need("basicAppInfo")));
            List<String> lines = new ArrayList<>();
            lines.add("Snap archive (template " + r.p("templateId", "") + ")");
            for (String k : new String[]{"heading", "name", "type", "desc", "lon", "lat", "mj", "username"}) {
                if (info.get(k) != null) lines.add(k + ": " + State.str(info.get(k)));
            }
            Object list = info.get("list");
            if (list instanceof List) {
                for (Object m : (List<?>) list) lines.add("photo: " + State.str(cast(m).get("serverpath")));
            }
            return new StubServer.Reply(200, "application/pdf", Pdf.of(lines));
        });
        // the archive of one of my snaps on the cloud disk, by its id and a snap template, as a PDF document (the copy of C36)
        s.on("GET", w + "/export/pdf.action", r -> {
            String me = r.myId();
            Map<String, Object> g = snap(st, r.need("id"), me);
            if (g == null) throw new StubServer.Fail("随手拍不存在，请先上传");
            Map<String, Object> t = st.first("archiveTemplates", "id", r.need("templateId"));
            if (t == null || !State.same(t.get("type"), 1)) throw new StubServer.Fail("模板不存在");
            List<String> lines = new ArrayList<>();
            lines.add("Snap archive " + g.get("id") + " (template " + t.get("name") + ")");
            for (String k : new String[]{"heading", "name", "type", "desc", "lon", "lat", "mj"}) {
                if (g.get(k) != null) lines.add(k + ": " + State.str(g.get(k)));
            }
            for (Map<String, Object> m : st.where("snapMedias", "galleryid", g.get("id"))) lines.add("photo: " + State.str(m.get("serverpath")));
            return new StubServer.Reply(200, "application/pdf", Pdf.of(lines));
        });
    }

    /** Applies one operation of the app to my cloud disk and keeps it for my other devices. */
    private static void apply(State st, String me, String id, int objType, String objId, String parentId, int operType, String data) {
        if (objType == 1) {
            if (operType == 3) {
                deleteSnap(st, objId);
            } else if (data != null && !data.isEmpty()) {
                putSnap(st, snapFrom(cast(Json.parse(data)), me));
            }
        } else if (objType == 3) {
            if (operType == 3) {
                st.list("snapMedias").removeIf(m -> State.same(m.get("id"), objId));
            } else if (data != null && !data.isEmpty()) {
                Map<String, Object> m = new LinkedHashMap<>(cast(Json.parse(data)));
                m.put("galleryid", parentId);
                m.put("userId", me);
                putMedia(st, m);
            }
        }
        oper(st, me, objType, objId, parentId, operType, data, id);
    }

    /** A snap record from the app's fields (short keys or the f_ columns). */
    private static Map<String, Object> snapFrom(Map<String, Object> o, String me) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", pick(o, "id", "f_id"));
        g.put("userId", me);
        for (String[] k : new String[][]{{"heading", "f_GalleryName"}, {"name", "f_name"}, {"type", "f_type"}, {"desc", "f_desc"},
                {"shape", "f_shape"}, {"createtime", "f_createtime"}, {"cloudId", "f_cloudId"}, {"vipCloudId", "f_vipCloudId"},
                {"myCloudId", "f_webCloudId"}, {"f_requestid", "requestid"}, {"lon", "f_lon"}, {"lat", "f_lat"}, {"mj", "f_mj"},
                {"shareId", "f_fromid"}, {"ori", "f_gallery_type"}}) {
            Object v = pick(o, k[0], k[1]);
            if (v != null) g.put(k[0], v);
        }
        g.put("time", Areas.toLong(pick(o, "time", "f_lastmodifytime"), System.currentTimeMillis()));
        if (g.get("id") == null || State.str(g.get("id")).isEmpty()) throw new StubServer.Fail("随手拍缺少id");
        return g;
    }

    private static Object pick(Map<String, Object> o, String a, String b) {
        return o.containsKey(a) ? o.get(a) : o.get(b);
    }

    private static Map<String, Object> snap(State st, String id, String me) {
        for (Map<String, Object> g : st.where("snaps", "id", id)) {
            if (State.same(g.get("userId"), me)) return g;
        }
        return null;
    }

    private static void putSnap(State st, Map<String, Object> g) {
        st.list("snaps").removeIf(x -> State.same(x.get("id"), g.get("id")));
        st.list("snaps").add(g);
    }

    private static void putMedia(State st, Map<String, Object> m) {
        st.list("snapMedias").removeIf(x -> State.same(x.get("id"), m.get("id")));
        st.list("snapMedias").add(m);
    }

    private static void deleteSnap(State st, String id) {
        st.list("snaps").removeIf(g -> State.same(g.get("id"), id));
        st.list("snapMedias").removeIf(m -> State.same(m.get("galleryid"), id));
    }

    private static void oper(State st, String me, int objType, String objId, String parentId, int operType, String data, String id) {
        st.list("snapOpers").add(rec("id", id == null ? st.nextId() : id, "userId", me, "objid", objId, "objtype", objType,
                "opttype", operType, "optuserid", me, "opttime", String.valueOf(System.currentTimeMillis()), "optori", 1,
                "parentobjid", parentId, "data", data));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        if (!(o instanceof Map)) throw new StubServer.Fail("数据格式错误");
        return (Map<String, Object>) o;
    }

    /** A one-page PDF of text lines (Helvetica; characters outside Latin-1 as \\uXXXX). */
    static final class Pdf {
        static byte[] of(List<String> lines) {
            StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 790 Td 14 TL\n");
            for (String l : lines) {
                StringBuilder e = new StringBuilder();
                for (char ch : l.toCharArray()) {
                    if (ch == '(' || ch == ')' || ch == '\\') e.append('\\').append(ch);
                    else if (ch < 32 || ch > 126) e.append(String.format("\\\\u%04x", (int) ch));
                    else e.append(ch);
                }
                text.append('(').append(e).append(") ' \n");
            }
            text.append("ET");
            String[] objs = {
                    "<< /Type /Catalog /Pages 2 0 R >>",
                    "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                    "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            List<Integer> offsets = new ArrayList<>();
            for (int i = 0; i < objs.length; i++) {
                offsets.add(pdf.length());
                pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
            }
            int xref = pdf.length();
            pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
            for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
            pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
            return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
        }
    }
}
