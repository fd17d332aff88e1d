// Stand-in server (stubs/server): the cloud queries of the business server (/landCloudWork3/cloudQuery/...).
// A query item is analysed when it is added: its shape (the param's range, or the box of the region it
// names) is overlaid on the seeded reference polygons (land classes, basic farmland, ownership areas)
// and the areas are written, with a picture, into the item's SQLite result database in the object store.
// A query for the latest imagery over a shape (addCloudQueryByTag) is kept apart from the user's queries: its
// picture of the shape's extent goes to the object store, and its result names the newest imagery the server holds.
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static stubserver.Areas.rec;
import static stubserver.Areas.toDouble;

final class CloudQueries {
    private CloudQueries() {
    }

    private static final String W = "/landCloudWork3/cloudQuery";
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double SQUARE_METERS_PER_MU = 10000.0 / 15.0;

    static void install(StubServer s, State st) {
        // a new query item: analysed at once; the reply names its region and its server id
        s.on("POST", W + "/addOne.action", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> param = paramOf(r);
            List<double[][]> shape = shapeOf(st, param);
            if (shape.isEmpty()) throw new StubServer.Fail("查询范围为空");
            double[] c = centroid(shape);
            Map<String, Object> g = Field.regionAt(st, "regions", c[0], c[1]);
            if (g == null || !State.str(g.get("xzqdm")).startsWith(State.str(me.get("regionCode")))) {
                throw new StubServer.Fail("查询范围超出云查询权限范围");
            }
            Map<String, Object> z = Field.regionAt(st, "zrqs", c[0], c[1]);
            String time = State.now();
            Map<String, Object> q = rec("id", st.nextId(), "requestId", r.need("requestId"), "userId", me.get("id"),
                    "tag", r.p("cloudTag", ""), "num", r.p("num", ""), "nodeId", r.p("nodeId", ""), "type", toInt(r.p("type")),
                    "analyzeType", toInt(r.p("analyzeType")), "param", r.p("param"), "name", z == null ? g.get("xzqmc") : z.get("zrqmc"),
                    "xzqdm", g.get("xzqdm"), "lon", c[0], "lat", c[1], "querytime", time, "replyTime", time, "relId", "",
                    "shareId", "", "reported", 0, "isDeleted", 0);
            analyse(r, st, q);
            st.list("cloudQueries").add(q);
            return rec("id", q.get("id"), "xzqdm", q.get("xzqdm"), "name", q.get("name"));
        });
        // the items of the user's requests, by kind (analyzeType 0 queries, 1 analyses)
        s.on("GET", W + "/listByUser.action", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> q : mine(st, r.myId())) {
                if (State.same(q.get("analyzeType"), r.p("analyzeType", "0"))) rows.add(row(q));
            }
            return new StubServer.Top().with("rows", rows).with("total", rows.size());
        });
        // the finished items whose results the app has not reported as received
        s.on("POST", W + "/list.action", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> q : mine(st, r.myId())) {
                if (State.same(q.get("reported"), 0)) {
                    rows.add(rec("id", q.get("id"), "requestId", q.get("requestId"), "tag", q.get("tag"), "num", q.get("num"),
                            "mark", q.get("analyzeType"), "result", q.get("result")));
                }
            }
            return new StubServer.Top().with("rows", rows).with("total", rows.size());
        });
        s.on("POST", W + "/report.action", r -> {
            int n = 0;
            for (String id : r.need("ids").split(",")) {
                for (Map<String, Object> q : mine(st, r.myId())) {
                    if (State.same(q.get("id"), id.trim())) {
                        q.put("reported", 1);
                        n++;
                    }
                }
            }
            return n;
        });
        s.on("POST", W + "/queryById.action", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> q : mine(st, r.myId())) {
                if (State.same(q.get("id"), r.need("cloudId"))) rows.add(row(q));
            }
            if (rows.isEmpty()) throw new StubServer.Fail("云查询不存在");
            return new StubServer.Top().with("rows", rows).with("total", 1);
        });
        s.on("POST", W + "/getCloudQuerysByRequestId.action", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : request(st, r.myId(), r.need("requestId"))) out.add(row(q));
            return out;
        });
        s.on("GET", W + "/getDetailThird.action", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : request(st, r.myId(), r.need("requestId"))) out.add(rec("tag", q.get("tag"), "result", q.get("result")));
            return out;
        });
        s.on("POST", W + "/alterNameByRequestId.action", r -> {
            for (Map<String, Object> q : request(st, r.myId(), r.need("requestId"))) q.put("num", r.need("name"));
            return null;
        });
        s.on("POST", W + "/deleteByRequestId.action", r -> {
            for (Map<String, Object> q : request(st, r.myId(), r.need("requestId"))) q.put("isDeleted", 1);
            return null;
        });
        // the latest imagery over a shape (a result's 最新影像): a query of its own kind, outside the user's query list,
        // answered at once from the newest imagery the server holds; its param names the result's id
        s.on("POST", W + "/addCloudQueryByTag.action", r -> {
            Map<String, Object> param = paramOf(r);
            List<double[][]> shape = shapeOf(st, param);
            if (shape.isEmpty()) throw new StubServer.Fail("查询范围为空");
            String id = st.nextId(), requestId = st.randomHex(16), key = "cloud/" + requestId + "/" + id + ".png";
            Path file = st.object("survey-media", key);
            Files.createDirectories(file.getParent());
            Files.write(file, picture(st, shape));
            param.put("id", id);
            double[] b = bounds(shape);
            st.list("imageQueries").add(rec("id", id, "requestId", requestId, "userId", r.myId(), "tag", r.need("tag"),
                    "type", toInt(r.p("type")), "analyzeType", 0, "param", Json.write(param), "lon", toDouble(r.p("lon"), 0),
                    "lat", toDouble(r.p("lat"), 0), "querytime", State.now(), "state", 1,
                    "images", r.base() + "/survey-media/" + key, "location", Json.write(List.of(List.of(b[0], b[1]), List.of(b[2], b[3])))));
            return requestId;
        });
        // the state of a request's imagery queries; a finished one's param names its result
        s.on("GET", W + "/getSimple.action", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : st.where("imageQueries", "requestId", r.need("requestId"))) {
                if (State.same(q.get("userId"), r.myId()) && State.same(q.get("analyzeType"), r.p("analyzeType", "0"))) {
                    out.add(rec("id", q.get("id"), "requestId", q.get("requestId"), "state", q.get("state"), "param", q.get("param")));
                }
            }
            if (out.isEmpty()) throw new StubServer.Fail("云查询不存在");
            return out;
        });
        // a finished imagery query's result under the key of its tag: the newest imagery's picture of the shape's extent,
        // the extent's corners (SW, NE) and the imagery's attributes
        s.on("GET", W + "/getCloudResultById.action", r -> {
            Map<String, Object> q = st.byId("imageQueries", r.need("id"));
            if (q == null || !State.same(q.get("userId"), r.myId()) || !State.same(q.get("tag"), r.need("tag"))) {
                throw new StubServer.Fail("云查询结果不存在");
            }
            Map<String, Object> images = new LinkedHashMap<>();
            Map<String, Object> latest = null;
            for (Map<String, Object> t : st.where("analyzeTemporals", "analyzeType", "遥感影像分析")) {
                if (latest == null || State.str(t.get("time")).compareTo(State.str(latest.get("time"))) > 0) latest = t;
            }
            if (latest != null) {
                images.put(State.str(latest.get("name")), rec("attributes", List.of(rec("name", latest.get("name"), "time", latest.get("time"))),
                        "images", q.get("images"), "location", q.get("location")));
            }
            return rec(State.same(q.get("tag"), "I查询最新遥感影像") ? "IQDLFX" : "Image_Analyze", images);
        });
        // the analysis report of a request's items of one tag, and its archive from a report template: PDFs of the tables
        s.on("GET", "/landCloudWork3/export/pdfAnalyze.action", r -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> q : request(st, r.myId(), r.need("requestId"))) {
                if (State.same(q.get("tag"), r.need("tag"))) items.add(q);
            }
            if (items.isEmpty()) throw new StubServer.Fail("云查询不存在");
            return new StubServer.Reply(200, "application/pdf", Snaps.Pdf.of(report(st, "Analysis report " + r.need("tag"), items)));
        });
        s.on("POST", "/landCloudWork3/export/pdfCloud.action", r -> {
            List<Map<String, Object>> items = request(st, r.myId(), r.need("requestId"));
            Map<String, Object> t = st.first("archiveTemplates", "id", r.need("templateId"));
            if (t == null || !State.same(t.get("type"), 2)) throw new StubServer.Fail("模板不存在");
            return new StubServer.Reply(200, "application/pdf", Snaps.Pdf.of(report(st, "Archive " + t.get("name"), items)));
        });
    }

    /** The query's shape and settings, sent as the JSON text of "param". */
    private static Map<String, Object> paramOf(StubServer.Req r) {
        try {
            return asMap(Json.parse(r.need("param")));
        } catch (RuntimeException e) {
            throw new StubServer.Fail("查询参数有误");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static int toInt(String s) {
        return Areas.toInt(s == null ? "" : s, 0);
    }

    private static List<Map<String, Object>> mine(State st, String me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> q : st.where("cloudQueries", "userId", me)) {
            if (!State.same(q.get("isDeleted"), 1)) out.add(q);
        }
        return out;
    }

    private static List<Map<String, Object>> request(State st, String me, String requestId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> q : mine(st, me)) {
            if (State.same(q.get("requestId"), requestId)) out.add(q);
        }
        if (out.isEmpty()) throw new StubServer.Fail("云查询不存在");
        return out;
    }

    /** An item as the lists give it (mod 0 only is the user's own query list). */
    private static Map<String, Object> row(Map<String, Object> q) {
        return Areas.without(q, "userId", "reported", "lon", "lat");
    }

    // ---- the analysis ---------------------------------------------------------------------------

    /** The query's rings (lon/lat): the param's range, else the box of the region it names. */
    static List<double[][]> shapeOf(State st, Map<String, Object> param) {
        String range = State.str(param.getOrDefault("range", ""));
        List<double[][]> rings = new ArrayList<>();
        Matcher m = Pattern.compile("\\(([^()]+)\\)").matcher(range);
        while (m.find()) {
            String[] points = m.group(1).trim().split("\\s*,\\s*");
            if (points.length < 3) continue;
            double[][] ring = new double[points.length][];
            for (int i = 0; i < points.length; i++) {
                String[] xy = points[i].trim().split("\\s+");
                ring[i] = new double[]{Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
            }
            rings.add(ring);
        }
        if (rings.isEmpty() && !State.str(param.getOrDefault("xzqdm", "")).isEmpty()) {
            Map<String, Object> g = st.first("regions", "xzqdm", param.get("xzqdm"));
            if (g != null) rings.add(box(g));
        }
        return rings;
    }

    private static double[][] box(Map<String, Object> g) {
        double x0 = toDouble(g.get("xmin"), 0), x1 = toDouble(g.get("xmax"), 0), y0 = toDouble(g.get("ymin"), 0), y1 = toDouble(g.get("ymax"), 0);
        return new double[][]{{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}};
    }

    @SuppressWarnings("unchecked")
    private static double[][] ring(Object points) {
        List<Object> list = (List<Object>) points;
        double[][] ring = new double[list.size()][];
        for (int i = 0; i < list.size(); i++) {
            List<Object> p = (List<Object>) list.get(i);
            ring[i] = new double[]{toDouble(p.get(0), 0), toDouble(p.get(1), 0)};
        }
        return ring;
    }

    private static double[] centroid(List<double[][]> rings) {
        double x = 0, y = 0;
        int n = 0;
        for (double[][] ring : rings) {
            for (double[] p : ring) {
                x += p[0];
                y += p[1];
                n++;
            }
        }
        return new double[]{x / n, y / n};
    }

    /** The ring's area in square metres (lon/lat projected on a plane at the latitude lat0). */
    static double area(double[][] ring, double lat0) {
        double k = Math.toRadians(1) * EARTH_RADIUS;
        double cos = Math.cos(Math.toRadians(lat0));
        double sum = 0;
        for (int i = 0, j = ring.length - 1; i < ring.length; j = i++) {
            sum += (ring[j][0] * cos * k) * (ring[i][1] * k) - (ring[i][0] * cos * k) * (ring[j][1] * k);
        }
        return Math.abs(sum) / 2;
    }

    /** The part of subject inside the convex polygon clip (Sutherland-Hodgman). */
    static double[][] clip(double[][] subject, double[][] clip) {
        List<double[]> out = new ArrayList<>(List.of(subject));
        double orient = signedArea(clip) >= 0 ? 1 : -1;
        for (int i = 0; i < clip.length && !out.isEmpty(); i++) {
            double[] a = clip[i], b = clip[(i + 1) % clip.length];
            List<double[]> in = out;
            out = new ArrayList<>();
            for (int j = 0; j < in.size(); j++) {
                double[] p = in.get(j), q = in.get((j + 1) % in.size());
                boolean pIn = side(a, b, p) * orient >= 0, qIn = side(a, b, q) * orient >= 0;
                if (pIn) out.add(p);
                if (pIn != qIn) out.add(cross(a, b, p, q));
            }
        }
        return out.toArray(new double[0][]);
    }

    private static double signedArea(double[][] r) {
        double s = 0;
        for (int i = 0, j = r.length - 1; i < r.length; j = i++) s += r[j][0] * r[i][1] - r[i][0] * r[j][1];
        return s;
    }

    private static double side(double[] a, double[] b, double[] p) {
        return (b[0] - a[0]) * (p[1] - a[1]) - (b[1] - a[1]) * (p[0] - a[0]);
    }

    private static double[] cross(double[] a, double[] b, double[] p, double[] q) {
        double a1 = b[1] - a[1], b1 = a[0] - b[0], c1 = a1 * a[0] + b1 * a[1];
        double a2 = q[1] - p[1], b2 = p[0] - q[0], c2 = a2 * p[0] + b2 * p[1];
        double det = a1 * b2 - a2 * b1;
        return new double[]{(b2 * c1 - b1 * c2) / det, (a1 * c2 - a2 * c1) / det};
    }

    /** The area (mu) of the query's rings inside the convex reference ring. */
    private static double overlapMu(List<double[][]> shape, double[][] reference, double lat0) {
        double m2 = 0;
        for (double[][] ring : shape) {
            double[][] part = clip(ring, reference);
            if (part.length >= 3) m2 += area(part, lat0);
        }
        return m2 / SQUARE_METERS_PER_MU;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The query items of the seeded nodes whose request names include name (the name or name_year). */
    private static Map<String, Object> itemNamed(State st, String name) {
        for (Map<String, Object> node : st.list("cloudNodes")) {
            for (Object o : (List<?>) node.getOrDefault("items", new ArrayList<>())) {
                Map<String, Object> item = asMap(o);
                String itemName = State.str(item.get("name"));
                if (name.equals(itemName) || name.startsWith(itemName + "_")) return item;
            }
        }
        return null;
    }

    /**
     * Analyses the item q: each analysis its param names gets its table (one JSON row per class)
     * and a picture; the item's result database goes to the object store and q.result names it.
     */
    static void analyse(StubServer.Req r, State st, Map<String, Object> q) throws Exception {
        Map<String, Object> param = asMap(Json.parse(State.str(q.get("param"))));
        List<double[][]> shape = shapeOf(st, param);
        double lat0 = centroid(shape)[1];
        double totalMu = 0;
        for (double[][] ring : shape) totalMu += area(ring, lat0) / SQUARE_METERS_PER_MU;
        String id = State.str(q.get("id"));
        String key = "cloud/" + q.get("requestId") + "/" + id + ".db";
        Path file = st.object("survey-media", key);
        Files.createDirectories(file.getParent());
        Files.deleteIfExists(file);
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + file)) {
            try (Statement s = db.createStatement()) {
                s.execute("CREATE TABLE result (id TEXT, state INTEGER, resultTime TEXT, mj REAL, isLongPolygon INTEGER)");
                s.execute("CREATE TABLE cloud_image (cloudId TEXT, analyseName TEXT, imageType INTEGER, date TEXT, pic BLOB, imgPath TEXT, wkt TEXT)");
                s.execute("CREATE TABLE cloud_table (cloudId TEXT, analyseName TEXT, date TEXT, rowIndex INTEGER, content TEXT)");
            }
            try (PreparedStatement p = db.prepareStatement("INSERT INTO result VALUES (?, 1, ?, ?, 0)")) {
                p.setString(1, id);
                p.setString(2, State.str(q.get("replyTime")));
                p.setDouble(3, round2(totalMu));
                p.execute();
            }
            for (String analysis : State.str(param.getOrDefault("analyzetype", "")).split("、")) {
                if (analysis.isEmpty()) continue;
                Map<String, Object> item = itemNamed(st, analysis);
                List<String> dates = new ArrayList<>();
                for (Object year : (List<?>) (item == null ? new ArrayList<>() : item.getOrDefault("years", new ArrayList<>()))) {
                    dates.add(year + "-12-31");
                }
                if (dates.isEmpty()) dates.add("");
                for (String date : dates) {
                    List<Map<String, Object>> rows = rows(st, item == null ? "" : State.str(item.get("tablename")), shape, lat0, totalMu);
                    try (PreparedStatement p = db.prepareStatement("INSERT INTO cloud_table VALUES (?, ?, ?, ?, ?)")) {
                        for (int i = 0; i < rows.size(); i++) {
                            p.setString(1, id);
                            p.setString(2, analysis);
                            p.setString(3, date);
                            p.setInt(4, i);
                            p.setString(5, Json.write(rows.get(i)));
                            p.execute();
                        }
                    }
                    try (PreparedStatement p = db.prepareStatement("INSERT INTO cloud_image VALUES (?, ?, 0, ?, ?, '', ?)")) {
                        p.setString(1, id);
                        p.setString(2, analysis);
                        p.setString(3, date);
                        p.setBytes(4, picture(st, shape));
                        p.setString(5, extentWkt(shape));
                        p.execute();
                    }
                }
            }
        }
        q.put("state", 1);
        q.put("mark", q.get("analyzeType"));
        q.put("area", round2(totalMu));
        q.put("result", r.base() + "/survey-media/" + key);
    }

    /** The report's lines: each item's name, area and the rows of each analysis its param names. */
    private static List<String> report(State st, String title, List<Map<String, Object>> items) {
        List<String> lines = new ArrayList<>();
        lines.add(title);
        for (Map<String, Object> q : items) {
            Map<String, Object> param = asMap(Json.parse(State.str(q.get("param"))));
            List<double[][]> shape = shapeOf(st, param);
            double lat0 = centroid(shape)[1];
            lines.add(q.get("num") + " " + q.get("name") + " " + q.get("area"));
            for (String analysis : State.str(param.getOrDefault("analyzetype", "")).split("、")) {
                Map<String, Object> item = itemNamed(st, analysis);
                if (item == null) continue;
                lines.add(analysis);
                for (Map<String, Object> row : rows(st, State.str(item.get("tablename")), shape, lat0, toDouble(q.get("area"), 0))) {
                    lines.add("  " + Json.write(row));
                }
            }
        }
        return lines;
    }

    /** The rows of one analysis table: by land class, basic farmland or ownership area. */
    private static List<Map<String, Object>> rows(State st, String table, List<double[][]> shape, double lat0, double totalMu) {
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (table) {
            case "dltb":
                for (Map<String, Object> c : st.list("cloudLandClasses")) {
                    double mu = overlapMu(shape, ring(c.get("ring")), lat0);
                    if (mu > 0.005) rows.add(rec("地类编码", c.get("dlbm"), "地类名称", c.get("dlmc"), "面积", round2(mu)));
                }
                break;
            case "jbnt":
                double farm = 0;
                for (Map<String, Object> f : st.list("cloudFarmland")) farm += overlapMu(shape, ring(f.get("ring")), lat0);
                rows.add(rec("类型", "永久基本农田", "面积", round2(farm)));
                rows.add(rec("类型", "非基本农田", "面积", round2(Math.max(0, totalMu - farm))));
                break;
            case "qsdw":
                for (Map<String, Object> z : st.list("zrqs")) {
                    double mu = overlapMu(shape, box(z), lat0);
                    if (mu > 0.005) rows.add(rec("权属单位名称", z.get("zrqmc"), "面积", round2(mu)));
                }
                break;
            default:
                break;
        }
        return rows;
    }

    /** The corners (NE, NW, SW, SE) of the query's extent. */
    private static String extentWkt(List<double[][]> shape) {
        double[] b = bounds(shape);
        return String.format(Locale.US, "POLYGON ((%f %f, %f %f, %f %f, %f %f, %f %f))",
                b[2], b[3], b[0], b[3], b[0], b[1], b[2], b[1], b[2], b[3]);
    }

    /** The box (xmin, ymin, xmax, ymax) around the rings' points. */
    static double[] bounds(List<double[][]> shape) {
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (double[][] ring : shape) {
            for (double[] p : ring) {
                b[0] = Math.min(b[0], p[0]);
                b[1] = Math.min(b[1], p[1]);
                b[2] = Math.max(b[2], p[0]);
                b[3] = Math.max(b[3], p[1]);
            }
        }
        return b;
    }

    /** A PNG of the query's extent: the land classes in it, and the query's outline over them. */
    private static byte[] picture(State st, List<double[][]> shape) throws Exception {
        int size = 256;
        double[] b = bounds(shape);
        double w = Math.max(b[2] - b[0], 1e-9), h = Math.max(b[3] - b[1], 1e-9);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        Color[] colors = {new Color(0x81C784), new Color(0xFFD54F), new Color(0x64B5F6), new Color(0xE57373)};
        int k = 0;
        Map<String, java.awt.Polygon> shapes = new LinkedHashMap<>();
        for (Map<String, Object> c : st.list("cloudLandClasses")) shapes.put("c" + k++, polygon(ring(c.get("ring")), b, w, h, size));
        k = 0;
        for (java.awt.Polygon p : shapes.values()) {
            g.setColor(colors[k++ % colors.length]);
            g.fillPolygon(p);
        }
        g.setColor(Color.RED);
        g.setStroke(new BasicStroke(2));
        for (double[][] ring : shape) g.drawPolygon(polygon(ring, b, w, h, size));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static java.awt.Polygon polygon(double[][] ring, double[] b, double w, double h, int size) {
        java.awt.Polygon p = new java.awt.Polygon();
        for (double[] pt : ring) p.addPoint((int) ((pt[0] - b[0]) / w * size), (int) ((b[3] - pt[1]) / h * size));
        return p;
    }
}
