package com.mitavan.zxjg.h5task.video.webrtc.bean;

/**
 * The content of a signalling message (RTCMessage.Data); each event type has its own kind.
 */
public class BaseData {
}
