// Stand-in server (stubs/server): work messages, news (items, collections, comments, favourites, media,
// parcels), laws, the document repository (their seeded PDFs in the object store), feedback, and the common helpers
// of /land/common.
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Areas.rec;
import static stubserver.Areas.toInt;

final class Library {
    private Library() {
    }

    static void install(StubServer s, State st) {
        workMessages(s, st);
        news(s, st);
        documents(s, st);
        seededPdfs(st);
    }

    private static Object pageOf(StubServer.Req r, List<Map<String, Object>> rows) {
        List<Map<String, Object>> hit = Query.sort(Query.filter(rows, r.p("filterParam", "")), r.p("sortParam", ""));
        return Areas.based(Query.page(hit, toInt(r.p("page", "1"), 1), toInt(r.p("pageSize", "20"), 20)), r.base());
    }

    private static boolean marked(State st, String coll, String me, Object id) {
        for (Map<String, Object> m : st.where(coll, "userId", me)) {
            if (State.same(m.get("id"), id)) return true;
        }
        return false;
    }

    // ---- work messages --------------------------------------------------------------------------

    private static void workMessages(StubServer s, State st) {
        s.on("GET", "/land/workMsg/getPageList", r -> {
            String me = r.myId();
            String readState = r.p("readState", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : st.list("workMsgs")) {
                if (!Areas.forUser(m, me)) continue;
                Map<String, Object> v = Areas.without(m, "userIds", "attachList");
                boolean read = marked(st, "workMsgReads", me, m.get("id"));
                v.put("isRead", read);
                v.put("readState", read ? 1 : 0);
                if (readState.isEmpty() || State.listed(readState, read ? 1 : 0)) rows.add(v);
            }
            return pageOf(r, rows);
        });
        s.on("POST", "/land/workMsg/read/{id}", r -> {
            String me = r.myId();
            if (st.byId("workMsgs", r.p("id")) == null) throw new StubServer.Fail("消息不存在");
            if (!marked(st, "workMsgReads", me, r.p("id"))) st.list("workMsgReads").add(rec("userId", me, "id", r.p("id"), "time", State.now()));
            return null;
        });
        s.on("GET", "/land/workMsg/queryOneMsgDetail/{id}", r -> {
            String me = r.myId();
            Map<String, Object> m = st.byId("workMsgs", r.p("id"));
            if (m == null || !Areas.forUser(m, me)) throw new StubServer.Fail("消息不存在");
            List<Object> tasks = new ArrayList<>();
            for (Map<String, Object> t : Work.myTasks(st, me)) {
                if (State.listed(m.get("relateTaskIds"), t.get("id"))) tasks.add(rec("id", t.get("id"), "name", t.get("name")));
            }
            // the attachments and related tasks and notices inside otherInfo, where WorkMsgInterface.getWorkMsgDetailById reads them
            Map<String, Object> other = Areas.without(m, "userIds", "attachList", "relateTaskIds");
            other.put("attaches", Areas.based(m.getOrDefault("attachList", new ArrayList<>()), r.base()));
            other.put("relateTasks", tasks);
            other.put("relateWorkmsg", new ArrayList<>());
            return rec("id", m.get("id"), "name", m.get("name"), "otherInfo", other);
        });
    }

    // ---- news, comments, favourites, laws -------------------------------------------------------

    private static Map<String, Object> newsView(State st, Map<String, Object> n, String me) {
        Map<String, Object> v = new LinkedHashMap<>(n);
        v.put("isCollect", marked(st, "newsCollects", me, n.get("id")));
        v.put("collectCount", st.where("newsCollects", "id", n.get("id")).size());
        v.put("commentCount", st.where("comments", "resourceId", n.get("id")).size());
        // the names the app's NewsBean reads
        v.put("collect", v.get("isCollect"));
        v.put("collectionCount", v.get("collectCount"));
        v.put("mediaCount", st.where("newsMedias", "resourceId", n.get("id")).size());
        v.put("shpCount", st.where("newsTbs", "newsId", n.get("id")).size());
        liked(st, v, me);
        v.put("creatorId", n.get("createUserId"));
        v.put("createUser", n.get("createUserName"));
        Map<String, Object> u = st.byId("users", n.get("createUserId"));
        if (u != null) v.put("user", authorView(u));
        return v;
    }

    private static Map<String, Object> authorView(Map<String, Object> u) {
        return rec("id", u.get("id"), "rname", u.get("rname"), "displayUrl", u.get("imgUrl"));
    }

    /** upCount: likes of the resource; myAction: 1 when the caller likes it. */
    private static Map<String, Object> liked(State st, Map<String, Object> v, String me) {
        v.put("upCount", st.where("favourites", "id", v.get("id")).size());
        v.put("myAction", marked(st, "favourites", me, v.get("id")) ? 1 : 0);
        return v;
    }

    private static Map<String, Object> news(State st, String id) {
        Map<String, Object> n = st.byId("news", id);
        if (n == null) throw new StubServer.Fail("资讯不存在");
        return n;
    }

    private static void news(StubServer s, State st) {
        s.on("GET", "/land/news/items", r -> {
            String me = r.myId();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : st.list("news")) rows.add(newsView(st, n, me));
            return pageOf(r, rows);
        });
        s.on("GET", "/land/news/getPageList", r -> {
            String me = r.myId();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : st.list("news")) rows.add(newsView(st, n, me));
            return pageOf(r, rows);
        });
        s.on("GET", "/land/news/collections", r -> {
            String me = r.myId();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : st.list("news")) {
                if (marked(st, "newsCollects", me, n.get("id"))) rows.add(newsView(st, n, me));
            }
            return pageOf(r, rows);
        });
        s.on("GET", "/land/news/item/{id}", r -> newsView(st, news(st, r.p("id")), r.myId()));
        s.on("GET", "/land/news/read/{id}", r -> {
            r.me();
            Map<String, Object> n = news(st, r.p("id"));
            n.put("readCount", Areas.toLong(n.get("readCount"), 0) + 1);
            return n.get("readCount");
        });
        s.on("POST", "/land/news/item", r -> {
            Map<String, Object> u = r.me();
            String id = st.nextId();
            st.list("news").add(rec("id", id, "title", r.need("title"), "sourceUrl", r.p("sourceUrl", ""), "type", toInt(r.p("type", "1"), 1),
                    "ywly", r.p("ywly", ""), "regionCode", r.p("regionCode", ""), "createUserId", u.get("id"), "createUserName", u.get("rname"),
                    "createTime", State.now(), "readCount", 0));
            return id;
        });
        s.on("DELETE", "/land/news/item/{id}", r -> {
            String me = r.myId();
            Map<String, Object> n = news(st, r.p("id"));
            if (!State.same(n.get("createUserId"), me)) throw new StubServer.Fail(403, "只能删除本人分享的资讯");
            st.list("news").remove(n);
            return null;
        });
        // toggles the caller's collection of the news; data: 1 now collected, 2 no longer (the codes the news screens read)
        s.on("POST", "/land/news/collect/{id}", r -> {
            String me = r.myId();
            news(st, r.p("id"));
            boolean want = r.p("type") != null ? Boolean.parseBoolean(r.p("type")) : !marked(st, "newsCollects", me, r.p("id"));
            st.list("newsCollects").removeIf(c -> State.same(c.get("userId"), me) && State.same(c.get("id"), r.p("id")));
            if (want) st.list("newsCollects").add(rec("userId", me, "id", r.p("id"), "time", State.now()));
            return want ? 1 : 2;
        });
        s.on("GET", "/land/news/item/{id}/collector", r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("newsCollects", "id", r.p("id"))) {
                Map<String, Object> u = st.byId("users", c.get("userId"));
                if (u != null && out.size() < toInt(r.p("limit", "100"), 100)) out.add(authorView(u));
            }
            return out;
        });
        s.on("GET", "/land/comment/resource/{id}", r -> {
            String me = r.myId();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("comments", "resourceId", r.p("id"))) {
                Map<String, Object> v = liked(st, new LinkedHashMap<>(c), me);
                v.put("username", c.get("userName"));
                v.put("time", c.get("createTime"));
                Map<String, Object> u = st.byId("users", c.get("userId"));
                if (u != null) v.put("user", authorView(u));
                out.add(v);
            }
            return out;
        });
        s.on("POST", "/land/comment/resource/{id}", r -> {
            Map<String, Object> u = r.me();
            String id = st.nextId();
            st.list("comments").add(rec("id", id, "resourceId", r.p("id"), "content", r.need("content"), "userId", u.get("id"),
                    "userName", u.get("rname"), "createTime", State.now()));
            return id;
        });
        // favourite (like) of any resource: toggles; up/down set it
        s.on("POST", "/land/favorite/resource/{id}", r -> favourite(st, r.myId(), r.p("id"), null));
        s.on("POST", "/land/favorite/resource/{id}/up", r -> favourite(st, r.myId(), r.p("id"), true));
        s.on("POST", "/land/favorite/resource/{id}/down", r -> favourite(st, r.myId(), r.p("id"), false));
        s.on("GET", "/land/media/resource/{id}", r -> {
            r.me();
            return st.where("newsMedias", "resourceId", r.p("id"));
        });
        s.on("POST", "/land/media/news/{id}/items", r -> {
            r.me();
            return replaceChildren(st, "newsMedias", "resourceId", r.p("id"), r.json);
        });
        s.on("GET", "/land/newstb/news/{id}/tbs", r -> {
            r.me();
            return st.where("newsTbs", "newsId", r.p("id"));
        });
        s.on("POST", "/land/newstb/news/{id}/tbs", r -> {
            r.me();
            return replaceChildren(st, "newsTbs", "newsId", r.p("id"), r.json);
        });
        s.on("PUT", "/land/newstb/item", r -> {
            r.me();
            Map<String, Object> tb = st.byId("newsTbs", r.need("id"));
            if (tb == null) throw new StubServer.Fail("图斑不存在");
            tb.putAll(r.jsonObj());
            return null;
        });

        s.on("GET", "/land/law/getPageList", r -> {
            r.me();
            return pageOf(r, st.list("laws"));
        });
        s.on("GET", "/land/law/queryOne/{id}", r -> {
            r.me();
            Map<String, Object> l = st.byId("laws", r.p("id"));
            if (l == null) throw new StubServer.Fail("法规不存在");
            return Areas.based(l, r.base());
        });
        s.on("GET", "/land/law/showLawObsUrl/{id}", r -> {
            r.me();
            Map<String, Object> l = st.byId("laws", r.p("id"));
            if (l == null) throw new StubServer.Fail("法规不存在");
            return Areas.based(l.get("url"), r.base());
        });

        // a data record signed by hand: the signature image must already be in the object store
        s.on("POST", "/land/datasign/item", r -> {
            String me = r.myId();
            Map<String, Object> sign = r.jsonObj();
            String key = State.str(sign.get("signpath"));
            if (st.first("objects", "key", key) == null) throw new StubServer.Fail("签名图片不存在");
            sign.put("userId", me);
            sign.put("time", State.now());
            st.list("dataSigns").add(sign);
            return null;
        });

        // the offline base-map catalogue: one city per "offlineMaps" entry, each of its maps (vector, imagery) a package in the object store
        s.on("GET", "/tdt/offlinemaps.xml", r -> {
            StringBuilder xml = new StringBuilder("<offlinemaps>");
            for (Map<String, Object> c : st.list("offlineMaps")) {
                xml.append("<set name=\"").append(c.get("set")).append("\" type=\"1\"><city name=\"").append(c.get("city"))
                        .append("\" level=\"10\" lon=\"").append(c.get("lon")).append("\" lat=\"").append(c.get("lat")).append("\">");
                for (Map<String, Object> m : (List<Map<String, Object>>) c.get("maps")) {
                    Path f = st.object(State.str(c.get("bucket")), State.str(m.get("key")));
                    xml.append("<map type=\"").append(m.get("type")).append("\" version=\"1\" size=\"").append(Files.exists(f) ? Files.size(f) : 0)
                            .append("\" url=\"").append(r.base()).append('/').append(c.get("bucket")).append('/').append(m.get("key")).append("\"/>");
                }
                xml.append("</city></set>");
            }
            return new StubServer.Reply(200, "application/xml;charset=UTF-8", xml.append("</offlinemaps>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    private static Object favourite(State st, String me, String id, Boolean up) {
        boolean on = up != null ? up : !marked(st, "favourites", me, id);
        st.list("favourites").removeIf(f -> State.same(f.get("userId"), me) && State.same(f.get("id"), id));
        if (on) st.list("favourites").add(rec("userId", me, "id", id, "time", State.now()));
        return st.where("favourites", "id", id).size();
    }

    @SuppressWarnings("unchecked")
    private static Object replaceChildren(State st, String coll, String key, String parent, Object items) {
        st.list(coll).removeIf(m -> State.same(m.get(key), parent));
        int n = 0;
        if (items instanceof List) {
            for (Object o : (List<Object>) items) {
                Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
                m.putIfAbsent("id", st.nextId());
                m.put(key, parent);
                st.list(coll).add(m);
                n++;
            }
        }
        return n;
    }

    // ---- documents, feedback, common ------------------------------------------------------------

    /**
     * The files that the seeded laws, documents and notice attachments name in the object store ({base}/bucket/key.pdf),
     * where it lacks them: plain one-page PDFs of their titles; the records give their real sizes.
     */
    @SuppressWarnings("unchecked")
    private static void seededPdfs(State st) {
        for (Map<String, Object> l : st.list("laws")) seededPdf(st, l, "url", "size", l.get("title"), l.get("sn"), l.get("publishName"), l.get("publishTime"));
        for (Map<String, Object> d : st.list("docs")) seededPdf(st, d, "path", "flength", d.get("name"), d.get("desc"), d.get("editTime"));
        for (Map<String, Object> m : st.list("workMsgs")) {
            for (Object a : (List<Object>) m.getOrDefault("attachList", new ArrayList<>())) seededPdf(st, (Map<String, Object>) a, "url", null, ((Map<?, ?>) a).get("name"));
        }
    }

    private static void seededPdf(State st, Map<String, Object> rec, String urlKey, String sizeKey, Object... lines) {
        String url = State.str(rec.get(urlKey));
        if (url == null || !url.startsWith("{base}/") || !url.endsWith(".pdf")) return;
        String[] at = url.substring("{base}/".length()).split("/", 2);
        Path f = st.object(at[0], at[1]);
        try {
            if (!Files.exists(f)) {
                List<String> text = new ArrayList<>();
                for (Object o : lines) if (o != null) text.add(State.str(o));
                Files.createDirectories(f.getParent());
                Files.write(f, Snaps.Pdf.of(text));
            }
            if (sizeKey != null) rec.put(sizeKey, Files.size(f));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static void documents(StubServer s, State st) {
        s.on("POST", "/landCloudWork3/doc/list.json", r -> {
            r.me();
            List<Object> rows = new ArrayList<>(Areas.page(st.list("docs"), toInt(r.p("page", "1"), 1), toInt(r.p("rows", "20"), 20)));
            return new StubServer.Top().with("rows", Areas.based(rows, r.base())).with("total", st.list("docs").size());
        });
        s.on("POST", "/landCloudWork3/feedback/addFeedback", r -> {
            Map<String, Object> u = r.me();
            String id = st.nextId();
            List<Object> images = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                String key = "feedback/" + id + "/" + f.getKey();
                Path p = st.object("survey-media", key);
                Files.createDirectories(p.getParent());
                Files.write(p, f.getValue());
                images.add(r.base() + "/survey-media/" + key);
            }
            st.list("feedbacks").add(rec("id", id, "userId", u.get("id"), "username", r.p("username", State.str(u.get("loginname"))),
                    "content", r.need("content"), "level", r.p("level", ""), "phone", r.p("phone", ""), "phoneType", r.p("phoneType", ""),
                    "androidVersion", r.p("androidVersion", ""), "attachUrl", String.join(",", images.stream().map(String::valueOf).toList()),
                    "status", 0, "answer", "", "createtime", State.now(), "replytime", ""));
            return id;
        });
        StubServer.Handler myFeedback = r -> {
            String me = r.myId();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : st.where("feedbacks", "userId", me)) {
                Map<String, Object> v = Areas.without(f, "userId");
                List<Object> attach = new ArrayList<>();
                for (String url : State.str(f.get("attachUrl")).split(",")) {
                    if (!url.isEmpty()) attach.add(rec("attachUrl", url, "attachType", 1));
                }
                v.put("attachList", attach);
                out.add(v);
            }
            return out;
        };
        s.on("GET", "/landCloudWork3/feedback/getByCondition", myFeedback);
        s.on("GET", "/landCloudWork3/feedbackCloudQuery/getByCondition.action", myFeedback);

        // object URLs of this server need no signing; the md5 is that of the stored object
        s.on("GET", "/land/common/getObsSignUrl", r -> {
            r.me();
            return r.need("url");
        });
        s.on("GET", "/land/common/getObsUrlMd5", r -> {
            r.me();
            String url = r.need("url");
            String prefix = r.base() + "/";
            if (!url.startsWith(prefix)) throw new StubServer.Fail("不是本存储的地址");
            String[] bk = url.substring(prefix.length()).split("\\?")[0].split("/", 2);
            Path p = st.object(bk[0], bk.length > 1 ? bk[1] : "");
            if (!Files.isRegularFile(p)) throw new StubServer.Fail("文件不存在");
            return Account.md5(Files.readAllBytes(p));
        });
        // a readable address of a stored object (this store needs no signing; resizing is not done)
        s.on("GET", "/landCloudWork3/tempUrl/getUrl.action", r -> {
            r.me();
            String url = r.need("sourceUrl");
            return url.startsWith("http") ? url : r.base() + "/survey-media/" + url.replaceFirst("^/+", "");
        });
        s.on("POST", "/land/log/item", r -> {
            Map<String, Object> u = r.me();
            Map<String, Object> log = new LinkedHashMap<>(r.jsonObj());
            log.put("id", st.nextId());
            log.put("userid", u.get("id"));
            log.put("time", State.now());
            st.list("logs").add(log);
            return log.get("id");
        });
        s.on("POST", "/land/datasign/item", r -> {
            Map<String, Object> u = r.me();
            Map<String, Object> sign = new LinkedHashMap<>(r.jsonObj());
            if (sign.get("dataid") == null || sign.get("signpath") == null) throw new StubServer.Fail("缺少 dataid 或 signpath");
            sign.put("id", st.nextId());
            sign.put("userid", u.get("id"));
            sign.put("time", State.now());
            st.list("dataSigns").add(sign);
            return StubServer.Reply.json(rec("code", 200, "status", "OK", "data", sign.get("id")));
        });
        s.on("GET", "/land/common/id/generator", r -> {
            r.me();
            return st.nextId();
        });
        s.on("POST", "/landCloudWork3/blockchain/order", r -> {
            r.me();
            String id = "BC" + st.nextId();
            st.list("chainRecords").add(rec("id", id, "hash", r.need("hash"), "certcode", r.p("certcode", ""), "checkcode", r.p("checkcode", ""), "time", State.now()));
            return id;
        });
    }
}
