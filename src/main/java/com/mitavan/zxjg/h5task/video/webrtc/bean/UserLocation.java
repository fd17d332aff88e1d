package com.mitavan.zxjg.h5task.video.webrtc.bean;

/**
 * Where a participant of the call is.
 */
public class UserLocation extends BaseData {
}
