// Stand-in server (stubs/server): the place-name search of the map service (net.PoiUrls: /v2/search with
// postStr {keyWord, level, mapBound, specifyAdminCode, start, count}), answered from the seed's "places".
// "*kw*" matches names that hold kw, a bare keyword the whole name. Matches inside the map's bounds (or the
// given administrative area) come as a page of pois (resultType 1) with their total count; when none lie
// there but other cities hold some, the per-city counts come instead (resultType 2, statistics).
// Also the AMap search library's keyword search, place by id and input tips (search.SearchHelper), from the same places,
// and its reverse geocoding (the current city), from the seed's regions.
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
        // the AMap search library's host (Tls.AMAP): its keyword search (keywords, a page of offset rows), a place by its
        // id (the i-th seeded place is P<i>) and input tips; the city is only preferred there (citylimit=false), so all match
        for (String path : new String[]{"/v3/place/text", "/v3/place/detail", "/v3/assistant/inputtips"}) {
            s.on("POST", path, r -> {
                String kw = r.p("keywords", ""), id = r.p("id", "");
                List<Object> found = new ArrayList<>();
                List<Map<String, Object>> all = st.list("places");
                for (int i = 0; i < all.size(); i++) {
                    Map<String, Object> p = all.get(i);
                    if (id.isEmpty() ? kw.isEmpty() || !String.valueOf(p.get("name")).contains(kw) : !id.equals("P" + i)) continue;
                    found.add(rec("id", "P" + i, "name", p.get("name"), "address", p.get("address"), "tel", p.get("phone"),
                            "location", gcj(String.valueOf(p.get("lonlat"))), "cityname", p.get("city"), "district", p.get("city")));
                }
                int size = Areas.toInt(r.p("offset", "20"), 20), from = Math.min(found.size(), (Areas.toInt(r.p("page", "1"), 1) - 1) * size);
                return StubServer.Reply.json(rec("status", "1", "info", "OK", "infocode", "10000", "count", String.valueOf(found.size()),
                        path.endsWith("tips") ? "tips" : "pois", path.endsWith("text") ? found.subList(from, Math.min(found.size(), from + size)) : found));
            });
        }
        // its reverse geocoding (SearchHelper asks it for the current city first): the seed's district whose bounds hold
        // "location" (lon,lat), with its city and province; a municipality's district (under 市辖区) names its province as
        // the city; a point in no district gets an empty address, as the service answers one outside China
        s.on("POST", "/v3/geocode/regeo", r -> {
            String[] at = r.p("location", "").split(",");
            Map<String, Object> district = at.length < 2 ? null
                    : Field.regionAt(st, "regions", Areas.toDouble(at[0], 0), Areas.toDouble(at[1], 0));
            Map<String, Object> city = district == null ? null : st.first("regions", "xzqdm", district.get("pcode"));
            Map<String, Object> province = city == null ? null : st.first("regions", "xzqdm", city.get("pcode"));
            String d = district == null ? "" : String.valueOf(district.get("xzqmc")), pr = province == null ? "" : String.valueOf(province.get("xzqmc"));
            String c = city == null ? "" : "市辖区".equals(city.get("xzqmc")) ? pr : String.valueOf(city.get("xzqmc"));
            return StubServer.Reply.json(rec("status", "1", "info", "OK", "infocode", "10000", "regeocode", rec(
                    "formatted_address", pr + (c.equals(pr) ? "" : c) + d,
                    "addressComponent", rec("country", district == null ? "" : "中国", "province", pr, "city", c, "district", d,
                            "adcode", district == null ? "" : district.get("xzqdm"), "township", "", "neighborhood", rec(), "building", rec(),
                            "streetNumber", rec(), "businessAreas", new ArrayList<>()),
                    "pois", new ArrayList<>(), "roads", new ArrayList<>(), "roadinters", new ArrayList<>(), "aois", new ArrayList<>())));
        });
    }

    /** A WGS84 "lon,lat" of the seed as the AMap service gives positions: GCJ-02 (the published offset formula). */
    static String gcj(String lonlat) {
        String[] p = lonlat.split(",");
        double lon = Areas.toDouble(p[0], 0), lat = Areas.toDouble(p[1], 0), x = lon - 105, y = lat - 35;
        double r = Math.sqrt(Math.abs(x)), both = (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
        double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * r + both
                + (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3 + (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
        double dLon = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * r + both
                + (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3 + (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
        double a = 6378245.0, ee = 0.00669342162296594323, rad = lat / 180 * Math.PI, magic = 1 - ee * Math.sin(rad) * Math.sin(rad);
        dLat = dLat * 180 / (a * (1 - ee) / (magic * Math.sqrt(magic)) * Math.PI);
        dLon = dLon * 180 / (a / Math.sqrt(magic) * Math.cos(rad) * Math.PI);
        return (lon + dLon) + "," + (lat + dLat);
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
