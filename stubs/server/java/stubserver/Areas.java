// Stand-in server (stubs/server): installs the paths of every area, and helpers the areas share.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Areas {
    private Areas() {
    }

    static void install(StubServer s, State st) {
        ConfigCentre.install(s, st);
        Account.install(s, st);
        Start.install(s, st);
        Work.install(s, st);
        Library.install(s, st);
        Field.install(s, st);
        CloudQueries.install(s, st);
        People.install(s, st);
        Patrol.install(s, st);
        Gateway.install(s, st);
        Devices.install(s, st);
        Core.install(s, st);
        Snaps.install(s, st);
        Places.install(s, st);
    }

    /** A copy of the record with {base} in its texts replaced by this server's address. */
    @SuppressWarnings("unchecked")
    static Object based(Object v, String base) {
        if (v instanceof String) return ((String) v).replace("{base}", base);
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) out.put(e.getKey(), based(e.getValue(), base));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) v) out.add(based(o, base));
            return out;
        }
        return v;
    }

    /** A copy of the record without the listed fields. */
    static Map<String, Object> without(Map<String, Object> m, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>(m);
        for (String k : keys) out.remove(k);
        return out;
    }

    static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** True when the record is for everyone (no userIds) or names the user. */
    static boolean forUser(Map<String, Object> m, String userId) {
        Object ids = m.get("userIds");
        return ids == null || State.listed(ids, userId);
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static long toLong(Object s, long dflt) {
        try {
            return Long.parseLong(State.str(s).trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static double toDouble(Object s, double dflt) {
        try {
            return Double.parseDouble(State.str(s).trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) return all;
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
