// Stand-in server (stubs/server): a small working replacement of the app's back ends (business server with
// its context paths landCloudWork3, land, bizcore, bizmcore, sysconf, ..., the config centre, the lorriren
// gateway, the object store for OSS/OBS uploads). One port on 127.0.0.1 serves them all, so one base URL
// (the survey.server setting, see /work/helpers/HOSTS.md) replaces every fixed host of the app.
// State (users, sessions, tasks, media, queries, messages, uploads) lives in memory and under a data folder;
// it starts from stubs/server/seed.json. Every reply is computed from that state and the request.
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    private static final Map<Integer, StubServer> RUNNING = new ConcurrentHashMap<>();

    private final Http http;
    private final State state;
    private final List<Route> routes = new ArrayList<>();

    /** A request handler: returns a {@link Reply}, a {@link Top} (top-level fields of the envelope) or the envelope's data. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Fields to put at the top level of the JSON envelope (rows, total, identify, ...). */
    public static final class Top extends LinkedHashMap<String, Object> {
        public Top with(String k, Object v) {
            put(k, v);
            return this;
        }
    }

    /** A business error: answered with the client's failure envelope and this text. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(String msg) {
            this(500, msg);
        }

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A reply sent as it is. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object v) {
            return new Reply(200, "application/json;charset=UTF-8", Json.write(v).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String t) {
            return new Reply(status, "text/plain;charset=UTF-8", t.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler h;

        Route(String method, String pattern, Handler h) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.h = h;
        }

        Map<String, String> match(String m, String[] segs) {
            if (!method.equals("*") && !method.equals(m)) return null;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int k = 0; k < parts.length; k++) {
                String p = parts[k];
                if (p.equals("**")) {
                    vars.put("**", String.join("/", java.util.Arrays.copyOfRange(segs, k, segs.length)));
                    return vars;
                }
                if (k >= segs.length) return null;
                if (p.startsWith("{")) vars.put(p.substring(1, p.length() - 1), segs[k]);
                else if (!p.equals(segs[k])) return null;
            }
            return parts.length == segs.length ? vars : null;
        }
    }

    private StubServer(int port, Path dataDir, Path seed) throws IOException {
        state = new State(dataDir, seed);
        Areas.install(this, state);
        http = new Http(port, this::serve, State.str(state.map("oss").get("host")));
        // the AMap search library's requests come here through Tls, which must be trusted before its first one
        try {
            Tls.trust(State.str(state.map("oss").get("host")));
        } catch (Exception e) {
            throw new IOException(e);
        }
        Tls.amapPort = port();
        RUNNING.put(port(), this);
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with a fresh data folder and the default seed; returns the bound port. */
    public static int start(int port) throws IOException {
        return start(port, Files.createTempDirectory("stub-server"), null).port();
    }

    /** Starts a server; a null seed means stubs/server/seed.json of this project. */
    public static StubServer start(int port, Path dataDir, Path seed) throws IOException {
        return new StubServer(port, dataDir, seed == null ? defaultSeed() : seed);
    }

    /** The server started in this JVM on that port. */
    public static StubServer of(int port) {
        return RUNNING.get(port);
    }

    public int port() {
        return http.port();
    }

    /** The base URL that the survey.server setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public State state() {
        return state;
    }

    public void stop() {
        RUNNING.remove(port());
        http.stop();
    }

    /** Usage: StubServer [port [dataFolder [seed.json]]]; port 0 = a free port. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = args.length > 1 ? Paths.get(args[1]) : Files.createTempDirectory("stub-server");
        Path seed = args.length > 2 ? Paths.get(args[2]) : null;
        StubServer s = start(port, data, seed);
        Tls.context(State.str(s.state.map("oss").get("host")));
        System.out.println("survey.server=" + s.baseUrl() + "  (data folder " + data.toAbsolutePath() + ")");
        System.out.println("javax.net.ssl.trustStore=" + Tls.trustStore() + "  (password stubserver, type PKCS12)");
        Thread.currentThread().join(); // serves until the process is ended
    }

    static Path defaultSeed() {
        Path p = Paths.get("stubs/server/seed.json");
        if (Files.exists(p)) return p;
        try {
            // from target/test-classes back to the project folder
            Path classes = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.getParent().getParent().resolve("stubs/server/seed.json");
        } catch (Exception e) {
            return p;
        }
    }

    void on(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, h));
    }

    private Reply serve(Http.Exchange ex) {
        Reply reply;
        Req r = null;
        try {
            String bucket = hostedBucket(ex.header("Host"));
            if (bucket != null) ex.rawPath = "/" + bucket + ex.rawPath;
            String path = ex.rawPath;
            String[] segs = path.length() > 1 ? path.substring(1).split("/") : new String[0];
            for (int k = 0; k < segs.length; k++) segs[k] = Req.decode(segs[k]);
            Route hit = null;
            Map<String, String> vars = null;
            for (Route rt : routes) {
                vars = rt.match(ex.method, segs);
                if (vars != null) {
                    hit = rt;
                    break;
                }
            }
            if (hit == null) {
                reply = Reply.text(404, "no such path: " + ex.method + " " + path);
            } else {
                r = new Req(ex, state, vars);
                Object out;
                synchronized (state) {
                    out = hit.h.handle(r);
                    state.save();
                }
                reply = out instanceof Reply ? (Reply) out : Reply.json(envelope(r.path, out));
            }
        } catch (Fail f) {
            reply = Reply.json(failure(Req.decode(ex.rawPath), f.code, f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        if (r != null && r.setCookie != null) reply.header("Set-Cookie", r.setCookie);
        return reply;
    }

    /**
     * The bucket that a request to the object store's host (seed "oss.host", the endpoint of the write permission)
     * names: a bucket's subdomain of it, as in the app's links (http://bucket.endpoint/key), or the host itself,
     * which the OSS client addresses as the domain bound to the OSS bucket; null for this server's own address.
     */
    private String hostedBucket(String hostHeader) {
        String host = State.str(state.map("oss").get("host"));
        String name = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase(java.util.Locale.ROOT);
        if (name.equals(host)) return State.str(state.map("oss").get("bucket"));
        String sub = name.endsWith("." + host) ? name.substring(0, name.length() - host.length() - 1) : null;
        return sub != null && State.listed(state.raw("buckets"), sub) ? sub : null;
    }

    /** The success envelope that the client of that path reads (server-api.md 2.2). */
    static Map<String, Object> envelope(String path, Object out) {
        Map<String, Object> env = new LinkedHashMap<>();
        if (path.startsWith("/gateway/")) {
            env.put("code", 200);
            env.put("msg", "success");
        } else {
            // SurveyLogic2 (/land/..., the portal's /sysconf/...) wants "true", SurveyLogic3 and the OkHttp helpers "OK"; SurveyLogic takes both
            env.put("status", path.startsWith("/land/") || path.startsWith("/sysconf/") ? "true" : "OK");
            env.put("code", 200);
            env.put("msg", "");
            env.put("message", "");
        }
        if (out instanceof Top) {
            env.putAll((Top) out);
            env.putIfAbsent("data", null);
        } else {
            env.put("data", out);
        }
        return env;
    }

    static Map<String, Object> failure(String path, int code, String msg) {
        Map<String, Object> env = new LinkedHashMap<>();
        if (!path.startsWith("/gateway/")) env.put("status", "false");
        env.put("code", code);
        env.put("msg", msg);
        env.put("message", msg);
        env.put("data", null);
        return env;
    }

    /** One request: parameters from the query, a form, JSON or multipart body; the caller's session. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> vars;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final byte[] body;
        public Object json;
        final Http.Exchange ex;
        final State st;
        String setCookie;

        @SuppressWarnings("unchecked")
        Req(Http.Exchange ex, State st, Map<String, String> vars) {
            this.ex = ex;
            this.st = st;
            this.vars = vars;
            method = ex.method;
            path = decode(ex.rawPath);
            form(ex.rawQuery);
            body = ex.body;
            String ct = header("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (ct != null && ct.startsWith("multipart/")) {
                multipart(ct);
            } else if (text.startsWith("{") || text.startsWith("[")) {
                // sniffed: the app labels form text as JSON once logged in, and JSON as form before
                try {
                    json = Json.parse(text);
                    if (json instanceof Map) {
                        for (Map.Entry<String, Object> e : ((Map<String, Object>) json).entrySet()) {
                            Object v = e.getValue();
                            params.putIfAbsent(e.getKey(), v == null ? null : v instanceof String ? (String) v : Json.write(v));
                        }
                    }
                } catch (IllegalArgumentException e) {
                    json = null;
                }
            } else if (!text.isEmpty() && !"PUT".equals(method) && (ct == null || !ct.startsWith("application/octet"))) {
                form(text);
            }
        }

        /** URL-decodes, keeping the raw text where the app sent it unencoded (a bare '%'). */
        static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        private void form(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                String k = decode(eq < 0 ? kv : kv.substring(0, eq));
                params.put(k, eq < 0 ? "" : decode(kv.substring(eq + 1)));
            }
        }

        private void multipart(String ct) {
            String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String s = new String(sep, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(s))) {
                int hEnd = part.indexOf("\r\n\r\n");
                if (hEnd < 0) continue;
                String head = part.substring(0, hEnd);
                String content = part.substring(hEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!n.find()) {
                    // a part without a name holding form fields (OkHttp's FormBody added as a part)
                    if (head.toLowerCase(java.util.Locale.ROOT).contains("x-www-form-urlencoded")) {
                        form(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                    continue;
                }
                String name = n.group(1);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (f.find()) {
                    files.put(name, bytes);
                    params.putIfAbsent(name + ".filename", f.group(1));
                } else {
                    params.put(name, decode(new String(bytes, StandardCharsets.UTF_8)));
                }
            }
        }

        public String header(String name) {
            return ex.header(name);
        }

        /** A parameter from the path pattern, query, form, JSON object or multipart text; null when absent. */
        public String p(String name) {
            String v = vars.get(name);
            return v != null ? v : params.get(name);
        }

        public String p(String name, String dflt) {
            String v = p(name);
            return v == null || v.isEmpty() || v.equals("null") ? dflt : v;
        }

        public String need(String name) {
            String v = p(name);
            if (v == null || v.isEmpty()) throw new Fail(400, "缺少参数 " + name);
            return v;
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> jsonObj() {
            return json instanceof Map ? (Map<String, Object>) json : new LinkedHashMap<>();
        }

        /** The caller's session token: loginToken / Logintoken / Authorization header, else the SESSION cookie. */
        public String token() {
            for (String h : new String[]{"loginToken", "Authorization", "token"}) {
                String v = header(h);
                if (v != null && !v.isEmpty()) return v.startsWith("Bearer ") ? v.substring(7) : v;
            }
            String c = header("Cookie");
            if (c != null) {
                for (String kv : c.split(";")) {
                    kv = kv.trim();
                    if (kv.startsWith("SESSION=")) return kv.substring(8);
                }
            }
            return null;
        }

        /** The logged-in user, or null. */
        public Map<String, Object> user() {
            return st.sessionUser(token());
        }

        /** The logged-in user; a request without a valid session fails with 401. */
        public Map<String, Object> me() {
            Map<String, Object> u = user();
            if (u == null) throw new Fail(401, "未登录或登录已过期");
            return u;
        }

        public String myId() {
            return (String) me().get("id");
        }

        /** http://host:port of this server as the client addressed it. */
        public String base() {
            String h = header("Host");
            return "http://" + (h != null ? h : "127.0.0.1:" + ex.localPort);
        }

        public void cookie(String sessionToken) {
            setCookie = "SESSION=" + sessionToken + "; Path=/; HttpOnly";
        }
    }
}
