// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): the room a call joined.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatData {
    private final String roomName;
    private final AVChatType chatType;

    public AVChatData(String roomName, AVChatType chatType) {
        this.roomName = roomName;
        this.chatType = chatType;
    }

    public String getRoomName() {
        return roomName;
    }

    public AVChatType getChatType() {
        return chatType;
    }
}
