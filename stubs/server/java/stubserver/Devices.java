// Stand-in server (stubs/server): the firmware update service of the external GNSS receivers
// (device-update.example in com.lanlanix.device.util.FileUtil): the newest firmware of a device type
// from the seed's "firmwares", and the firmware files themselves.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.Areas.rec;

final class Devices {
    private Devices() {
    }

    static void install(StubServer s, State st) {
        // body {device_sn, device_type, version_num}; data: the newest firmware of that type, {} when none
        s.on("POST", "/api/version/get", r -> {
            String type = r.need("device_type");
            Map<String, Object> newest = null;
            for (Map<String, Object> f : st.list("firmwares")) {
                if (type.equals(f.get("device_type"))
                        && (newest == null || compare(String.valueOf(f.get("version_num")), String.valueOf(newest.get("version_num"))) > 0)) {
                    newest = f;
                }
            }
            if (newest == null) return new LinkedHashMap<>();
            String version = String.valueOf(newest.get("version_num"));
            return rec("device_type", type, "version_num", version, "description", newest.get("description"),
                    "url", r.base() + "/api/version/file/" + type + "/" + version);
        });
        s.on("GET", "/api/version/file/{type}/{version}", r -> {
            for (Map<String, Object> f : st.list("firmwares")) {
                if (r.vars.get("type").equals(f.get("device_type")) && r.vars.get("version").equals(f.get("version_num"))) {
                    return new StubServer.Reply(200, "application/octet-stream",
                            String.valueOf(f.get("content")).getBytes(StandardCharsets.UTF_8));
                }
            }
            return StubServer.Reply.text(404, "no such firmware");
        });
    }

    /** Dotted versions compared number by number: 2.10.0 is newer than 2.9.3. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Areas.toInt(x[i], 0) : 0, q = i < y.length ? Areas.toInt(y[i], 0) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
