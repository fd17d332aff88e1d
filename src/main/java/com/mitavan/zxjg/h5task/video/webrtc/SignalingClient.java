package com.mitavan.zxjg.h5task.video.webrtc;

import com.google.gson.JsonObject;
import com.mitavan.zxjg.h5task.video.webrtc.bean.BaseData;
import com.mitavan.zxjg.h5task.video.webrtc.bean.EventType;
import com.mitavan.zxjg.h5task.video.webrtc.bean.RTCCandidate;
import com.mitavan.zxjg.h5task.video.webrtc.bean.RTCMessage;
import com.mitavan.zxjg.h5task.video.webrtc.bean.RTCOfferAnswer;
import com.mitavan.zxjg.h5task.video.webrtc.bean.UserLocation;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The call's signalling socket: joins the room as this user (query "room" and "user"), sends the
 * offers, answers and candidates of each peer connection, and hands what the room sends
 * (RTCMessage JSON: Event, UserID, TargetID, Count, Data) to the screen's callback.
 */
public class SignalingClient {

    public interface Callback {
        void onConnected();

        void onPeerJoined(String peerId, int index);

        void onOfferReceived(String peerId, RTCOfferAnswer sdp);

        void onAnswerReceived(String peerId, RTCOfferAnswer sdp);

        void onCandidateReceived(String peerId, RTCCandidate candidate);

        void onLocationReceived(String peerId, UserLocation location);

        void onPeerLeft(String peerId, int index, boolean connected, String message);

        void onError(Exception e);

        void onDisconnected();
    }

    private final String url;
    private final String userId;
    private final String roomName;
    private final Callback callback;
    private final OkHttpClient client = new OkHttpClient();
    private WebSocket webSocket;
    private int count;

    public SignalingClient(String url, String userId, String roomName, Callback callback) {
        this.url = url;
        this.userId = userId;
        this.roomName = roomName;
        this.callback = callback;
    }

    public void connect() {
        HttpUrl httpUrl = HttpUrl.parse(url.replaceFirst("^ws", "http"));
        if (httpUrl == null) {
            callback.onError(new IllegalArgumentException("信令地址错误: " + url));
            return;
        }
        HttpUrl address = httpUrl.newBuilder().addQueryParameter("room", roomName)
                .addQueryParameter("user", userId).build();
        webSocket = client.newWebSocket(new Request.Builder().url(address).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                callback.onConnected();
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                dispatch(text);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                callback.onDisconnected();
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                callback.onError(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    void dispatch(String text) {
        RTCMessage<BaseData> message;
        try {
            message = RTCMessage.fromJson(text);
        } catch (RuntimeException e) {
            callback.onError(new IllegalArgumentException("信令消息错误: " + text, e));
            return;
        }
        String peer = message.getUserID();
        switch (message.getEvent()) {
            case Peer_Join:
                callback.onPeerJoined(peer, message.getCount());
                break;
            case Peer_Leave:
                callback.onPeerLeft(peer, message.getCount(), false, "left");
                break;
            case RTC_Offer:
                callback.onOfferReceived(peer, (RTCOfferAnswer) message.getData());
                break;
            case RTC_Answer:
                callback.onAnswerReceived(peer, (RTCOfferAnswer) message.getData());
                break;
            case RTC_IceCandidate:
                callback.onCandidateReceived(peer, (RTCCandidate) message.getData());
                break;
            case Peer_Location:
                callback.onLocationReceived(peer, (UserLocation) message.getData());
                break;
            default:
                break;
        }
    }

    private void sendEvent(EventType event, String targetId, JsonObject data) {
        JsonObject object = new JsonObject();
        object.addProperty("Event", event.name());
        object.addProperty("UserID", userId);
        object.addProperty("TargetID", targetId);
        object.addProperty("Count", ++count);
        object.add("Data", data);
        send(object.toString());
    }

    public void sendOffer(SessionDescription sdp, String peerId) {
        JsonObject data = new JsonObject();
        data.addProperty("sdp", sdp.description);
        sendEvent(EventType.RTC_Offer, peerId, data);
    }

    public void sendAnswer(SessionDescription sdp, String peerId) {
        JsonObject data = new JsonObject();
        data.addProperty("sdp", sdp.description);
        sendEvent(EventType.RTC_Answer, peerId, data);
    }

    public void sendCandidate(IceCandidate candidate, String peerId) {
        JsonObject data = new JsonObject();
        data.addProperty("sdpMid", candidate.sdpMid);
        data.addProperty("sdpMLineIndex", candidate.sdpMLineIndex);
        data.addProperty("candidate", candidate.sdp);
        sendEvent(EventType.RTC_IceCandidate, peerId, data);
    }

    /** Sends a prepared message; false when the socket is not open. */
    public boolean send(String text) {
        return webSocket != null && webSocket.send(text);
    }

    public void close() {
        if (webSocket != null) {
            webSocket.close(1000, "hang up");
            webSocket = null;
        }
    }
}
