package protocol;

import com.google.gson.JsonObject;
import com.mitavan.zxjg.common.business.data.FiveParams;

/**
 * The status that the call screen sends the room about once a second (a Peer_Location message):
 * where this user is and whether the picture comes from the phone's camera (front or back) or the
 * UAV.
 */
public class PeerLocationMessage {

    public static String buildCameraMessage(byte type, String userId, String xzqdm, FiveParams fiveParams,
                                          boolean front) {
        JsonObject data = base(type, xzqdm, "camera");
        data.addProperty("front", front);
        if (fiveParams != null) {
            data.addProperty("x", fiveParams.getLon());
            data.addProperty("y", fiveParams.getLat());
            data.addProperty("azimuth", fiveParams.getAzimuth());
        }
        return message(userId, data);
    }

    public static String buildUavMessage(byte type, String userId, String xzqdm) {
        return message(userId, base(type, xzqdm, "uav"));
    }

    private static JsonObject base(byte type, String xzqdm, String source) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("xzqdm", xzqdm);
        data.addProperty("source", source);
        return data;
    }

    private static String message(String userId, JsonObject data) {
        JsonObject object = new JsonObject();
        object.addProperty("Event", "Peer_Location");
        object.addProperty("UserID", userId);
        object.add("TargetID", null);
        object.addProperty("Count", 0);
        object.add("Data", data);
        return object.toString();
    }
}
