// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): the call engine. It keeps the state the app drives (room, video, preview, mute, speaker,
// settings) and tells the observers that the room was joined; no audio or video flows.
package com.netease.nimlib.sdk.avchat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private final List<AVChatStateObserver> observers = new ArrayList<>();
    private final Map<String, Object> parameters = new HashMap<>();
    private boolean rtcEnabled;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean localAudioMuted;
    private boolean speakerOn;
    private String room;
    private AVChatVideoCapturer capturer;
    private AVChatSurfaceViewRenderer localRender;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    /** The call permissions the app has not been granted. */
    public static List<String> checkPermission(Context context) {
        List<String> lacking = new ArrayList<>();
        for (String p : PERMISSIONS) {
            if (context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) lacking.add(p);
        }
        return lacking;
    }

    public synchronized void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public void enableRtc() {
        rtcEnabled = true;
    }

    public void disableRtc() {
        rtcEnabled = false;
        videoEnabled = false;
        previewing = false;
        room = null;
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public boolean setupVideoCapturer(AVChatVideoCapturer capturer) {
        this.capturer = capturer;
        return capturer != null;
    }

    public boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        localRender = render;
        return true;
    }

    public boolean startVideoPreview() {
        previewing = videoEnabled && capturer != null;
        return previewing;
    }

    public boolean stopVideoPreview() {
        boolean was = previewing;
        previewing = false;
        return was;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setSpeaker(boolean on) {
        speakerOn = on;
    }

    /** Joins the room; the engine must be enabled first (code 400 otherwise). */
    public void joinRoom2(String roomName, AVChatType type, AVChatCallback<AVChatData> callback) {
        if (!rtcEnabled) {
            if (callback != null) callback.onFailed(400);
            return;
        }
        room = roomName;
        if (callback != null) callback.onSuccess(new AVChatData(roomName, type));
        List<AVChatStateObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (AVChatStateObserver o : copy) o.onJoinedChannel(200, null, null, 0);
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        if (roomName != null && roomName.equals(room)) room = null;
        if (callback != null) callback.onSuccess(null);
    }
}
