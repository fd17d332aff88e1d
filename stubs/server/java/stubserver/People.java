// Stand-in server (stubs/server): friends (apply, agree or refuse, delete, lists), colleagues of the same
// organisation, work groups (create, members and admins, rename, quit, delete, join by QR code and its image, notices).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Areas.rec;
import static stubserver.Areas.toInt;

final class People {
    static final int OWNER = 1;
    static final int ADMIN = 2;
    static final int MEMBER = 3;

    private People() {
    }

    static void install(StubServer s, State st) {
        friends(s, st);
        groups(s, st);
    }

    static Map<String, Object> person(Map<String, Object> u) {
        return rec("id", u.get("id"), "rname", u.get("rname"), "name", u.get("loginname"), "sex", u.get("sex"), "depId", u.get("orgId"),
                "desc", u.getOrDefault("desc", ""), "post", u.get("post"), "phone", u.get("phone"), "business", u.get("business"),
                "accid", u.get("accid"), "roleIds", u.get("roleIds"), "imgUrl", u.get("imgUrl"));
    }

    // ---- friends --------------------------------------------------------------------------------

    private static boolean friends(State st, String a, String b) {
        for (Map<String, Object> f : st.list("friends")) {
            if (State.same(f.get("status"), 1) && ((State.same(f.get("ownerid"), a) && State.same(f.get("userid"), b))
                    || (State.same(f.get("ownerid"), b) && State.same(f.get("userid"), a)))) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static void friends(StubServer s, State st) {
        String w = "/landCloudWork3/friends";
        s.on("POST", w + "/apply.action", r -> {
            String me = r.myId();
            String to = r.need("userid");
            if (st.byId("users", to) == null) throw new StubServer.Fail("用户不存在");
            if (to.equals(me) || friends(st, me, to)) throw new StubServer.Fail("已是好友");
            st.list("friends").removeIf(f -> State.same(f.get("ownerid"), me) && State.same(f.get("userid"), to) && State.same(f.get("status"), 0));
            String id = st.nextId();
            st.list("friends").add(rec("id", id, "ownerid", me, "userid", to, "status", 0, "applyReason", r.p("applyReason", ""),
                    "refuseReason", "", "createTime", State.now()));
            return id;
        });
        // status 1 accepts, 2 refuses an application made to the caller
        s.on("POST", w + "/agreeOrRefuseApply.action", r -> {
            Map<String, Object> f = st.byId("friends", r.need("id"));
            if (f == null || !State.same(f.get("userid"), r.myId()) || !State.same(f.get("status"), 0)) throw new StubServer.Fail("好友申请不存在");
            int status = toInt(r.need("status"), 0);
            if (status != 1 && status != 2) throw new StubServer.Fail("status 只能为 1 或 2");
            f.put("status", status);
            f.put("refuseReason", r.p("refuseReason", ""));
            return null;
        });
        s.on("GET", w + "/ignoreApply.action", r -> {
            Map<String, Object> f = st.byId("friends", r.need("id"));
            if (f == null || !State.same(f.get("userid"), r.myId())) throw new StubServer.Fail("好友申请不存在");
            f.put("status", 3);
            return null;
        });
        s.on("POST", w + "/delete.action", r -> {
            String me = r.myId();
            String other = r.need("userid");
            if (!friends(st, me, other)) throw new StubServer.Fail("不是好友");
            st.list("friends").removeIf(f -> State.same(f.get("status"), 1) && ((State.same(f.get("ownerid"), me) && State.same(f.get("userid"), other))
                    || (State.same(f.get("ownerid"), other) && State.same(f.get("userid"), me))));
            return null;
        });
        s.on("GET", w + "/getMyFriends.action", r -> {
            String me = r.myId();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> u : st.list("users")) {
                if (!State.same(u.get("id"), me) && friends(st, me, (String) u.get("id"))) rows.add(person(u));
            }
            return new StubServer.Top().with("rows", rows).with("total", rows.size());
        });
        // colleagues: users of the caller's organisation, keyed by department (institution)
        s.on("GET", w + "/getMyColleagues2.action", r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> deps = new LinkedHashMap<>();
            for (Map<String, Object> u : st.list("users")) {
                if (State.same(u.get("orgId"), me.get("orgId")) && !State.same(u.get("state"), 0)) {
                    ((List<Object>) deps.computeIfAbsent(State.str(u.get("institution")), k -> new ArrayList<>())).add(person(u));
                }
            }
            return deps;
        });
        s.on("GET", w + "/getMyColleagues1.action", r -> {
            Map<String, Object> me = r.me();
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> u : st.list("users")) {
                if (State.same(u.get("orgId"), me.get("orgId")) && !State.same(u.get("state"), 0)) rows.add(person(u));
            }
            return new StubServer.Top().with("rows", rows).with("total", rows.size());
        });
    }

    // ---- work groups ----------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> members(Map<String, Object> g) {
        return (List<Map<String, Object>>) g.computeIfAbsent("members", k -> new ArrayList<>());
    }

    static int role(Map<String, Object> g, String userId) {
        for (Map<String, Object> m : members(g)) {
            if (State.same(m.get("userId"), userId)) return toInt(State.str(m.get("role")), MEMBER);
        }
        return 0;
    }

    private static Map<String, Object> group(State st, String id, String me, int maxRole) {
        Map<String, Object> g = st.byId("workGroups", id);
        if (g == null || State.same(g.get("state"), 0)) throw new StubServer.Fail("工作群不存在");
        int role = role(g, me);
        if (role == 0 || role > maxRole) throw new StubServer.Fail(403, maxRole == MEMBER ? "不是该工作群成员" : "没有该工作群的管理权限");
        return g;
    }

    private static Map<String, Object> groupView(State st, Map<String, Object> g, String me) {
        Map<String, Object> owner = st.byId("users", g.get("owner"));
        StringBuilder some = new StringBuilder();
        for (Map<String, Object> m : members(g)) {
            Map<String, Object> u = st.byId("users", m.get("userId"));
            if (u != null && some.length() < 40) some.append(some.length() > 0 ? "," : "").append(u.get("rname"));
        }
        return rec("id", g.get("id"), "name", g.get("name"), "accid", g.get("accid"), "createTime", g.get("createTime"), "myRole", role(g, me),
                "owner", g.get("owner"), "ownerName", owner == null ? "" : owner.get("rname"), "orgIdOfOwner", owner == null ? "" : owner.get("orgId"),
                "orgNameOfOwner", owner == null ? "" : owner.get("institution"), "picNum", members(g).size(), "someOfmembers", some.toString(),
                "state", g.get("state"), "qrcode", g.get("qrcode"));
    }

    private static void addMembers(State st, Map<String, Object> g, String ids, int role) {
        for (String id : ids.split(",")) {
            String uid = id.trim();
            if (uid.isEmpty()) continue;
            if (st.byId("users", uid) == null) throw new StubServer.Fail("用户不存在: " + uid);
            int now = role(g, uid);
            if (now == 0) members(g).add(rec("userId", uid, "role", role, "joinTime", State.now()));
            else if (role < now) members(g).stream().filter(m -> State.same(m.get("userId"), uid)).forEach(m -> m.put("role", role));
        }
    }

    private static void groups(StubServer s, State st) {
        String w = "/landCloudWork3/workGroup";
        s.on("GET", w + "/WorkGroupsIHave.action", r -> {
            String me = r.myId();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : st.list("workGroups")) {
                if (!State.same(g.get("state"), 0) && role(g, me) > 0) rows.add(groupView(st, g, me));
            }
            return new StubServer.Top().with("rows", Areas.page(rows, toInt(r.p("page", "1"), 1), toInt(r.p("rows", "0"), 0))).with("total", rows.size());
        });
        s.on("GET", w + "/WorkGroupsICreate.action", r -> {
            String me = r.myId();
            int n = 0;
            for (Map<String, Object> g : st.list("workGroups")) if (!State.same(g.get("state"), 0) && State.same(g.get("owner"), me)) n++;
            return new StubServer.Top().with("total", n);
        });
        s.on("GET", w + "/getWorkGroupById.action", r -> {
            String me = r.myId();
            Map<String, Object> g = group(st, r.need("workGroupId"), me, MEMBER);
            Map<String, Object> v = groupView(st, g, me);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : members(g)) {
                Map<String, Object> u = st.byId("users", m.get("userId"));
                if (u == null) continue;
                Map<String, Object> p = person(u);
                p.put("workGroupRole", m.get("role"));
                list.add(p);
            }
            v.put("members", list);
            return v;
        });
        // a group's QR card: the code that applyWorkGroupByQRCode takes, with the "workGroup:" prefix that the scan handlers look for, as a PNG image
        s.on("GET", w + "/getQRCodeOfWorkGroup.action", r -> {
            Map<String, Object> g = group(st, r.need("workGroupId"), r.myId(), MEMBER);
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(State.str(g.get("qrcode")), com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return new StubServer.Reply(200, "image/png", png.toByteArray());
        });
        s.on("POST", w + "/create.action", r -> {
            String me = r.myId();
            String id = st.nextId();
            Map<String, Object> g = rec("id", id, "name", r.need("groupName"), "owner", me, "accid", "wg" + id, "createTime", State.now(),
                    "state", 1, "qrcode", "workGroup:WG" + id + st.randomHex(4), "members", new ArrayList<>());
            members(g).add(rec("userId", me, "role", OWNER, "joinTime", State.now()));
            addMembers(st, g, r.p("ids", ""), MEMBER);
            st.list("workGroups").add(g);
            return groupView(st, g, me);
        });
        s.on("POST", w + "/addUsers.action", r -> {
            addMembers(st, group(st, r.need("workGroupId"), r.myId(), ADMIN), r.need("userIds"), MEMBER);
            return null;
        });
        s.on("POST", w + "/removeUsers.action", r -> {
            Map<String, Object> g = group(st, r.need("workGroupId"), r.myId(), ADMIN);
            for (String id : r.need("userIds").split(",")) {
                if (State.same(g.get("owner"), id.trim())) throw new StubServer.Fail("不能移除群主");
                members(g).removeIf(m -> State.same(m.get("userId"), id.trim()));
            }
            return null;
        });
        s.on("POST", w + "/addAdmins.action", r -> {
            Map<String, Object> g = group(st, r.need("workGroupId"), r.myId(), OWNER);
            addMembers(st, g, r.need("userIds"), ADMIN);
            return null;
        });
        s.on("POST", w + "/removeAdmins.action", r -> {
            Map<String, Object> g = group(st, r.need("workGroupId"), r.myId(), OWNER);
            for (String id : r.need("userIds").split(",")) {
                members(g).stream().filter(m -> State.same(m.get("userId"), id.trim()) && State.same(m.get("role"), ADMIN)).forEach(m -> m.put("role", MEMBER));
            }
            return null;
        });
        s.on("POST", w + "/rename.action", r -> {
            group(st, r.need("workGroupId"), r.myId(), ADMIN).put("name", r.need("newName"));
            return null;
        });
        s.on("GET", w + "/deleteWorkGroup.action", r -> {
            group(st, r.need("id"), r.myId(), OWNER).put("state", 0);
            return null;
        });
        // the owner hands the group to nextGroupOwner before leaving
        s.on("GET", w + "/quitFromWorkGroup.action", r -> {
            String me = r.myId();
            Map<String, Object> g = group(st, r.need("workGroupId"), me, MEMBER);
            if (State.same(g.get("owner"), me)) {
                String next = r.p("nextGroupOwner", "");
                if (role(g, next) == 0 || next.equals(me)) throw new StubServer.Fail("请指定新的群主");
                g.put("owner", next);
                members(g).stream().filter(m -> State.same(m.get("userId"), next)).forEach(m -> m.put("role", OWNER));
            }
            members(g).removeIf(m -> State.same(m.get("userId"), me));
            return null;
        });
        s.on("GET", w + "/applyWorkGroupByQRCode.action", r -> {
            String me = r.myId();
            Map<String, Object> g = st.first("workGroups", "qrcode", r.need("QRCode"));
            if (g == null || State.same(g.get("state"), 0)) throw new StubServer.Fail("二维码无效");
            if (role(g, me) > 0) throw new StubServer.Fail("已在该工作群中");
            addMembers(st, g, me, MEMBER);
            return groupView(st, g, me);
        });
        s.on("POST", "/apiworkring/qChatMember/addMembers", r -> {
            addMembers(st, group(st, r.need("qId"), r.myId(), ADMIN), r.need("memberId"), MEMBER);
            return null;
        });

        s.on("POST", w + "/saveNotice.action", r -> {
            String me = r.myId();
            group(st, r.need("workgroupid"), me, ADMIN);
            String id = st.nextId();
            Object notice = r.need("notice").trim().startsWith("{") ? Json.parse(r.p("notice")) : rec("title", "", "content", r.p("notice"), "list", new ArrayList<>());
            st.list("workGroupPosts").add(rec("id", id, "workgroupid", r.p("workgroupid"), "userid", me, "notice", notice, "isTop", 0, "createtime", State.now()));
            return rec("id", id);
        });
        s.on("GET", w + "/getWorkgroupNotice.action", r -> {
            String me = r.myId();
            group(st, r.need("workGroupid"), me, MEMBER);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> n : st.where("workGroupPosts", "workgroupid", r.p("workGroupid"))) rows.add(post(st, n));
            return new StubServer.Top().with("data", Areas.page(rows, toInt(r.p("page", "1"), 1), toInt(r.p("rows", "0"), 0))).with("total", rows.size());
        });
        s.on("GET", w + "/getNotice.action", r -> {
            Map<String, Object> n = st.byId("workGroupPosts", r.need("id"));
            if (n == null) throw new StubServer.Fail("公告不存在");
            group(st, State.str(n.get("workgroupid")), r.myId(), MEMBER);
            return post(st, n);
        });
        s.on("GET", w + "/deleteNotice.action", r -> {
            Map<String, Object> n = st.byId("workGroupPosts", r.need("id"));
            if (n == null) throw new StubServer.Fail("公告不存在");
            group(st, State.str(n.get("workgroupid")), r.myId(), ADMIN);
            st.list("workGroupPosts").remove(n);
            return null;
        });
    }

    private static Map<String, Object> post(State st, Map<String, Object> n) {
        Map<String, Object> u = st.byId("users", n.get("userid"));
        Map<String, Object> v = new LinkedHashMap<>(n);
        v.put("rname", u == null ? "" : u.get("rname"));
        v.put("imgUrl", u == null ? "" : u.get("imgUrl"));
        v.put("notice", Json.write(n.get("notice")));
        v.put("createtime", java.sql.Timestamp.valueOf(State.str(n.get("createtime"))).getTime()); // milliseconds, as the notice readers take it
        return v;
    }
}
