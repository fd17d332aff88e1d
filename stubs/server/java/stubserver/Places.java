// Stand-in server (stubs/server): the place-name search of the map service (net.PoiUrls: /v2/search with
// postStr {keyWord, level, mapBound, specifyAdminCode, start, count}), answered from the seed's "places".
// "*kw*" matches names that hold kw, a bare keyword the whole name. Matches inside the map's bounds (or the
// given administrative area) come as a page of pois (resultType 1) with their total count; when none lie
// there but other cities hold some, the per-city counts come instead (resultType 2, statistics).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Areas.rec;

final class Places {
    private Places() {
    }

    static void install(StubServer s, State st) {
        s.on("GET", "/v2/search", r -> {
            Map<String, Object> q = Json.obj(r.need("postStr"));
            String kw = String.valueOf(q.get("keyWord"));
            boolean part = kw.startsWith("*");
            kw = kw.replace("*", "");
            String admin = q.get("specifyAdminCode") == null ? "" : String.valueOf(q.get("specifyAdminCode"));
            String[] bound = String.valueOf(q.get("mapBound")).split(",");
            List<Map<String, Object>> found = new ArrayList<>(), inside = new ArrayList<>();
            for (Map<String, Object> p : st.list("places")) {
                String name = String.valueOf(p.get("name"));
                if (part ? !name.contains(kw) : !name.equals(kw)) continue;
                found.add(p);
                boolean there = admin.isEmpty() ? within(String.valueOf(p.get("lonlat")), bound) : admin.equals(String.valueOf(p.get("adminCode")));
                if (there) inside.add(p);
            }
            Map<String, Object> out = rec("keyWord", kw, "status", rec("infocode", 1000, "cndesc", "服务正常"));
            if (inside.isEmpty() && !found.isEmpty()) {
                Map<String, Map<String, Object>> cities = new LinkedHashMap<>();
                for (Map<String, Object> p : found) {
                    Map<String, Object> c = cities.computeIfAbsent(String.valueOf(p.get("adminCode")), k -> rec("name", p.get("city"),
                            "adminCode", p.get("adminCode"), "lonlat", p.get("lonlat"), "count", 0));
                    c.put("count", (Integer) c.get("count") + 1);
                }
                out.putAll(rec("resultType", 2, "count", found.size(), "statistics",
                        rec("count", found.size(), "adminCount", cities.size(), "priorityCitys", new ArrayList<>(cities.values()))));
                return StubServer.Reply.json(out);
            }
            int start = Areas.toInt(String.valueOf(q.get("start")), 0), count = Areas.toInt(String.valueOf(q.get("count")), 10);
            List<Object> pois = new ArrayList<>();
            for (int i = start; i < Math.min(inside.size(), start + count); i++) {
                Map<String, Object> p = inside.get(i);
                pois.add(rec("name", p.get("name"), "address", p.get("address"), "phone", p.get("phone"), "lonlat", p.get("lonlat")));
            }
            out.putAll(rec("resultType", 1, "count", inside.size(), "pois", pois));
            return StubServer.Reply.json(out);
        });
    }

    /** "lon,lat" inside the bounds "minLon,minLat,maxLon,maxLat". */
    static boolean within(String lonlat, String[] bound) {
        if (bound.length < 4) return false;
        String[] p = lonlat.split(",");
        double lon = Areas.toDouble(p[0], 0), lat = Areas.toDouble(p[1], 0);
        return lon >= Areas.toDouble(bound[0], 0) && lat >= Areas.toDouble(bound[1], 0)
                && lon <= Areas.toDouble(bound[2], 0) && lat <= Areas.toDouble(bound[3], 0);
    }
}
