// Stand-in server (stubs/server): the config centre (old /t/... and new /appcenter/... variants), the
// fake-location blacklist files, and the business server's config keys (/config, /sysconf).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Areas.based;
import static stubserver.Areas.rec;
import static stubserver.Areas.toDouble;

final class ConfigCentre {
    private ConfigCentre() {
    }

    static void install(StubServer s, State st) {
        // server URL per region and product (proId=landwork: the business server; proId=bl: the blacklist file)
        s.on("GET", "/t/appconfig/findByRegionAndProId", r -> {
            Map<String, Object> hit = null;
            for (Map<String, Object> c : st.where("appConfigs", "proId", r.need("proId"))) {
                if (State.same(c.get("region"), r.p("region"))) hit = c;
            }
            return hit == null ? null : based(hit, r.base());
        });
        // the newest publish of the product when it is newer than the caller's version, else null
        s.on("GET", "/t/app/publish/findUpdate", r -> newer(st.where("publishes", "proId", r.need("proId")), "fVersion", r.p("version"), r.base()));
        // the app-download QR code (PNG): the download address of the product's newest publish
        s.on("GET", "/t/app/publish/apkPath", r -> {
            Object newest = newer(st.where("publishes", "proId", r.need("proId")), "fVersion", "0", r.base());
            if (newest == null) throw new StubServer.Fail("应用不存在: " + r.p("proId"));
            return Start.qrPng(State.str(((Map<?, ?>) newest).get("fPath")));
        });
        s.on("GET", "/appcenter/code/{code}", r -> {
            Map<String, Object> app = st.first("appCentre", "code", r.p("code"));
            if (app == null) throw new StubServer.Fail(404, "应用不存在: " + r.p("code"));
            return based(rec("code", app.get("code"), "serverurl", app.get("serverurl")), r.base());
        });
        s.on("GET", "/appcenter/code/{code}/latest", r -> newer(st.where("appCentre", "code", r.p("code")), "versionCode", r.p("currVersionCode"), r.base()));

        // blacklist of fake-location apps: a text file (one package a line) for the config-centre way,
        // a JSON list for the getConfig.json?key=blacklistUrl way
        s.on("GET", "/t/files/blacklist.gwz", r -> {
            StringBuilder b = new StringBuilder();
            for (Map<String, Object> a : st.list("blacklist")) b.append(a.get("packagename")).append('\n');
            return new StubServer.Reply(200, "application/octet-stream", b.toString().getBytes(StandardCharsets.UTF_8));
        });
        s.on("GET", "/t/files/blacklist.json", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : st.list("blacklist")) out.add(rec("f_packagename", a.get("packagename"), "f_apkname", a.get("apkname")));
            return StubServer.Reply.json(out);
        });

        // other files of the config centre's file area: <data folder>/files, first filled from the seed's "files"
        s.on("GET", "/t/files/**", r -> {
            java.nio.file.Path f = st.dataDir().resolve("files").resolve(r.p("**")).normalize();
            if (!f.startsWith(st.dataDir().resolve("files")) || !java.nio.file.Files.isRegularFile(f)) return StubServer.Reply.text(404, "no such file");
            String type = java.nio.file.Files.probeContentType(f);
            return new StubServer.Reply(200, type == null ? "application/octet-stream" : type, java.nio.file.Files.readAllBytes(f));
        });

        s.on("GET", "/landCloudWork3/config/getConfig.json", r -> {
            String key = r.need("key");
            if (!st.map("configs").containsKey(key)) throw new StubServer.Fail("配置项不存在: " + key);
            return based(st.map("configs").get(key), r.base());
        });
        s.on("POST", "/landCloudWork3/config/getConfigs.json", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : r.need("keys").split(",")) {
                if (st.map("configs").containsKey(k.trim())) out.put(k.trim(), based(st.map("configs").get(k.trim()), r.base()));
            }
            return out;
        });
        s.on("GET", "/sysconf/conf/keys/{keys}", r -> {
            List<Object> out = new ArrayList<>();
            for (String k : r.p("keys").split(",")) {
                Map<String, Object> c = st.first("sysconf", "key", k.trim());
                if (c != null) out.add(c);
            }
            return out;
        });
        s.on("GET", "/sysconf/conf/key/{key}", r -> {
            Map<String, Object> c = st.first("sysconf", "key", r.p("key"));
            if (c == null) throw new StubServer.Fail(404, "配置项不存在: " + r.p("key"));
            return c;
        });
    }

    /** The record with the highest version field, if that is above the caller's version; else null. */
    private static Object newer(List<Map<String, Object>> recs, String field, String callerVersion, String base) {
        Map<String, Object> best = null;
        for (Map<String, Object> m : recs) {
            if (best == null || toDouble(m.get(field), 0) > toDouble(best.get(field), 0)) best = m;
        }
        if (best == null || toDouble(best.get(field), 0) <= toDouble(callerVersion, 0)) return null;
        return based(best, base);
    }
}
