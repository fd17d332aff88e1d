// Stand-in server (stubs/server): accounts and sessions (login by password or SMS code, the SMS code
// request, password change and hint, profile, roles, deregistration), reports and appeals of accounts,
// position reports, the enum dictionary EUMN.DB, the OSS/OBS write permission and the object store that the uploads go to.
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Areas.rec;

final class Account {
    static final long LOGIN_TOKEN_DAYS = 30;

    private Account() {
    }

    private static List<Object> orgPage(StubServer.Req r, State st, boolean above) {
        String region = r.need("regionCode").replaceAll("(00)+$", "");
        List<Object> hits = new ArrayList<>();
        for (Map<String, Object> o : st.list("organizations")) {
            Map<String, Object> root = o;
            while (root != null && !State.same(root.get("pid"), "0")) root = st.byId("organizations", root.get("pid"));
            String own = State.str(o.get("regionCode")).replaceAll("(00)+$", "");
            if (root != null && State.same(root.get("typeName"), r.need("type")) && (above ? region.startsWith(own) : own.startsWith(region))
                    && State.str(o.get("name")).contains(r.p("keyword", ""))) hits.add(o);
        }
        int size = Integer.parseInt(r.p("pageSize", "15")), from = (Integer.parseInt(r.p("pageIndex", "1")) - 1) * size;
        return new ArrayList<>(hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size())));
    }

    static void install(StubServer s, State st) {
        s.on("POST", "/landCloudWork3/security/login.action", r -> login(r, st));
        s.on("GET", "/landCloudWork3/security/getLoginVerifyCode.action", r -> {
            String phone = r.need("phoneNumber");
            Map<String, Object> u = st.first("users", "phone", phone);
            if (u == null) throw new StubServer.Fail("该手机号未注册");
            st.sendSms(phone, "login");
            return null;
        });
        s.on("GET", "/landCloudWork3/security/getPswtip.action", r -> {
            Map<String, Object> u = st.first("users", "loginname", r.need("username"));
            if (u == null) throw new StubServer.Fail("用户不存在");
            return u.getOrDefault("pswtip", "");
        });
        s.on("POST", "/landCloudWork3/security/changePassword.action", r -> {
            Map<String, Object> u = r.me();
            if (!State.same(u.get("password"), r.need("oldPassword"))) throw new StubServer.Fail("原密码错误");
            u.put("password", r.need("newPassword"));
            u.put("pswtip", r.p("pswtip", ""));
            u.put("pwdExpired", false);
            return null;
        });
        s.on("GET", "/landCloudWork3/role/getRoleList.action", r -> {
            r.me();
            return st.list("roles");
        });
        s.on("POST", "/landCloudWork3/security/updateUserInfo.action", r -> {
            Map<String, Object> u = r.me();
            for (String k : new String[]{"phone", "regionCode", "depId", "post", "desc", "business", "qqNumber"}) {
                if (r.p(k) != null) u.put(k.equals("depId") ? "orgId" : k, r.p(k));
            }
            return userView(u, st);
        });
        s.on("POST", "/landCloudWork3/user/uploadUserImgUrl.action", r -> {
            r.me().put("imgUrl", r.need("url"));
            return null;
        });
        s.on("GET", "/landCloudWork3/user/modifyUserRname.do", r -> {
            Map<String, Object> u = r.me();
            if (!State.same(u.get("id"), r.need("id"))) throw new StubServer.Fail("只能修改本人姓名");
            u.put("rname", r.need("rname"));
            return null;
        });
        // data: whether the name (or, without one, the caller's real name) is a plausible Chinese name
        s.on("GET", "/land/user/checkname", r -> {
            String name = r.p("name") != null ? r.p("name") : String.valueOf(r.me().get("rname"));
            return name.matches("[\\u4e00-\\u9fa5·]{2,15}");
        });
        s.on("GET", "/landCloudWork3/userManager/unregister.json", r -> {
            Map<String, Object> u = r.me();
            st.endSessions((String) u.get("id"));
            st.list("users").remove(u);
            return null;
        });

        // registration: an SMS code, then a new account that waits for approval (state 0)
        s.on("GET", "/landCloudWork3/register/getRegisterVerifyCode.action", r -> {
            String phone = r.need("phoneNumber");
            if (!phone.matches("1\\d{10}")) throw new StubServer.Fail("手机号码不合法");
            if (st.first("users", "phone", phone) != null) throw new StubServer.Fail("该手机号已注册");
            st.sendSms(phone, "register");
            return null;
        });
        s.on("POST", "/landCloudWork3/register/registerNewUser3.0", r -> {
            String phone = r.need("phoneNumber");
            if (st.first("users", "phone", phone) != null) throw new StubServer.Fail("该手机号已注册");
            if (!st.takeSms(phone, r.need("smsCode"), "register", null)) throw new StubServer.Fail("验证码错误或已失效");
            Map<String, Object> org = st.byId("organizations", r.need("unit"));
            if (org == null) throw new StubServer.Fail("单位不存在");
            String id = st.nextId();
            st.list("users").add(rec("id", id, "loginname", phone, "password", null, "phone", phone, "rname", r.need("rname"),
                    "roleIds", "3", "userLevel", 3, "userType", 1, "yhlb", 1, "regionCode", r.need("regionCode"), "orgId", org.get("id"),
                    "institution", org.get("name"), "post", "", "business", "", "ywly", "", "provinces", r.p("regionCode").substring(0, 2),
                    "accid", "im" + id, "imToken", "imtk-" + id, "imgUrl", "", "certcode", "", "sex", 1, "state", 0, "frozen", false,
                    "pwdExpired", false, "areas", new ArrayList<>(), "registerTime", State.now()));
            return id;
        });
        s.on("POST", "/landCloudWork3/organization/getSubOrganizationsByPid.action", r -> {
            // the tree's roots (an empty pid): the top units of the type's category in the region, as the register screen asks
            List<Object> rows = r.p("pid", "").isEmpty() ? orgPage(r, st, false) : new ArrayList<>();
            rows.removeIf(o -> rows.contains(st.byId("organizations", ((Map<?, ?>) o).get("pid"))));
            for (Map<String, Object> o : st.list("organizations")) {
                if (!State.same(o.get("pid"), r.p("pid"))) continue;
                if (r.p("regionCode") != null && !r.p("regionCode").isEmpty() && !State.str(o.get("regionCode")).startsWith(r.p("regionCode").replaceAll("(00)+$", ""))) continue;
                // the type is a unit's type code, or at the tree's roots the name of its category
                if (r.p("type") != null && !r.p("type").isEmpty() && !State.same(o.get("type"), r.p("type"))
                        && !State.same(o.get("typeName"), r.p("type"))) continue;
                rows.add(o);
            }
            return new StubServer.Top().with("rows", rows).with("total", rows.size());
        });
        s.on("GET", "/landCloudWork3/organization/getOrgInRegion.action", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : st.list("organizations")) {
                if (State.str(o.get("regionCode")).startsWith(r.p("regionCode", "").replaceAll("(00)+$", ""))
                        && State.str(o.get("name")).contains(r.p("orgName", ""))) out.add(o);
            }
            return out;
        });

        // the older register screen: the unit categories (the tree roots' category names), and the units of a category in a
        // region (that region and below) or above it (the region's own and higher levels), by name, a page at a time
        s.on("GET", "/landCloudWork3/organization/getOrganizationType.action", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : st.list("organizations")) {
                if (o.get("typeName") != null && !out.contains(o.get("typeName"))) out.add(o.get("typeName"));
            }
            return out;
        });
        s.on("GET", "/landCloudWork3/organization/getOrganizationByRegionCode.action", r -> orgPage(r, st, false));
        s.on("GET", "/landCloudWork3/organization/getLikelyParentOrg.action", r -> orgPage(r, st, true));

        // reports (prosecutes) and appeals; a frozen account sees the reasons it was reported for
        s.on("GET", "/landCloudWork3/userProsecute/findUserProsecuteinfo.action", r -> {
            Map<String, Object> u = r.me();
            if (!r.p("key", "").isEmpty()) u = st.byId("users", r.p("key")); // the person looked up, else the caller
            List<Object> reasons = new ArrayList<>();
            List<Object> appeals = new ArrayList<>();
            if (Boolean.TRUE.equals(u.get("frozen"))) {
                for (Map<String, Object> p : st.where("prosecutes", "prosecuteUserId", u.get("id"))) {
                    Map<String, Object> t = st.byId("prosecuteTypes", p.get("prosecuteType"));
                    if (t != null && reasons.stream().noneMatch(x -> State.same(((Map<?, ?>) x).get("id"), t.get("id")))) reasons.add(t);
                }
                for (Map<String, Object> a : st.where("appeals", "userId", u.get("id"))) {
                    if (State.same(a.get("state"), 0)) appeals.add(a);
                }
            }
            return rec("userProsecuteRecords", reasons, "userAppealRecords", appeals);
        });
        s.on("POST", "/landCloudWork3/userProsecute/submitAppealApply.action", r -> {
            Map<String, Object> u = r.me();
            st.list("appeals").add(rec("id", st.nextId(), "userId", u.get("id"), "appealInfo", r.need("appealInfo"),
                    "state", 0, "createTime", State.now()));
            return null;
        });
        s.on("POST", "/landCloudWork3/userProsecute/submitUserProsecute.action", r -> {
            Map<String, Object> u = r.me();
            String target = r.need("prosecuteUserId");
            if (st.byId("users", target) == null) throw new StubServer.Fail("被举报用户不存在");
            if (st.byId("prosecuteTypes", r.need("prosecuteType")) == null) throw new StubServer.Fail("举报类型不存在");
            String id = st.nextId();
            st.list("prosecutes").add(rec("id", id, "prosecuteUserId", target, "userId", u.get("id"), "userName", u.get("rname"),
                    "prosecuteType", r.p("prosecuteType"), "remark", r.p("remark", ""), "prosecuteImages", r.p("prosecuteImages", ""),
                    "createTime", State.now()));
            return id;
        });
        s.on("GET", "/landCloudWork3/userProsecute/getProsecuteInfo.action", r -> {
            r.me();
            Map<String, Object> p = st.byId("prosecutes", r.need("prosecuteId"));
            if (p == null) throw new StubServer.Fail("举报记录不存在");
            Map<String, Object> t = st.byId("prosecuteTypes", p.get("prosecuteType"));
            List<Object> attachs = new ArrayList<>();
            for (String img : State.str(p.getOrDefault("prosecuteImages", "")).split(",")) {
                if (!img.isBlank()) attachs.add(rec("fileNoConversionUrl", img.trim()));
            }
            return rec("prosecuteType", p.get("prosecuteType"), "prosecuteTypeName", t == null ? "" : t.get("text"),
                    "remark", p.get("remark"), "userName", p.get("userName"), "attachs", attachs);
        });
        s.on("GET", "/landCloudWork3/enumerator/getTreeEnumByKey.json", r -> {
            r.me();
            // DIC_JBLX: the report types, the key PersonReportActivity asks for
            if ("DIC_JBLX".equals(r.need("key")) || "prosecuteType".equals(r.p("key"))) return st.list("prosecuteTypes");
            throw new StubServer.Fail("枚举不存在: " + r.p("key"));
        });

        // the enum dictionary EUMN.DB (EnumDataManager's tables): its path when the app's version is older, else an empty path
        s.on("GET", "/landCloudWork3/enumerator/checkEumnDbUpdate.action", r -> {
            r.me();
            Map<String, Object> dic = st.map("enumDictionary");
            int version = Areas.toInt(State.str(dic.get("version")), 1);
            if (Areas.toInt(r.p("version", "0"), 0) >= version) return rec("version", version, "path", "");
            String key = "enum/EUMN-" + version + ".DB";
            enumDb(st, st.object(State.str(st.map("oss").get("bucket")), key));
            return rec("version", version, "path", r.base() + "/" + st.map("oss").get("bucket") + "/" + key);
        });

        // heartbeat and position reports
        s.on("POST", "/landCloudWork3/track/reportlogin.action", r -> {
            Map<String, Object> u = r.me();
            u.put("lastOnline", State.now());
            u.put("appVersion", r.p("version", ""));
            return null;
        });
        s.on("POST", "/landCloudWork3/track/reportLocation.action", r -> {
            Map<String, Object> u = r.me();
            st.list("tracks").add(rec("userId", u.get("id"), "deviceId", r.p("deviceId", ""), "lon", Areas.toDouble(r.need("lon"), 0),
                    "lat", Areas.toDouble(r.need("lat"), 0), "firstFlag", r.p("firstFlag", "0"), "time", State.now()));
            return null;
        });
        s.on("POST", "/landCloudWork3/track/reportInventedLocation.action", r -> {
            Map<String, Object> u = r.me();
            st.list("inventedLocationReports").add(rec("userId", u.get("id"), "type", r.p("type", "1"), "info", r.p("info", ""), "time", State.now()));
            return null;
        });

        // object storage: short-lived write permission, then PUT/POST of objects into the bucket
        s.on("GET", "/landCloudWork3/sts/applyOSSWritePermission.action", r -> {
            Map<String, Object> u = r.me();
            Map<String, Object> oss = st.map("oss");
            String token = st.randomHex(24);
            String secret = st.randomHex(16);
            st.map("stsTokens").put(token, rec("userId", u.get("id"), "secret", secret, "expires", System.currentTimeMillis() + 3600_000));
            // host:port without scheme, as the app's links (http://bucket.endpoint/key) and the OSS client (HTTPS, Tls) take it
            String endPoint = oss.get("host") + ":" + r.ex.localPort;
            Tls.context(State.str(oss.get("host")));
            Map<String, Object> identify = rec("ossType", oss.get("ossType"), "accessKeyId", oss.get("accessKeyId"),
                    "accessKeySecret", secret, "token", token, "endPoint", endPoint, "bucket", oss.get("bucket"), "model", oss.get("model"));
            return new StubServer.Top().with("identify", Json.write(identify));
        });
        for (Object b : (List<?>) st.raw("buckets")) {
            String bucket = State.str(b);
            s.on("PUT", "/" + bucket + "/**", r -> putObject(r, st, bucket, r.body));
            s.on("POST", "/" + bucket + "/**", r -> putObject(r, st, bucket, r.files.containsKey("file") ? r.files.get("file") : r.body));
            s.on("GET", "/" + bucket + "/**", r -> getObject(st, bucket, r.p("**")));
            s.on("HEAD", "/" + bucket + "/**", r -> getObject(st, bucket, r.p("**")));
        }
    }

    // ---- login ----------------------------------------------------------------------------------

    /**
     * loginMode=0: loginName + password; loginMode=1: phoneNumber + verifyCode (6 digits) or + token (the
     * login_token of an earlier login). Failure texts are the codes the app's login screens parse.
     */
    private static Object login(StubServer.Req r, State st) {
        Map<String, Object> u;
        boolean byPhone = "1".equals(r.p("loginMode", "0"));
        boolean newLoginToken = false;
        if (!byPhone) {
            u = st.first("users", "loginname", r.p("loginName", ""));
            if (u == null || !State.same(u.get("password"), r.p("password", ""))) throw new StubServer.Fail("2");
        } else {
            String phone = r.p("phoneNumber", "");
            u = st.first("users", "phone", phone);
            String code = r.p("verifyCode", "");
            String token = r.p("token", "");
            if (!token.isEmpty() && code.isEmpty()) {
                long issued = Areas.toLong(u == null ? null : u.get("loginTokenTime"), 0);
                if (u == null || !State.same(u.get("loginToken"), token)
                        || System.currentTimeMillis() - issued > LOGIN_TOKEN_DAYS * 86_400_000L) {
                    throw new StubServer.Fail("token已过期");
                }
            } else {
                if (!code.matches("\\d{6}")) throw new StubServer.Fail("验证码不能为空,且长度必须是6位！");
                if (u == null) throw new StubServer.Fail("7-该手机号未注册");
                if (!st.takeSms(phone, code, "login", null)) throw new StubServer.Fail("7-验证码错误或已失效");
                newLoginToken = true;
            }
        }
        if (State.same(u.get("state"), 0)) throw new StubServer.Fail("6");
        if (newLoginToken) {
            u.put("loginToken", st.randomHex(20));
            u.put("loginTokenTime", System.currentTimeMillis());
        }
        u.put("lastLogin", State.now());
        u.put("imei", r.p("imei", ""));
        u.put("guid", r.p("guid", ""));
        u.put("appVersion", r.p("version", ""));
        String session = st.newSession((String) u.get("id"));
        r.cookie(session);

        Map<String, Object> data = userView(u, st);
        data.put("access_token", session);
        data.put("login_token", byPhone ? u.get("loginToken") : "");
        data.put("loginMode", byPhone ? 1 : 0);
        data.put("imToken", u.get("imToken"));
        data.put("areas", u.getOrDefault("areas", new ArrayList<>()));
        StubServer.Top top = new StubServer.Top().with("data", data);
        if (Boolean.TRUE.equals(u.get("pwdExpired"))) top.with("msg", "密码已过期，请尽快修改密码").with("message", "密码已过期，请尽快修改密码");
        return top;
    }

    /** The public fields of a user (never the password or tokens). */
    static Map<String, Object> userView(Map<String, Object> u, State st) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("userId", u.get("id"));
        v.put("id", u.get("id"));
        v.put("username", u.get("loginname"));
        v.put("loginname", u.get("loginname"));
        v.put("rname", u.get("rname"));
        v.put("phone", u.get("phone"));
        v.put("roleIds", u.get("roleIds"));
        v.put("roleNames", roleNames(u, st));
        for (String k : new String[]{"userLevel", "userType", "yhlb", "regionCode", "orgId", "institution", "post", "business",
                "desc", "qqNumber", "ywly", "provinces", "accid", "imgUrl", "certcode", "sex"}) {
            v.put(k, u.get(k));
        }
        v.put("frozen", Boolean.TRUE.equals(u.get("frozen")));
        v.put("enableUserAuth", Boolean.TRUE.equals(u.get("enableUserAuth")));
        v.put("enableUserOrgAuth", Boolean.TRUE.equals(u.get("enableUserOrgAuth")));
        return v;
    }

    private static String roleNames(Map<String, Object> u, State st) {
        StringBuilder b = new StringBuilder();
        for (String id : State.str(u.getOrDefault("roleIds", "")).split("#")) { // joined by "#", as Common.isContainRoleId splits them
            Map<String, Object> role = st.byId("roles", id.trim());
            if (role != null) b.append(b.length() > 0 ? "," : "").append(role.get("name"));
        }
        return b.toString();
    }

    /** The SQLite file of the seed's enum dictionaries: each key's dictionary number, and its entries (one level); the app stamps its version. */
    @SuppressWarnings("unchecked")
    private static synchronized void enumDb(State st, Path file) throws Exception {
        if (Files.isRegularFile(file)) return;
        Files.createDirectories(file.getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.deleteIfExists(tmp);
        try (java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:sqlite:" + tmp)) {
            db.createStatement().execute("CREATE TABLE tbdm_enumeratorvalue (f_dicno INTEGER, f_key TEXT, f_name TEXT)");
            db.createStatement().execute("CREATE TABLE tbdm_enumeratordomain (f_id INTEGER PRIMARY KEY, f_name TEXT, f_code TEXT, f_remark TEXT,"
                    + " f_pid INTEGER, f_corder INTEGER, f_dicno INTEGER, f_level INTEGER)");
            try (java.sql.PreparedStatement v = db.prepareStatement("INSERT INTO tbdm_enumeratorvalue VALUES (?,?,?)");
                 java.sql.PreparedStatement d = db.prepareStatement("INSERT INTO tbdm_enumeratordomain (f_name, f_code, f_remark, f_pid, f_corder, f_dicno, f_level)"
                         + " VALUES (?,?,'',0,?,?,1)")) {
                for (Object o : (List<Object>) st.map("enumDictionary").getOrDefault("dictionaries", new ArrayList<>())) {
                    Map<String, Object> dic = (Map<String, Object>) o;
                    int dicno = Areas.toInt(State.str(dic.get("dicno")), 0);
                    v.setInt(1, dicno);
                    v.setString(2, State.str(dic.get("key")));
                    v.setString(3, State.str(dic.get("name")));
                    v.executeUpdate();
                    int order = 0;
                    for (Object e : (List<Object>) dic.get("items")) {
                        d.setString(1, State.str(((Map<String, Object>) e).get("name")));
                        d.setString(2, State.str(((Map<String, Object>) e).get("code")));
                        d.setInt(3, ++order);
                        d.setInt(4, dicno);
                        d.executeUpdate();
                    }
                }
            }
        }
        Files.move(tmp, file);
    }

    // ---- object store ---------------------------------------------------------------------------

    private static Object putObject(StubServer.Req r, State st, String bucket, byte[] bytes) throws Exception {
        String key = r.p("**");
        if (!allowedWrite(r, st, bucket, key)) return StubServer.Reply.text(403, "AccessDenied");
        Path f = st.object(bucket, key);
        Files.createDirectories(f.getParent());
        Files.write(f, bytes);
        String etag = "\"" + md5(bytes) + "\"";
        st.list("objects").removeIf(o -> State.same(o.get("bucket"), bucket) && State.same(o.get("key"), key));
        st.list("objects").add(rec("bucket", bucket, "key", key, "size", bytes.length, "etag", etag, "time", State.now()));
        return new StubServer.Reply(200, "application/xml", new byte[0]).header("ETag", etag)
                .header("x-oss-request-id", st.randomHex(12)).header("x-obs-request-id", st.randomHex(12));
    }

    /** An STS token of the OSS/OBS SDKs, or the sign of a temporary write URL for this very object. */
    @SuppressWarnings("unchecked")
    private static boolean allowedWrite(StubServer.Req r, State st, String bucket, String key) {
        for (String h : new String[]{"x-oss-security-token", "x-obs-security-token", "x-amz-security-token"}) {
            Map<String, Object> t = (Map<String, Object>) st.map("stsTokens").get(r.header(h));
            if (t != null && Areas.toLong(t.get("expires"), 0) > System.currentTimeMillis()) return true;
        }
        Map<String, Object> w = (Map<String, Object>) st.map("tempUrls").get(r.p("sign"));
        return w != null && State.same(w.get("bucket"), bucket) && State.same(w.get("key"), key)
                && Areas.toLong(w.get("expires"), 0) > System.currentTimeMillis();
    }

    private static Object getObject(State st, String bucket, String key) throws Exception {
        Path f = st.object(bucket, key);
        if (!Files.isRegularFile(f)) return StubServer.Reply.text(404, "NoSuchKey");
        String type = Files.probeContentType(f);
        return new StubServer.Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }

    static String md5(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
