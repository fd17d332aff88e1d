// Stand-in server (stubs/server): the list filters and pages of the /land/... REST paths. filterParam holds
// conditions "Q_<field>_<type>_<op>=<value>" joined by ';' (type S text, N number, LD date; op EQ, NE, LK
// (contains), IN (comma list), GT, GE, LT, LE); a page is {content, totalElements, totalPages, number, size}.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Query {
    private Query() {
    }

    static List<Map<String, Object>> filter(List<Map<String, Object>> rows, String filterParam) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        for (String cond : filterParam.split(";")) {
            int eq = cond.indexOf('=');
            if (!cond.startsWith("Q") || eq < 0) continue;
            String[] p = cond.substring(0, eq).split("_");
            if (p.length < 4) continue;
            String field = String.join("_", java.util.Arrays.copyOfRange(p, 1, p.length - 2));
            String op = p[p.length - 1];
            String want = cond.substring(eq + 1);
            out.removeIf(m -> !test(m.get(field), op, want));
        }
        return out;
    }

    private static boolean test(Object have, String op, String want) {
        String h = have == null ? "" : State.str(have);
        switch (op) {
            case "EQ": return h.equals(want);
            case "NE": return !h.equals(want);
            case "LK": return h.contains(want);
            case "IN": return State.listed(want, h);
            case "GT": return compare(h, want) > 0;
            case "GE": return compare(h, want) >= 0;
            case "LT": return compare(h, want) < 0;
            case "LE": return compare(h, want) <= 0;
            default: return true;
        }
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** sortParam "SORT_<field>_ASC" or "SORT_<field>_DESC". */
    static List<Map<String, Object>> sort(List<Map<String, Object>> rows, String sortParam) {
        if (!sortParam.startsWith("SORT_")) return rows;
        int us = sortParam.lastIndexOf('_');
        String field = sortParam.substring(5, us);
        boolean desc = sortParam.substring(us + 1).equalsIgnoreCase("DESC");
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort((x, y) -> {
            int c = compare(x.get(field) == null ? "" : State.str(x.get(field)), y.get(field) == null ? "" : State.str(y.get(field)));
            return desc ? -c : c;
        });
        return out;
    }

    static Map<String, Object> page(List<Map<String, Object>> rows, int page, int size) {
        int total = rows.size();
        return Areas.rec("content", Areas.page(rows, page, size), "totalElements", total,
                "totalPages", size <= 0 ? 1 : (total + size - 1) / size, "number", page, "size", size);
    }
}
