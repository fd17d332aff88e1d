// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): the screen as the call's video source, from a media-projection grant.
package com.netease.nimlib.sdk.avchat.video;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class AVChatScreenCapturer extends AVChatVideoCapturer {
    private final Intent permission;
    private final MediaProjection.Callback callback;

    public AVChatScreenCapturer(Intent permission, MediaProjection.Callback callback) {
        this.permission = permission;
        this.callback = callback;
    }
}
