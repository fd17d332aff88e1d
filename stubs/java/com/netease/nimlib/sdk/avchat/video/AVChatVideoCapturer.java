// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): a video source for a call.
package com.netease.nimlib.sdk.avchat.video;

public abstract class AVChatVideoCapturer {
}
