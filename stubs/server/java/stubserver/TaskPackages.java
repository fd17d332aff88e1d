// Stand-in server (stubs/server): config-task packages. A task with a "package" in the seed gets its task
// SQLite DB built for each user on first demand at object survey-media/taskdb/<bizId>-<userId>.db (the dburl of
// getTaskDbUrl): the plainest package the app's import accepts (ParserConfigTaskManager.checkDb/parserTask):
// table_info (one task row), task_fields (one row per field) and the data table named by the task, one row per
// seeded parcel of that task (its shape and that shape's centre, f_lon/f_lat; f_ismy 1 for the parcels the user
// holds). An uploaded object under that key (a re-published package) is served as it is.
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TaskPackages {
    private TaskPackages() {
    }

    /** The columns every data table has besides the seeded fields (the app writes these itself). */
    private static final String[][] BASE = {
            {"f_id", "varchar", "编号"}, {"f_tbbh", "varchar", "图斑编号"}, {"f_xzqdm", "varchar", "行政区代码"},
            {"f_mj", "double", "面积"}, {"f_shape", "geometry", "图形"}, {"f_status", "int", "状态"},
            {"f_ismycreate", "int", "本人新增"}, {"f_createtime", "varchar", "创建时间"}, {"f_userid", "varchar", "作业员"},
            {"f_lon", "double", "中心经度"}, {"f_lat", "double", "中心纬度"}, {"f_ismy", "int", "本人领取"}};

    /** The object key of user me's package of a task. */
    static String key(Object bizId, String me) {
        return "taskdb/" + bizId + "-" + me + ".db";
    }

    /** Builds user me's package of task t when it has a seeded "package" and no object yet; returns its file. */
    @SuppressWarnings("unchecked")
    static synchronized Path ensure(State st, Map<String, Object> t, String me) throws Exception {
        Object bucket = st.map("oss").get("bucket");
        Path file = st.object(State.str(bucket), key(t.get("id"), me));
        Object spec = t.get("package");
        if (Files.isRegularFile(file) || !(spec instanceof Map)) return file;
        Map<String, Object> p = (Map<String, Object>) spec;
        String table = State.str(p.get("table"));
        if (!table.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new StubServer.Fail("任务包表名无效: " + table);
        List<Map<String, Object>> fields = new ArrayList<>();
        for (String[] b : BASE) {
            fields.add(Areas.rec("name", b[0], "type", b[1], "alias", b[2], "isbase", 1, "edit", 0, "nullable", 1, "outwork", 0));
        }
        for (Object f : (List<Object>) p.getOrDefault("fields", new ArrayList<>())) fields.add((Map<String, Object>) f);
        Files.createDirectories(file.getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.deleteIfExists(tmp);
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + tmp)) {
            try (Statement s = db.createStatement()) {
                s.execute("CREATE TABLE table_info (f_bizid VARCHAR, f_bizname VARCHAR, f_tablename VARCHAR, f_needsign INT,"
                        + " f_allownew INT, f_allownedit INT, f_tableversion INT, f_mode INT, f_granularity INT, f_remark TEXT,"
                        + " f_configinfo TEXT, f_configargs TEXT, f_pic_config TEXT, f_pic_isdefault INT, f_parentobjid VARCHAR,"
                        + " f_spatialtype INT, f_classid VARCHAR)");
                s.execute("CREATE TABLE task_fields (f_tablename VARCHAR, f_fieldname VARCHAR, f_alias VARCHAR, f_fieldtype VARCHAR,"
                        + " f_length DOUBLE, f_precision VARCHAR, f_nullable INT, f_order VARCHAR, f_isbase INT, f_isoutwork INT,"
                        + " f_isedit INT, f_metainfo TEXT, f_displaytype INT, f_dicno VARCHAR, f_fieldinneroutersys INT,"
                        + " f_defaultvalue VARCHAR, f_autoval INT, f_rulereg INT, f_unit VARCHAR, f_diclevel INT, f_ischopredic INT)");
                StringBuilder cols = new StringBuilder();
                for (Map<String, Object> f : fields) {
                    cols.append(cols.length() > 0 ? ", " : "").append(State.str(f.get("name"))).append(' ').append(sqlType(State.str(f.get("type"))));
                    if ("f_id".equals(f.get("name"))) cols.append(" PRIMARY KEY NOT NULL");
                }
                s.execute("CREATE TABLE " + table + " (" + cols + ")");
            }
            try (PreparedStatement i = db.prepareStatement("INSERT INTO table_info (f_bizid, f_bizname, f_tablename, f_needsign,"
                    + " f_allownew, f_allownedit, f_tableversion, f_mode, f_granularity, f_remark, f_configinfo, f_configargs,"
                    + " f_pic_config, f_pic_isdefault, f_parentobjid, f_spatialtype, f_classid) VALUES (?,?,?,0,?,1,?,?,0,?,'','','',1,'',?,?)")) {
                i.setString(1, State.str(t.get("id")));
                i.setString(2, State.str(t.get("name")));
                i.setString(3, table);
                i.setInt(4, num(p.getOrDefault("allowNew", 1), 1));
                i.setInt(5, num(t.getOrDefault("dbVersion", 1), 1));
                i.setInt(6, num(t.getOrDefault("mode", 1), 1));
                i.setString(7, State.str(p.getOrDefault("remark", "")));
                i.setInt(8, num(p.getOrDefault("spatialType", 3), 3));
                i.setString(9, State.str(t.getOrDefault("classId", "")));
                i.executeUpdate();
            }
            try (PreparedStatement i = db.prepareStatement("INSERT INTO task_fields (f_tablename, f_fieldname, f_alias, f_fieldtype,"
                    + " f_length, f_precision, f_nullable, f_order, f_isbase, f_isoutwork, f_isedit, f_metainfo, f_displaytype, f_dicno,"
                    + " f_fieldinneroutersys, f_defaultvalue, f_autoval, f_rulereg, f_unit, f_diclevel, f_ischopredic)"
                    + " VALUES (?,?,?,?,255,'',?,?,?,?,?,'',?,?,0,?,0,0,'',0,0)")) {
                int order = 0;
                for (Map<String, Object> f : fields) {
                    i.setString(1, table);
                    i.setString(2, State.str(f.get("name")));
                    i.setString(3, State.str(f.getOrDefault("alias", f.get("name"))));
                    i.setString(4, State.str(f.getOrDefault("type", "varchar")));
                    i.setInt(5, num(f.getOrDefault("nullable", 1), 1));
                    i.setString(6, String.valueOf(++order));
                    i.setInt(7, num(f.getOrDefault("isbase", 0), 0));
                    i.setInt(8, num(f.getOrDefault("outwork", 1), 1));
                    i.setInt(9, num(f.getOrDefault("edit", 1), 1));
                    i.setInt(10, num(f.getOrDefault("display", 1), 1));
                    i.setString(11, State.str(f.getOrDefault("dicno", "")));
                    i.setString(12, State.str(f.getOrDefault("default", "")));
                    i.executeUpdate();
                }
            }
            try (PreparedStatement i = db.prepareStatement("INSERT INTO " + table
                    + " (f_id, f_tbbh, f_xzqdm, f_mj, f_shape, f_status, f_ismycreate, f_createtime, f_userid, f_lon, f_lat, f_ismy) VALUES (?,?,?,?,?,?,0,?,?,?,?,?)")) {
                for (Map<String, Object> parcel : st.where("parcels", "bizId", t.get("id"))) {
                    i.setString(1, State.str(parcel.get("id")));
                    i.setString(2, State.str(parcel.get("tbbh")));
                    i.setString(3, State.str(parcel.get("xzqdm")));
                    i.setDouble(4, Areas.toDouble(parcel.get("mj"), 0));
                    i.setString(5, State.str(parcel.get("wkt")));
                    i.setInt(6, num(parcel.getOrDefault("state", 0), 0));
                    i.setString(7, State.str(t.getOrDefault("createTime", "")));
                    i.setString(8, State.str(parcel.get("userId")));
                    double[] c = centre(State.str(parcel.get("wkt")));
                    i.setDouble(9, c[0]);
                    i.setDouble(10, c[1]);
                    i.setInt(11, State.same(parcel.get("userId"), me) ? 1 : 0);
                    i.executeUpdate();
                }
            }
        }
        Files.move(tmp, file);
        return file;
    }

    /** The centre (lon, lat) of the box around a WKT shape's coordinates, which the app's map selects plots by. */
    private static double[] centre(String wkt) {
        List<double[]> points = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(-?[\\d.]+)\\s+(-?[\\d.]+)").matcher(wkt);
        while (m.find()) points.add(new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))});
        if (points.isEmpty()) return new double[]{0, 0};
        double[] box = CloudQueries.bounds(List.<double[][]>of(points.toArray(new double[0][])));
        return new double[]{(box[0] + box[2]) / 2, (box[1] + box[3]) / 2};
    }

    private static int num(Object v, int dflt) {
        return (int) Math.round(Areas.toDouble(v, dflt));
    }

    private static String sqlType(String type) {
        switch (type) {
            case "int":
            case "int4":
                return "INTEGER";
            case "double":
            case "decimal":
                return "DOUBLE";
            case "blob":
                return "BLOB";
            default:
                return "TEXT";
        }
    }
}
