package com.mitavan.zxjg.h5task.video.webrtc.bean;

/**
 * The kinds of signalling messages (RTCMessage.Event), spelt as they go over the socket; the room
 * tells who joins and leaves (Peer_Join, Peer_Leave).
 */
public enum EventType {
    Peer_Location, RTC_Offer, RTC_Answer, RTC_IceCandidate, Peer_Join, Peer_Leave
}
