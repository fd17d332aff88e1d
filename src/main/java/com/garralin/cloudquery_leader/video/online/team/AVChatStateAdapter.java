package com.garralin.cloudquery_leader.video.online.team;

import com.netease.nimlib.sdk.avchat.AVChatStateObserver;

import java.util.Map;

/** An AVChatStateObserver whose events do nothing; the call screens override those they need. */
public class AVChatStateAdapter implements AVChatStateObserver {
    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
    }

    @Override
    public void onUserJoined(String account) {
    }

    @Override
    public void onUserLeave(String account, int event) {
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
    }
}
