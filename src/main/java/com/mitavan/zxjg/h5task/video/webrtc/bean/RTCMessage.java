/*
 * Carries one signalling message sent or received over the web socket, with an event type, a typed
 * payload, the sender and target IDs and a counter. fromJson reads the event name first and uses
 * it to pick the concrete payload class, so the Data object has a different type for each event.
 * The message is always returned typed as BaseData, and callers downcast getData() by checking
 * getEvent(). toString goes the other way and serialises the whole object with Gson.
 */
package com.mitavan.zxjg.h5task.video.webrtc.bean;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * web socket发送出去和接收到的消息格式
 */
public class RTCMessage<T> {
    /**
     * web socket发送的指令类型
     */
    private EventType Event;
    /**
     * 根据不同的指令类型，Data有不同的内容
     */
    private T Data;
    /**
     * web socket链接的参与者
     */
    private String targetID;
    /**
     * 消息发送者ID
     */
    private String userID;
    /**
     * web socket发送者次序
     */
    private int count;

    /**
     * Parses the JSON into a tree so that "Event" can be read before "Data" is bound. Only
     * Peer_Location, RTC_Offer/RTC_Answer and RTC_IceCandidate get a payload. The header fields
     * are then copied in the same way for every event.
     */
    public static RTCMessage<BaseData> fromJson(String json) {
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(json).getAsJsonObject();
        // EventType.valueOf throws IllegalArgumentException when the name matches no constant, and
        // a missing "Event" key ends in a NullPointerException, so malformed input never yields a
        // partial message.
        EventType eventType = EventType.valueOf(object.get("Event").getAsString());
        RTCMessage<? extends BaseData> rtcMessage;
        BaseData baseData;
        Gson gson;
        switch (eventType) {
            case Peer_Location:
                rtcMessage = new RTCMessage<UserLocation>();
                gson = new Gson();
                baseData = gson.fromJson(object.get("Data")
                        .getAsJsonObject(), UserLocation.class);
                ((RTCMessage<UserLocation>) rtcMessage).setData((UserLocation) baseData);
                break;
            case RTC_Offer:
            case RTC_Answer:
                rtcMessage = new RTCMessage<RTCOfferAnswer>();
                gson = new Gson();
                baseData = gson.fromJson(object.get("Data")
                        .getAsJsonObject(), RTCOfferAnswer.class);
                ((RTCMessage<RTCOfferAnswer>) rtcMessage).setData((RTCOfferAnswer) baseData);
                break;
            case RTC_IceCandidate:
                rtcMessage = new RTCMessage<RTCCandidate>();
                gson = new Gson();
                baseData = gson.fromJson(object.get("Data")
                        .getAsJsonObject(), RTCCandidate.class);
                ((RTCMessage<RTCCandidate>) rtcMessage).setData((RTCCandidate) baseData);
                break;
            // Any other event keeps Data null, so callers must not read the payload for these
            // types.
            default:
                rtcMessage = new RTCMessage<>();
                break;
        }
        rtcMessage.setEvent(eventType);
        rtcMessage.setUserID(object.get("UserID")
                .getAsString());
        // The "TargetID" key must be present. An explicit JSON null leaves targetID null, which
        // suits messages that have no single recipient.
        JsonElement targetID = object.get("TargetID");
        if (!targetID.isJsonNull()) {
            rtcMessage.setTargetID(targetID.getAsString());
        }
        // "UserID" and "Count" are required too, and "Count" must hold a number.
        rtcMessage.setCount(object.get("Count")
                .getAsInt());
        // This unchecked cast succeeds at runtime because of erasure. Each payload class chosen
        // above is cast to BaseData in its own branch.
        return (RTCMessage<BaseData>) rtcMessage;
    }

    public int getCount() {
        return count;
    }

    public T getData() {
        return Data;
    }

    public EventType getEvent() {
        return Event;
    }

    public String getTargetID() {
        return targetID;
    }

    public String getUserID() {
        return userID;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(T data) {
        Data = data;
    }

    public void setEvent(EventType event) {
        Event = event;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @NonNull
    @Override
    public String toString() {
        // Gson writes the declared field names as JSON keys and leaves out null fields, such as
        // Data for events that have no payload.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
