package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Map;

/** The seeded config-task package: getTaskDbUrl builds it, the object store serves it, the import's tables are in it. */
public class TaskPackagesTest {

    private static String call(String method, String url, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("loginToken", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString(StandardCharsets.UTF_8);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void seededTaskPackageIsBuiltAndServed() throws Exception {
        StubServer s = StubServer.start(0, Files.createTempDirectory("stub-taskpkg"), Path.of("stubs/server/seed.json"));
        try {
            String base = s.baseUrl();
            Map<String, Object> login = Json.obj(call("POST", base + "/landCloudWork3/security/login.action",
                    "loginMode=0&loginName=zhangsan&password=Zs@123456&imei=x&guid=y&version=1", null));
            String token = String.valueOf(((Map<String, Object>) login.get("data")).get("access_token"));
            Map<String, Object> r = Json.obj(call("GET", base + "/landCloudWork3/taskManager/getTaskDbUrl.action?bizId=2001", null, token));
            String url = String.valueOf(((Map<String, Object>) r.get("data")).get("dburl"));
            assertEquals(base + "/survey-media/taskdb/2001.db", url);

            HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, get.getResponseCode());
            Path copy = Files.createTempFile("task", ".db");
            try (InputStream in = get.getInputStream()) {
                Files.write(copy, in.readAllBytes());
            }
            try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + copy)) {
                ResultSet info = db.createStatement().executeQuery("select f_bizid, f_tablename, f_tableversion from table_info");
                assertTrue(info.next());
                assertEquals("2001", info.getString(1));
                assertEquals("tb_gdwphc", info.getString(2));
                assertEquals(3, info.getInt(3));
                ResultSet req = db.createStatement().executeQuery(
                        "select f_fieldname from task_fields where f_nullable = 0 and f_isoutwork = 1");
                assertTrue(req.next());
                assertEquals("f_dcjg", req.getString(1));
                ResultSet rows = db.createStatement().executeQuery("select count(*) from tb_gdwphc");
                assertEquals(3, rows.getInt(1));
            }
            // a user outside the task gets no package address
            Map<String, Object> other = Json.obj(call("GET", base + "/landCloudWork3/taskManager/getTaskDbUrl.action?bizId=2002", null, token));
            assertEquals("false", String.valueOf(other.get("status")));
        } finally {
            s.stop();
        }
    }
}
