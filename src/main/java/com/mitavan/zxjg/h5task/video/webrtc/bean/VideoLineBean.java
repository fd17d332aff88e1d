package com.mitavan.zxjg.h5task.video.webrtc.bean;

import java.io.Serializable;

/**
 * One line of the call list that a task page hands to the call screen: who calls whom in which room,
 * the signalling and relay servers, and the plot (tag and shape) the call is about.
 */
public class VideoLineBean implements Serializable {
    private String userID;
    private String roomName;
    private String webRtcSocketUrl;
    private String tcpClientEndpoint;
    private String mbUserName;
    private String mbUserPwd;
    private String PCUserName;
    private String shapeTag;
    private String shape;
    private String xzqdm;

    public String getUserID() {
        return userID;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getWebRtcSocketUrl() {
        return webRtcSocketUrl;
    }

    public String getTcpClientEndpoint() {
        return tcpClientEndpoint;
    }

    public String getMbUserName() {
        return mbUserName;
    }

    public String getMbUserPwd() {
        return mbUserPwd;
    }

    public String getPCUserName() {
        return PCUserName;
    }

    public String getShapeTag() {
        return shapeTag;
    }

    public String getShape() {
        return shape;
    }

    public String getXzqdm() {
        return xzqdm;
    }
}
