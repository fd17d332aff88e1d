// Stand-in server (stubs/server): the state of the stand-in back end. One JSON document of named
// collections (users, tasks, parcels, media, cloud queries, notices, ...), first copied from the seed file,
// kept in memory and written to <data folder>/db.json after every changing request; uploaded objects are
// files under <data folder>/objects. A restarted server with the same data folder goes on from db.json.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class State {
    private final Path dataDir;
    private final Map<String, Object> db;
    private final SecureRandom random = new SecureRandom();

    State(Path dataDir, Path seed) throws IOException {
        this.dataDir = dataDir;
        Files.createDirectories(dataDir);
        Path saved = dataDir.resolve("db.json");
        Path from = Files.exists(saved) ? saved : seed;
        db = Json.obj(Files.readString(from, StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> f : map("files").entrySet()) {
            Path p = dataDir.resolve("files").resolve(f.getKey());
            if (Files.exists(p)) continue;
            Files.createDirectories(p.getParent());
            Files.writeString(p, String.valueOf(f.getValue()), StandardCharsets.UTF_8);
        }
    }

    public Path dataDir() {
        return dataDir;
    }

    void save() {
        try {
            Files.writeString(dataDir.resolve("db.json"), Json.write(db), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A named collection (created empty on first use). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A named key/value section (created empty on first use). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> map(String name) {
        return (Map<String, Object>) db.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** A top-level value of the state as it is (null when absent). */
    public Object raw(String name) {
        return db.get(name);
    }

    /** Records of a collection whose field equals the value (compared as text). */
    public List<Map<String, Object>> where(String coll, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list(coll)) {
            if (same(m.get(key), value)) out.add(m);
        }
        return out;
    }

    public Map<String, Object> first(String coll, String key, Object value) {
        for (Map<String, Object> m : list(coll)) {
            if (same(m.get(key), value)) return m;
        }
        return null;
    }

    public Map<String, Object> byId(String coll, Object id) {
        return first(coll, "id", id);
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && str(a).equals(str(b));
    }

    /** Text of a value; whole numbers without ".0". */
    static String str(Object v) {
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? null : String.valueOf(v);
    }

    /** True when the comma list (a text or a JSON array) holds the value. */
    @SuppressWarnings("unchecked")
    static boolean listed(Object list, Object value) {
        if (list == null || value == null) return false;
        Iterable<Object> items = list instanceof List ? (List<Object>) list : new ArrayList<>(List.of((Object[]) str(list).split(",")));
        for (Object o : items) {
            if (str(o).trim().equals(str(value))) return true;
        }
        return false;
    }

    /** A new numeric id, unique in this state. */
    public String nextId() {
        long n = ((Number) db.getOrDefault("seq", 100000L)).longValue() + 1;
        db.put("seq", n);
        return String.valueOf(n);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- sessions -------------------------------------------------------------------------------

    /** Opens a session for the user; the token is both the SESSION cookie and the loginToken. */
    public String newSession(String userId) {
        String token = randomHex(16);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("userId", userId);
        s.put("created", System.currentTimeMillis());
        map("sessions").put(token, s);
        return token;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> sessionUser(String token) {
        if (token == null) return null;
        Map<String, Object> s = (Map<String, Object>) map("sessions").get(token);
        return s == null ? null : byId("users", s.get("userId"));
    }

    public void endSessions(String userId) {
        map("sessions").values().removeIf(s -> same(((Map<?, ?>) s).get("userId"), userId));
    }

    // ---- SMS outbox -----------------------------------------------------------------------------

    /** Records a 6-digit code "sent" to the phone; what a test reads back with {@link #lastSms}. */
    public Map<String, Object> sendSms(String phone, String purpose) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phone", phone);
        m.put("code", randomDigits(6));
        m.put("purpose", purpose);
        m.put("cookie", "SMSSESSION=" + randomHex(12));
        m.put("time", System.currentTimeMillis());
        m.put("used", false);
        list("smsOutbox").add(m);
        return m;
    }

    /** The last code sent to that phone, or null. */
    public String lastSms(String phone) {
        List<Map<String, Object>> l = where("smsOutbox", "phone", phone);
        return l.isEmpty() ? null : str(l.get(l.size() - 1).get("code"));
    }

    /** Uses up a matching unused code sent in the last 5 minutes (and, when given, under that cookie). */
    public boolean takeSms(String phone, String code, String purpose, String cookie) {
        long now = System.currentTimeMillis();
        for (Map<String, Object> m : where("smsOutbox", "phone", phone)) {
            if (same(m.get("code"), code) && same(m.get("purpose"), purpose) && !Boolean.TRUE.equals(m.get("used"))
                    && now - ((Number) m.get("time")).longValue() < 5 * 60_000
                    && (cookie == null || cookie.contains(str(m.get("cookie"))))) {
                m.put("used", true);
                return true;
            }
        }
        return false;
    }

    // ---- object store ---------------------------------------------------------------------------

    public Path object(String bucket, String key) {
        Path p = dataDir.resolve("objects").resolve(bucket).resolve(key).normalize();
        if (!p.startsWith(dataDir.resolve("objects"))) throw new StubServer.Fail(400, "bad object key");
        return p;
    }
}
