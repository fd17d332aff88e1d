// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): the names of the call settings.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {
    public static final String KEY_AUDIO_REPORT_SPEAKER = "audio_report_speaker";
    public static final String KEY_SESSION_MULTI_MODE_USER_ROLE = "session_multi_mode_user_role";
    public static final String KEY_VIDEO_FIXED_CROP_RATIO = "video_fixed_crop_ratio";
    public static final String KEY_VIDEO_PREVIEW_QUALITY = "video_preview_quality";
    public static final String KEY_VIDEO_QUALITY = "video_quality";
}
