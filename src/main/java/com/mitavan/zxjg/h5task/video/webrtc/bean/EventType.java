package com.mitavan.zxjg.h5task.video.webrtc.bean;

/**
 * The kinds of signalling messages (RTCMessage.Event), spelt as they go over the socket.
 */
public enum EventType {
    Peer_Location, RTC_Offer, RTC_Answer, RTC_IceCandidate
}
