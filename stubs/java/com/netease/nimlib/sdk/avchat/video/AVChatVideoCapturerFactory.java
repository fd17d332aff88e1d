// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): makes the call's video sources.
package com.netease.nimlib.sdk.avchat.video;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class AVChatVideoCapturerFactory {
    public static AVChatCameraCapturer createCameraCapturer(boolean front) {
        return new AVChatCameraCapturer(front);
    }

    /** A camera source that follows the device's camera policy; the same as a plain camera here. */
    public static AVChatCameraCapturer createCameraPolicyCapturer(boolean front) {
        return new AVChatCameraCapturer(front);
    }

    public static AVChatScreenCapturer createScreenVideoCapturer(Intent permission, MediaProjection.Callback callback) {
        return new AVChatScreenCapturer(permission, callback);
    }
}
