// Stand-in server (stubs/server): the business-server paths of the app's own screens that the other areas do not
// serve: job ranks, the field-evidence task sync and its parcels (download and feedback), work-zone (作业区)
// applications, video evidence requests, sharing a snap and the removal of its shares, gallery share cancelling, and the time
// phases of a cloud analysis.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Areas.rec;

final class Core {
    private Core() {
    }

    static void install(StubServer s, State st) {
        s.on("GET", "/landCloudWork3/user/getJobRank.action", r -> {
            r.me();
            return st.list("jobRanks");
        });

        // the caller's field-evidence tasks (wyjz Task)
        s.on("GET", "/landCloudWork3/mywork/syncMyTask.action", r -> {
            Map<String, Object> me = r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : Work.myTasks(st, (String) me.get("id"))) {
                out.add(rec("code", t.get("id"), "name", t.get("name"), "startTime", t.get("starttime"), "endTime", t.get("endtime"),
                        "taskRequirement", t.get("remark"), "curAreaCode", me.get("regionCode"), "loadTime", "", "submitTime", ""));
            }
            return out;
        });

        // the parcels (图斑) of a field-evidence task assigned to the caller; "new" ones are those not yet fed back as downloaded
        s.on("GET", "/landCloudWork3/mywork/getMyTaskMissionIds.action", r -> missionIds(st, r.myId(), r.need("taskCode"), false));
        s.on("GET", "/landCloudWork3/mywork/getMyTaskNewMissionIds.action", r -> missionIds(st, r.myId(), r.need("taskCode"), true));
        s.on("POST", "/landCloudWork3/mywork/getMissionInfoByIds.action", r -> {
            String me = r.myId();
            List<Object> out = new ArrayList<>();
            for (String id : r.need("ids").split(",")) {
                Map<String, Object> p = st.byId("parcels", id);
                if (p != null && State.same(p.get("userId"), me)) {
                    out.add(rec("id", p.get("id"), "taskCode", p.get("bizId"), "tbbh", p.get("tbbh"), "xzqdm", p.get("xzqdm"),
                            "tbmj", p.get("mj"), "shape", p.get("wkt")));
                }
            }
            return out;
        });
        s.on("POST", "/landCloudWork3/mywork/feedbackDownloadedMission.action", r -> {
            String me = r.myId();
            for (String id : r.p("ids", "").split(",")) {
                Map<String, Object> p = st.byId("parcels", id);
                if (p != null && State.same(p.get("userId"), me) && !downloaded(st, me, id)) {
                    st.list("missionDownloads").add(rec("userId", me, "parcelId", id, "time", State.now()));
                }
            }
            return null;
        });

        // work zones: a user applies for regions of an active task; the application waits for review (state 0)
        s.on("GET", "/landCloudWork3/taskZyq/getConfigWorkAreaTaskList.action", r -> {
            r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : st.list("tasks")) {
                if (State.same(t.get("state"), 1)) out.add(zyqTask(t, ""));
            }
            return out;
        });
        s.on("GET", "/landCloudWork3/taskZyq/queryTaskLevel.action", r -> {
            r.me();
            Map<String, Object> t = st.byId("tasks", r.need("taskId"));
            if (t == null) throw new StubServer.Fail("任务不存在");
            return State.str(t.get("filterLevel"));
        });
        s.on("POST", "/landCloudWork3/taskZyq/regTaskZyq.action", r -> {
            String me = r.myId();
            String taskId = r.need("taskId");
            Map<String, Object> t = st.byId("tasks", taskId);
            if (t == null || !State.same(t.get("state"), 1)) throw new StubServer.Fail("任务不存在或已结束");
            List<String> regionIds = new ArrayList<>(Arrays.asList(r.need("regionIds").split(",")));
            regionIds.removeIf(String::isEmpty);
            if (regionIds.isEmpty()) throw new StubServer.Fail("请选择作业区");
            for (Map<String, Object> a : st.where("zyqApplications", "userId", me)) {
                if (State.same(a.get("taskId"), taskId) && State.same(a.get("state"), 0)) throw new StubServer.Fail("该任务已有待审核的申请");
            }
            String id = st.nextId();
            st.list("zyqApplications").add(rec("id", id, "taskId", taskId, "userId", me, "regionIds", String.join(",", regionIds),
                    "state", 0, "createTime", State.now()));
            return id;
        });
        s.on("GET", "/landCloudWork3/taskZyq/queryPendingTask.action", r -> {
            String me = r.myId();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : st.where("zyqApplications", "userId", me)) {
                Map<String, Object> t = st.byId("tasks", a.get("taskId"));
                if (t != null && State.same(a.get("state"), 0)) out.add(zyqTask(t, State.str(a.get("regionIds"))));
            }
            return out;
        });

        // a video evidence request; its id is the answer
        s.on("POST", "/landCloudWork3/video/addVideoRequest.action", r -> {
            String me = r.myId();
            Map<String, Object> v = r.jsonObj();
            String id = st.nextId();
            v.put("id", id);
            v.put("userId", me);
            v.put("requestTime", State.now());
            v.put("status", 0);
            st.list("videoRequests").add(v);
            return id;
        });

        // sharing a snap, a checked problem (sharetype 0, 1; appBasicInfo its record as JSON) with users or work groups: the
        // share is kept and its id answered (the targets are told through the chat message the app then sends)
        StubServer.Handler launch = r -> {
            boolean toGroups = r.path.endsWith("shareByWorkGroupIds.action");
            List<Object> targets = new ArrayList<>(Arrays.asList((Object[]) r.need(toGroups ? "workGroupIds" : "targetUsers").split(",")));
            String id = st.nextId();
            st.list("galleryShares").add(rec("id", id, "ownerId", r.myId(), "galleryId", r.need(toGroups ? "ids" : "id"),
                    "appBasicInfo", r.p("appBasicInfo", ""), "sharetype", r.p("sharetype", "0"), "targetUsers", toGroups ? new ArrayList<>() : targets,
                    "workGroupIds", toGroups ? targets : new ArrayList<>(), "time", State.now()));
            List<Object> data = new ArrayList<>();
            data.add(rec("id", id, "image", ""));
            return data;
        };
        s.on("POST", "/landCloudWork3/share/launchShare.action", launch);
        s.on("POST", "/landCloudWork3/share/shareByWorkGroupIds.action", launch);
        // the shares of a snap (the snap itself is deleted by Snaps)
        s.on("POST", "/landCloudWork3/share/deleteByGalleryId.action", r -> {
            String me = r.myId();
            String id = r.need("galleryId");
            st.list("galleryShares").removeIf(x -> State.same(x.get("galleryId"), id) && State.same(x.get("ownerId"), me));
            return null;
        });
        // cancels the caller's shares: by ids, or one share for one target user
        s.on("POST", "/landCloudWork3/share/cancleShare.action", r -> {
            String me = r.myId();
            String ids = r.p("shareIds");
            if (ids != null) {
                List<String> list = Arrays.asList(ids.split(","));
                st.list("galleryShares").removeIf(x -> list.contains(State.str(x.get("id"))) && State.same(x.get("ownerId"), me));
                return null;
            }
            String id = r.need("id");
            String target = r.need("userTarget");
            for (Map<String, Object> x : st.list("galleryShares")) {
                if ((State.same(x.get("id"), id) || State.same(x.get("galleryId"), id)) && State.same(x.get("ownerId"), me)) {
                    Object users = x.get("targetUsers");
                    if (users instanceof List) ((List<?>) users).removeIf(u -> State.same(u, target));
                }
            }
            st.list("galleryShares").removeIf(x -> x.get("targetUsers") instanceof List && ((List<?>) x.get("targetUsers")).isEmpty());
            return null;
        });

        // the time phases (时相) offered for an analysis type
        s.on("GET", "/landCloudWork3/cloudQuery/getAnalyzeTemporal.action", r -> {
            r.me();
            return st.where("analyzeTemporals", "analyzeType", r.need("analyzeType"));
        });
    }

    private static Map<String, Object> zyqTask(Map<String, Object> t, String workArea) {
        return rec("id", t.get("id"), "originId", t.get("id"), "configTaskName", t.get("name"), "createTime", t.get("createTime"), "endTime", t.get("endTime"),
                "filterLevel", t.get("filterLevel"), "remark", t.get("remark"), "pacName", t.get("packageName"), "origin", t.get("origin"),
                "type", t.get("type"), "classId", t.get("classId"), "workArea", workArea);
    }

    private static List<Object> missionIds(State st, String me, String taskCode, boolean onlyNew) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : st.where("parcels", "bizId", taskCode)) {
            String id = State.str(p.get("id"));
            if (State.same(p.get("userId"), me) && !(onlyNew && downloaded(st, me, id))) out.add(id);
        }
        return out;
    }

    private static boolean downloaded(State st, String me, String parcelId) {
        for (Map<String, Object> d : st.where("missionDownloads", "userId", me)) {
            if (State.same(d.get("parcelId"), parcelId)) return true;
        }
        return false;
    }
}
